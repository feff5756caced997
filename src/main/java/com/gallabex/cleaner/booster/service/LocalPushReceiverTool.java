package com.gallabex.cleaner.booster.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.gallabex.cleaner.booster.activity.UserInstallAppActivity;
import com.gallabex.cleaner.booster.software.FileUtils;

/**
 * Listens for new installs. When the installation package of a newly installed app is found on
 * storage, UserInstallAppActivity offers to delete it.
 */
public class LocalPushReceiverTool {

    private static LocalPushReceiverTool instance;

    public static synchronized LocalPushReceiverTool getInstance() {
        if (instance == null) {
            instance = new LocalPushReceiverTool();
        }
        return instance;
    }

    /**
     * Registers the install receiver on the application context, for as long as the process lives.
     */
    public void initReceiver(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(new PackageAddedReceiver(), filter);
    }

    private static class PackageAddedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // An update of an installed app is not a new install.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return;
            }
            final String packageName = intent.getData().getSchemeSpecificPart();
            final Handler handler = new Handler(Looper.getMainLooper());
            // Searching storage is slow, so it runs off the main thread.
            new Thread() {
                @Override
                public void run() {
                    for (final String path : new FileUtils().getAllFile()) {
                        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, 0);
                        if (packageInfo != null && packageName.equals(packageInfo.packageName)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Intent prompt = new Intent(context, UserInstallAppActivity.class);
                                    prompt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    prompt.putExtra("pkg", packageName);
                                    prompt.putExtra("type", 1);
                                    prompt.putExtra("path", path);
                                    context.startActivity(prompt);
                                }
                            });
                            return;
                        }
                    }
                }
            }.start();
        }
    }
}
