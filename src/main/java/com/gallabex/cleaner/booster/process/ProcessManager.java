package com.gallabex.cleaner.booster.process;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.gallabex.cleaner.booster.model.AndroidAppProcess;
import com.gallabex.cleaner.booster.model.ProcessInfo;
import com.jaredrummler.android.processes.AndroidProcesses;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finds the running apps and stops them.
 */
public class ProcessManager {

    // Apps used within the last hour count as running.
    private static final long RECENT_USAGE_TIME = 60 * 60 * 1000L;

    /**
     * The running app processes, read from /proc (for API < 26).
     */
    public static List<AndroidAppProcess> getRunningAppProcesses() {
        List<AndroidAppProcess> processes = new ArrayList<>();
        for (com.jaredrummler.android.processes.models.AndroidAppProcess process : AndroidProcesses.getRunningAppProcesses()) {
            processes.add(new AndroidAppProcess(process.name, process.pid));
        }
        return processes;
    }

    /**
     * One UsageStats per app used lately. Null when there are none, which is also the case
     * without usage access.
     */
    public static List<UsageStats> runningUsageApps(Context context) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        long begin = now - RECENT_USAGE_TIME;
        Map<String, UsageStats> statsMap = usageStatsManager.queryAndAggregateUsageStats(begin, now);
        List<UsageStats> usageStats = new ArrayList<>();
        for (UsageStats stats : statsMap.values()) {
            if (stats.getLastTimeUsed() >= begin) {
                usageStats.add(stats);
            }
        }
        if (usageStats.size() == 0) {
            return null;
        }
        return usageStats;
    }

    /**
     * True for apps of the system image; false for others and for unknown packages.
     */
    public static boolean isSystemApplication(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Stops the background processes of the checked apps and returns how many apps that was.
     */
    public static int killCheckedProcesses(Context context, List<ProcessInfo> processInfos) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int killed = 0;
        for (ProcessInfo info : processInfos) {
            if (info.isChecked()) {
                activityManager.killBackgroundProcesses(info.getPackName());
                killed++;
            }
        }
        return killed;
    }
}
