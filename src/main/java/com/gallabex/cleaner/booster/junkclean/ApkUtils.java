package com.gallabex.cleaner.booster.junkclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已安装应用的工具类
 */
public class ApkUtils {

    /**
     * 获取所有已安装的应用
     */
    public static List<SoftInfo> getAllInstalledApk(Context context) {
        List<SoftInfo> result = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            SoftInfo info = new SoftInfo();
            info.packageName = packageInfo.packageName;
            if (appInfo != null) {
                info.appName = appInfo.loadLabel(pm).toString();
                if (appInfo.sourceDir != null) {
                    info.apkPath = appInfo.sourceDir;
                    info.size = new File(appInfo.sourceDir).length();
                }
                info.isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                info.isInSd = (appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
            }
            result.add(info);
        }
        return result;
    }
}
