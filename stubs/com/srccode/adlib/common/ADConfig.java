// Stand-in for ADConfig of the private ad library com.srccode.adlib.common (no public artifact).
package com.srccode.adlib.common;

/**
 * One ad request: network, native style and the network's ad id.
 */
public class ADConfig {

    public ADEnum.ADType adType;
    public ADEnum.ADNativeStyle uiTag;
    public String adId;

    public ADConfig(ADEnum.ADType adType, String adId) {
        this.adType = adType;
        this.adId = adId;
    }

    public ADConfig(ADEnum.ADType adType, ADEnum.ADNativeStyle uiTag, String adId) {
        this.adType = adType;
        this.uiTag = uiTag;
        this.adId = adId;
    }
}
