// Stand-in for ADTools of the private ad library com.srccode.adlib.common (no public artifact).
package com.srccode.adlib.common;

/**
 * Library switches; only the debug flag is used.
 */
public class ADTools {

    static boolean DEBUG = false;

    public static void setDEBUG(boolean debug) {
        DEBUG = debug;
    }
}
