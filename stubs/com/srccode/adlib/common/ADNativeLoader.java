// Stand-in for ADNativeLoader of the private ad library com.srccode.adlib.common (no public artifact).
package com.srccode.adlib.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Logs each request, then answers on the main thread: an empty ad id fails, any other id loads.
 */
public class ADNativeLoader {

    public ADNativeLoader() {
    }

    public void loadAdConfig(Context context, final ADConfig adConfig, final ADNativeLoadListener listener) {
        Log.i(ADInit.TAG, "load native " + adConfig.adType + " " + adConfig.adId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ADNativeAd adNativeAd = new ADNativeAd(adConfig);
                if (TextUtils.isEmpty(adConfig.adId)) {
                    listener.onADNativeFailed(adNativeAd, "empty ad id");
                } else {
                    listener.onADNativeLoaded(adNativeAd);
                }
            }
        });
    }
}
