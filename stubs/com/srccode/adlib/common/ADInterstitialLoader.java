// Stand-in for ADInterstitialLoader of the private ad library com.srccode.adlib.common (no public artifact).
package com.srccode.adlib.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

/**
 * Logs each request, then answers on the main thread: an empty ad id fails, any other id loads.
 */
public class ADInterstitialLoader {

    public ADInterstitialLoader() {
    }

    public void loadAdConfig(final Context context, final ADConfig adConfig, final ADInterstitialLoadListener listener) {
        Log.i(ADInit.TAG, "load interstitial " + adConfig.adType + " " + adConfig.adId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ADInterstitialAd adInterstitialAd = new ADInterstitialAd(context, adConfig, listener);
                if (TextUtils.isEmpty(adConfig.adId)) {
                    listener.onADInterstitialFailed(adInterstitialAd, "empty ad id");
                } else {
                    adInterstitialAd.loaded = true;
                    listener.onADInterstitialLoaded(adInterstitialAd);
                }
            }
        });
    }
}
