/*
 * Static helpers for device figures, package metadata and launching other screens. RAM comes from
 * ActivityManager.MemoryInfo, storage from StatFs on the external-storage and data directories,
 * and labels, icons and versions from PackageManager. The update check compares integer codes read
 * from RemoteConfigTool with this app's versionCode and records a newer code through
 * SharedPreferencesUitl. Every activity launch here goes through startActivitySafely, which adds
 * the new-task flag for non-activity contexts and turns a failed launch into false.
 */
package com.gallabex.cleaner.booster.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.text.TextUtils;

import com.gallabex.cleaner.booster.CleanerApplication;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.RemoteConfigTool;
import com.gallabex.cleaner.booster.activity.TWebRedirectViewActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Device figures (RAM, storage, screen), package lookups, store links and the remote version check.
 */
public class TCommonUtils {

    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";

    /**
     * Packages the boost never kills: this app and core system apps.
     */
    private static final List<String> WHITE_LIST = Arrays.asList(
            "com.gallabex.clean.booster",
            "android",
            "com.android.systemui",
            "com.android.phone",
            "com.android.settings",
            "com.android.launcher3",
            "com.android.vending",
            "com.google.android.gms");

    /**
     * An exact, case-sensitive string match; a name that merely starts with a listed package does
     * not match.
     */
    public static boolean appInWhite(String packageName) {
        return WHITE_LIST.contains(packageName);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates after adding 0.5, so 1.5 dp at density 1.5 (2.25 px) becomes 2 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Available RAM in bytes.
     */
    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place; the field is read from it after the
        // call.
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    /**
     * Total RAM in bytes.
     */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.totalMem;
    }

    public static long getSDTotalSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Block count times block size in bytes, multiplied as long: 15,000,000 blocks of 4096
        // bytes give 61,440,000,000 bytes, far beyond int range.
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getSDAvailableSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Counts only blocks available to applications, which can be fewer than the filesystem's
        // free blocks.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getRomTotalSize() {
        // Same calculation on the data partition instead of external storage.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getRomAvailableSize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The versionName, or "" when it cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName may be absent from the manifest, so null is mapped to "" just like a
            // failed lookup.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A failed lookup gives 0, so a remote code of 1 or more then counts as newer.
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The remote value of key as a version code, or -1 when it is missing or not a number.
     */
    private static int getRemoteVersionCode(String key) {
        String value = RemoteConfigTool.getInstance().getKey(key);
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            // trim() lets a value such as " 42\n" parse; "4.2" or "abc" throw and give -1.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * True when the remote CLEANER_APP_VERSION_CODE is above this app's versionCode. That code is
     * then stored as the latest version the About screen shows.
     */
    public static boolean hasNewVersion(Context context) {
        // Example: remote "42", local versionCode 40, so 42 > 40 stores "42" and returns true. A
        // missing remote value gives -1, which is below any local code including the fallback 0,
        // so the result is false and the stored value is left as it was.
        int latest = getRemoteVersionCode(Constants.CLEANER_APP_VERSION_CODE);
        if (latest > getVersionCode(context)) {
            SharedPreferencesUitl.setUserDefaultString(Constants.LatestVersion, String.valueOf(latest));
            return true;
        }
        return false;
    }

    /**
     * True when the remote CLEANER_APP_STRONG_VERSION_CODE is above this app's versionCode.
     */
    public static boolean needStrongUpgrate(Context context) {
        // Same comparison against a separate key and without storing anything, so this and
        // hasNewVersion can disagree when the two remote codes differ.
        return getRemoteVersionCode(Constants.CLEANER_APP_STRONG_VERSION_CODE) > getVersionCode(context);
    }

    public static boolean isUpApi26() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Whether usage access has been granted to this app in the system settings.
     */
    public static boolean hasUsageEnable() {
        Context context = CleanerApplication.getContext();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        // MODE_DEFAULT means the app op defers to the ordinary permission check, so the granted
        // state of PACKAGE_USAGE_STATS decides.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission("android.permission.PACKAGE_USAGE_STATS") == PackageManager.PERMISSION_GRANTED;
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 request only basic package info; only NameNotFoundException is caught, so
            // any other exception propagates to the caller.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The app's icon, or null when the package is unknown.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The app's label, or "" when the package is unknown.
     */
    public static String getApplicationName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // Any exception, not only an unknown package, yields "".
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Opens the package's page in the Google Play app. Returns false when it could not start.
     */
    public static boolean startGooglePlay(String packageName, Context context) {
        return startGooglePlayByMarketUrl("market://details?id=" + packageName, context);
    }

    /**
     * Opens the package's store page in whatever handles the web link.
     */
    public static void showAppInAppStore(String packageName, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        // The link is not pinned to a package, so the launch result is ignored and any handler of
        // https links may open it.
        startActivitySafely(context, intent);
    }

    public static boolean startGooglePlayByMarketUrl(String marketUrl, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        // If the Play Store is not installed, no activity matches, startActivity throws and
        // startActivitySafely returns false.
        intent.setPackage(GOOGLE_PLAY_PACKAGE);
        return startActivitySafely(context, intent);
    }

    /**
     * Shows the url in the in-app browser.
     */
    public static void openRecommendAppByUrl(Context context, String url) {
        Intent intent = new Intent(context, TWebRedirectViewActivity.class);
        // The URL travels as an extra under the key constant the browser activity reads.
        intent.putExtra(TWebRedirectViewActivity.webUriString, url);
        startActivitySafely(context, intent);
    }

    static boolean startActivitySafely(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context such as the application context
            // requires FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // For example ActivityNotFoundException when nothing handles the intent ends up here
            // as false.
            return false;
        }
    }
}
