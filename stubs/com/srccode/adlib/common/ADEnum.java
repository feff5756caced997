// Stand-in for ADEnum of the private ad library com.srccode.adlib.common (no public artifact).
package com.srccode.adlib.common;

public class ADEnum {

    /**
     * FIREBASE stands for AdMob.
     */
    public enum ADType {
        FACEBOOK,
        FIREBASE
    }

    /**
     * Which layout a native ad is built in.
     */
    public enum ADNativeStyle {
        NATIVE_STYLE_WEATHER_BANNER,
        NATIVE_STYLE_CLEANER_BANNER,
        NATIVE_STYLE_CLEANER_MAINWALL,
        NATIVE_STYLE_CLEANER_EXITAPP,
        NATIVE_STYLE_CLEANER_ENDWALL
    }
}
