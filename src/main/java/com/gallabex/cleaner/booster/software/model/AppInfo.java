package com.gallabex.cleaner.booster.software.model;

import android.graphics.drawable.Drawable;

import com.gallabex.cleaner.booster.junkclean.SoftInfo;

/**
 * An installed app, or an installation package (.apk) with its version. The icon is not
 * serialized.
 */
public class AppInfo extends SoftInfo {

    public transient Drawable icon;// 图标
    public String versionName;// 安装包的版本, 已安装的应用为null
    public boolean isInstalled;// 安装包的应用是否已安装
    public boolean canMove;// 是否可以移到sd卡
}
