/*
 * Apk found by the junk scan; icon is transient, so serialization that honors transient leaves the
 * Drawable out.
 */
package com.gallabex.cleaner.booster.model;

import android.graphics.drawable.Drawable;

import com.gallabex.cleaner.booster.junkclean.SoftInfo;

/**
 * 扫描到的apk文件。名称和图标来自安装包本身，解析失败时isDamaged为true。
 */
public class ApkInfo extends SoftInfo {
    public transient Drawable icon; // 图标
    public boolean isDamaged; // 是否损坏
}
