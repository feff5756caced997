// Stand-in for ADInit of the private ad library com.srccode.adlib.common (no public artifact).
package com.srccode.adlib.common;

import android.content.Context;
import android.util.Log;

/**
 * There is no ad network behind this stand-in, so init only notes the call.
 */
public class ADInit {

    static final String TAG = "ADLib";

    public static void initSdk(Context context) {
        if (ADTools.DEBUG) {
            Log.d(TAG, "initSdk " + context.getPackageName());
        }
    }
}
