// Stand-in for ADNativeLoadListener of the private ad library com.srccode.adlib.common (no public artifact).
package com.srccode.adlib.common;

public interface ADNativeLoadListener {
    void onADNativeLoaded(ADNativeAd adNativeAd);

    void onADNativeFailed(ADNativeAd adNativeAd, String errorMsg);

    void onADNativeClicked(ADNativeAd adNativeAd);
}
