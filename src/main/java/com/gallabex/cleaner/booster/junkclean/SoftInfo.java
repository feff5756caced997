/*
 * Serializable holder describing one installed app or APK: its name, package, file path and size,
 * whether it is a system or SD-card install, and whether it is selected.
 */
package com.gallabex.cleaner.booster.junkclean;

import java.io.Serializable;

public class SoftInfo implements Serializable {

    private static final long serialVersionUID = -6189333496515367080L;

    public String appName;// 软件名
    public String packageName;// 包名
    public String apkPath = "";// apk路径
    public long size; // 文件大小
    public boolean isSystemApp; // 是否系统应用
    public boolean isInSd;  // 是否安装在sd卡中
    public boolean isSelected; // 是否选被中
}
