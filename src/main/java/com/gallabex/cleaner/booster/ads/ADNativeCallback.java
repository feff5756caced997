/*
 * Receives a native ad once one is cached or loaded for the caller.
 */
package com.gallabex.cleaner.booster.ads;

import com.srccode.adlib.common.ADNativeAd;

public interface ADNativeCallback {
    void OnADNativeLoaded(ADNativeAd successADNative);
}
