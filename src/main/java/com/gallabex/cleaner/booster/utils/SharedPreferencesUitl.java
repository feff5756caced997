/*
 * Static get/set pairs for boolean, int, long and String values, each reading or writing one key
 * in the private "cleaner_settings" preferences file through the application context.
 */
package com.gallabex.cleaner.booster.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallabex.cleaner.booster.CleanerApplication;

/**
 * All app settings live in one preferences file. Writes use apply(), so calls from worker threads
 * do not block.
 */
public class SharedPreferencesUitl {

    private static final String PREFS_NAME = "cleaner_settings";

    /**
     * Looked up on every call; Android keeps one SharedPreferences instance per file name, so
     * repeated lookups share the same in-memory map.
     */
    private static SharedPreferences getPreferences() {
        return CleanerApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getUserDefaultBool(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public static void setUserDefaultBool(String key, boolean value) {
        // apply() updates the in-memory map at once, so a get right after this set already sees
        // the new value while the disk write finishes later.
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static int getUserDefaultInteger(String key, int def) {
        return getPreferences().getInt(key, def);
    }

    public static void setUserDefaultInteger(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static long getUserDefaultLong(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    public static void setUserDefaultLong(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static String getUserDefaultString(String key, String def) {
        return getPreferences().getString(key, def);
    }

    public static void setUserDefaultString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
