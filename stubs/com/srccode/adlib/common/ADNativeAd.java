// Stand-in for ADNativeAd of the private ad library com.srccode.adlib.common (no public artifact).
package com.srccode.adlib.common;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A loaded native ad; every inflateView builds a new box in the given context.
 */
public class ADNativeAd {

    public ADConfig adConfig;

    ADNativeAd(ADConfig adConfig) {
        this.adConfig = adConfig;
    }

    public ADNativeView inflateView(Context context, ViewGroup parent) {
        return new ADNativeView(context);
    }

    /**
     * The stand-in holds nothing to release.
     */
    public void destory() {
    }
}
