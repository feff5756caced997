package com.gallabex.cleaner.booster.software;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.software.model.AppInfo;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;
import com.gallabex.cleaner.booster.utils.TCommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the installed apps and installation packages into AppInfo. Both are slow, so call them on
 * a worker thread.
 */
public class AppInfoProvider {

    /**
     * Every installed package, system apps included. The scan stops early, returning what it has,
     * once IMMEDIATELY_OUT_STOP_FOR is cleared (the home screen is gone).
     */
    public static List<AppInfo> getAllAppInfos(Context context) {
        PackageManager pm = context.getPackageManager();
        String noName = SharedPreferencesUitl.getUserDefaultString(Constants.NO_APP_NAME,
                context.getString(R.string.package_manager_unknown_application));
        List<AppInfo> appInfos = new ArrayList<>();
        for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
            if (!SharedPreferencesUitl.getUserDefaultBool(Constants.IMMEDIATELY_OUT_STOP_FOR, true)) {
                break;
            }
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            AppInfo appInfo = new AppInfo();
            appInfo.packageName = packageInfo.packageName;
            // Without a label of its own, loadLabel would show the package name.
            if (applicationInfo.labelRes == 0 && applicationInfo.nonLocalizedLabel == null) {
                appInfo.appName = noName;
            } else {
                appInfo.appName = applicationInfo.loadLabel(pm).toString();
            }
            appInfo.icon = applicationInfo.loadIcon(pm);
            appInfo.apkPath = applicationInfo.sourceDir;
            appInfo.size = applicationInfo.sourceDir == null ? 0 : new File(applicationInfo.sourceDir).length();
            appInfo.isSystemApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            appInfo.isInSd = (applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
            // Only apps that allow external storage in their manifest can be moved.
            appInfo.canMove = !appInfo.isSystemApp
                    && (packageInfo.installLocation == PackageInfo.INSTALL_LOCATION_AUTO
                    || packageInfo.installLocation == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL);
            appInfos.add(appInfo);
        }
        return appInfos;
    }

    /**
     * The installation package at path: its app name, version and icon as read from the file, and
     * whether that app is installed. A file that cannot be parsed keeps its file name, no version
     * and the default icon.
     */
    public static AppInfo getApkInfo(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        File file = new File(path);
        AppInfo apkInfo = new AppInfo();
        apkInfo.apkPath = path;
        apkInfo.size = file.length();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(path, 0);
        if (packageInfo == null) {
            apkInfo.appName = file.getName();
            apkInfo.icon = pm.getDefaultActivityIcon();
            return apkInfo;
        }
        // Resources are only found when the application info points at the file.
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        applicationInfo.sourceDir = path;
        applicationInfo.publicSourceDir = path;
        apkInfo.packageName = packageInfo.packageName;
        apkInfo.appName = applicationInfo.loadLabel(pm).toString();
        apkInfo.icon = applicationInfo.loadIcon(pm);
        apkInfo.versionName = packageInfo.versionName;
        apkInfo.isInstalled = TCommonUtils.isInstalled(context, packageInfo.packageName);
        return apkInfo;
    }
}
