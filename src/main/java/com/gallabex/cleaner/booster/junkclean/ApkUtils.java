/*
 * Lists every installed package through the PackageManager; the junk scan builds its set of
 * installed names from this list.
 */
package com.gallabex.cleaner.booster.junkclean;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

/**
 * 已安装应用的工具类
 */
public class ApkUtils {

    /**
     * 获取所有已安装的应用
     */
    public static List<PackageInfo> getAllInstalledApk(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }
}
