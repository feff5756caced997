/*
 * Passes verbose messages and their tag straight to android.util.Log.
 */
package com.gallabex.cleaner.booster.utils;

import android.util.Log;

public class LogUtils {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
