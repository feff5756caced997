/*
 * One app's system cache entry; MyAccessibilityService matches screens by applicationname and
 * opens settings by packageName.
 */
package com.gallabex.cleaner.booster.model;

import android.graphics.drawable.Drawable;

/**
 * 有系统缓存的应用
 */
public class SystemCacheInfo {
    public String applicationname; // 应用名
    public Drawable icon; // 图标
    public long systemcachesize; // 缓存大小，字节
    public String packageName; // 包名
}
