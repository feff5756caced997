/*
 * Holds one running app of the process lists: its package name, label and icon, and whether its
 * checkbox is ticked for stopping.
 */
package com.gallabex.cleaner.booster.model;

import android.graphics.drawable.Drawable;

/**
 * A running app shown in the process lists, with whether it is checked for stopping.
 */
public class ProcessInfo {

    /**
     * The package name that ProcessManager.killCheckedProcesses passes to killBackgroundProcesses.
     */
    private String packName;
    private String appName;
    private Drawable appIcon;
    /**
     * Written by the list's checkbox clicks and read when the stop button runs; it stays false
     * until setChecked is called.
     */
    private boolean checked;
    private long memSize;

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setMemSize(long memSize) {
        this.memSize = memSize;
    }
}
