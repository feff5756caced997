/*
 * Builds lists of running apps that a cleaner could stop. getRunningProcessInfos returns the bare
 * package names reported by ActivityManager, with some name patterns filtered out and duplicates
 * removed. getTaskInfos returns ProcessInfo entries, each with an icon, a label and a checked
 * flag. Below Android O it reads per-process data from ProcessManager and memory from
 * ActivityManager. From O onward it works from usage stats and has no memory figure. Both methods
 * strip the ":suffix" that marks a secondary process, so each entry maps to one package.
 */
package com.gallabex.cleaner.booster.cpucool;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.CleanerApplication;
import com.gallabex.cleaner.booster.model.AndroidAppProcess;
import com.gallabex.cleaner.booster.model.ProcessInfo;
import com.gallabex.cleaner.booster.process.ProcessManager;
import com.gallabex.cleaner.booster.utils.TCommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CpuInfoProvider {
    public static List<String> getRunningProcessInfos(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        context.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        List<String> processNames = new ArrayList<>();

        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            String processName = processInfo.processName;
            // A secondary process such as "com.example:remote" is reduced to "com.example", so it
            // merges with the app's main process in the duplicate check below.
            if (processName.contains(":")) {
                processName = processName.split(":")[0];
            }

            // skip system, launcher, input and whitelisted processes
            if (processName.contains("com.android")) {
            } else if (processName.contains("cm.security")) {
            } else if (processName.contains("android")) {
            } else if (processName.contains("launcher")) {
            } else if (processName.contains("xmapps")) {
            } else if (processName.contains("input")) {
            } else if (processName.contains("home")) {
            } else if (processName.contains(CleanerApplication.getContext().getPackageName())) {
            } else if (processName.contains("com.wantu")) {
            } else if (processName.contains("com.pipcamera")) {
            } else if (processName.contains("cm.du.go.battery")) {
            } else if (processName.equals("com.solo.cm.go.locker")) {
            } else {
                // A name that matches any pattern above falls into an empty branch and is dropped.
                // Only this branch adds a name, and only if it is not yet present. The linear scan
                // keeps the first occurrence, so the result holds each package name at most once,
                // in the order ActivityManager reported them.
                if (processNames.size() > 0) {
                    boolean exists = false;
                    for (String existingName : processNames) {
                        if (existingName.equals(processName)) {
                            exists = true;
                            break;
                        }
                    }
                    if (exists) {
                        continue;
                    }
                }

                processNames.add(processName);
            }
        }
        return processNames;
    }

    public static List<ProcessInfo> getTaskInfos(Context context) {
        // The branch depends on the platform version. The older path has per-process pids and
        // memory. The newer path only has usage stats, so every entry there reports a memory size
        // of 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            List<AndroidAppProcess> runningProcesses = ProcessManager.getRunningAppProcesses();
            List<ProcessInfo> processInfos = new ArrayList<>();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (AndroidAppProcess process : runningProcesses) {
                ProcessInfo processInfo = new ProcessInfo();
                String packageName = process.name;
                if (packageName.contains(":")) {
                    packageName = packageName.split(":")[0];
                }

                // This test uses contains rather than equals, so any package whose name includes
                // this app's package name is also skipped, together with whitelisted packages.
                if (packageName.contains(context.getPackageName()) || TCommonUtils.appInWhite(packageName)) {
                    continue;
                }
                processInfo.setPackName(packageName);
                if (ProcessManager.isSystemApplication(context, packageName)) {
                    continue;
                }

                // Every entry that passes the filters starts checked, so the caller sees it as
                // selected by default.
                processInfo.setChecked(true);
                Drawable appIcon = TCommonUtils.getAppIcon(context, packageName);
                if (appIcon == null) {
                    // A missing icon falls back to the generic system-app drawable; a missing
                    // label, checked next, drops the entry instead.
                    appIcon = context.getResources().getDrawable(R.drawable.sytem_app_icon);

                }

                processInfo.setAppIcon(appIcon);
                String appName = TCommonUtils.getApplicationName(context, packageName);
                if (TextUtils.isEmpty(appName))
                    continue;
                processInfo.setAppName(appName);

                if (activityManager != null) {
                    // getTotalPrivateDirty is in kilobytes, so it is multiplied by 1024 to give
                    // bytes. For example, 2048 KB becomes 2,097,152 bytes and is kept, while 512
                    // KB becomes 524,288 bytes, below 1,048,576, and is skipped.
                    final long memsize = activityManager.getProcessMemoryInfo(new int[]{process.pid})[0].getTotalPrivateDirty() * 1024L;
                    // ignore processes using less than 1 MB
                    if (memsize < (1024 * 1024))
                        continue;
                    processInfo.setMemSize(memsize);
                } else {
                    processInfo.setMemSize(0L);
                }

                // Several processes can map to the same package once suffixes are stripped. Only
                // the first one to pass all filters is kept, and its memory figure is the one
                // reported.
                boolean exists = false;
                if (processInfos.size() > 0) {
                    for (ProcessInfo existingInfo : processInfos) {
                        if (existingInfo.getPackName().equals(packageName)) {
                            exists = true;
                            break;
                        }
                    }
                }

                if (!exists)
                    processInfos.add(processInfo);
            }
            return processInfos;

        } else
        {
            List<ProcessInfo> processInfos = new ArrayList<>();
            List<UsageStats> usageStats = ProcessManager.runningUsageApps(context);
            // A null result from runningUsageApps yields an empty list, not null.
            if (usageStats == null) {
                return processInfos;
            }
            for (UsageStats app : usageStats) {
                ProcessInfo processInfo = new ProcessInfo();

                String packageName = app.getPackageName();
                processInfo.setPackName(packageName);
                if (context.getPackageName().equals(packageName) || TCommonUtils.appInWhite(packageName) || ProcessManager.isSystemApplication(context, packageName)) {
                    continue;
                }

                processInfo.setChecked(true);
                Drawable appIcon = TCommonUtils.getAppIcon(context, app.getPackageName());
                if (appIcon == null) {
                    appIcon = context.getResources().getDrawable(R.drawable.sytem_app_icon);

                }
                processInfo.setAppIcon(appIcon);

                String appName = TCommonUtils.getApplicationName(context, packageName);
                if (TextUtils.isEmpty(appName))
                    continue;
                processInfo.setAppName(appName);
                // Usage stats give no per-process memory, so the size is fixed at 0. Unlike the
                // older path, entries here are neither filtered by size nor checked for
                // duplicates.
                processInfo.setMemSize(0L);
                processInfos.add(processInfo);
            }
            return processInfos;
        }
    }

}
