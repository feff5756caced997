// Stand-in for ADInterstitialAd of the private ad library com.srccode.adlib.common (no public artifact).
package com.srccode.adlib.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * A loaded interstitial; showAd opens ADInterstitialActivity, which reports displayed and closed
 * to the listener.
 */
public class ADInterstitialAd {

    public ADConfig adConfig;
    final ADInterstitialLoadListener listener;
    private final Context context;
    boolean loaded = false;
    private boolean destroyed = false;

    ADInterstitialAd(Context context, ADConfig adConfig, ADInterstitialLoadListener listener) {
        this.context = context;
        this.adConfig = adConfig;
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded && !destroyed;
    }

    public boolean showAd() {
        if (!isAdLoaded()) {
            return false;
        }
        Intent intent = new Intent(context, ADInterstitialActivity.class);
        intent.putExtra(ADInterstitialActivity.EXTRA_AD_KEY, ADInterstitialActivity.putAd(this));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public void destoryAd() {
        destroyed = true;
    }
}
