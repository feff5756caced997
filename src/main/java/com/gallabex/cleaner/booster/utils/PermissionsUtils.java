package com.gallabex.cleaner.booster.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gallabex.cleaner.booster.activity.AccessTipActivity;
import com.gallabex.cleaner.booster.process.MyAccessibilityService;

/**
 * Runtime permission checks and requests. Usage access and the accessibility service are granted
 * in the system settings, so for them the settings page is opened with a tip on top.
 */
public class PermissionsUtils {

    private static final String PACKAGE_USAGE_STATS = "android.permission.PACKAGE_USAGE_STATS";

    public static boolean isPermissionGranted(Context context, String permission) {
        if (PACKAGE_USAGE_STATS.equals(permission)) {
            return TCommonUtils.hasUsageEnable();
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result of a runtime request comes back to the activity's onRequestPermissionsResult
     * with requestCode.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        if (PACKAGE_USAGE_STATS.equals(permission)) {
            TCommonUtils.startActivitySafely(activity, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            AccessTipActivity.createNewAccessTipActivity(activity, AccessTipActivity.openUsageAccess);
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * True when the enabled accessibility services include this app's MyAccessibilityService.
     */
    public static boolean hasAccessibilityPermission(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName service = new ComponentName(context, MyAccessibilityService.class);
        for (String name : enabled.split(":")) {
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    public static void openSetting_AccessibilityPermission(Context context) {
        TCommonUtils.startActivitySafely(context, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        AccessTipActivity.createNewAccessTipActivity(context, AccessTipActivity.accessibilityServiceAccess);
    }
}
