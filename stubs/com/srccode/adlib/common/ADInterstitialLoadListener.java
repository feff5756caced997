// Stand-in for ADInterstitialLoadListener of the private ad library com.srccode.adlib.common (no public artifact).
package com.srccode.adlib.common;

public interface ADInterstitialLoadListener {
    void onADInterstitialLoaded(ADInterstitialAd adInterstitialAd);

    void onADInterstitialFailed(ADInterstitialAd adInterstitialAd, String errorMsg);

    void onADInterstitialClicked(ADInterstitialAd adInterstitialAd);

    void onADInterstitialClosed(ADInterstitialAd adInterstitialAd);

    void onADInterstitialDisplayed(ADInterstitialAd adInterstitialAd);
}
