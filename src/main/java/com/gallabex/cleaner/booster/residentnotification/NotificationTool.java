/*
 * Builds and posts the app's single resident notification through the singleton.
 * createNotification makes the low-importance channel on Android 8 and above and fills a custom
 * view with five shortcut buttons. Each button is a PendingIntent to SmallCleanerMainActivity
 * carrying a function extra, and the notification is posted under the fixed id. cancelNotification
 * removes it by that id. Both methods use the application context, so NotificationService can call
 * them.
 */
package com.gallabex.cleaner.booster.residentnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.CleanerApplication;
import com.gallabex.cleaner.booster.activity.SmallCleanerMainActivity;

/**
 * The resident notification: one ongoing entry whose buttons open the home screen on a feature
 * (Extra_Function) and whose body opens it with the menu shown.
 */
public class NotificationTool {

    /**
     * The same id is used to post and to cancel; notifying again with it replaces the entry
     * already shown.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "resident";

    /**
     * Created lazily under the class lock; it holds no state besides the constants.
     */
    private static NotificationTool instance;

    public static synchronized NotificationTool getInstance() {
        if (instance == null) {
            instance = new NotificationTool();
        }
        return instance;
    }

    /**
     * Posts the notification, or replaces it when it is already shown.
     */
    public void createNotification() {
        Context context = CleanerApplication.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists keeps it as it is, so this can run on every
            // post.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW);
            manager.createNotificationChannel(channel);
        }

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_resident);
        // Each button needs its own request code. PendingIntents that differ only in extras would
        // otherwise be the same one, and FLAG_UPDATE_CURRENT would give every button the last
        // extra.
        views.setOnClickPendingIntent(R.id.notify_boost, getFunctionIntent(context, SmallCleanerMainActivity.Function_Boost, 1));
        views.setOnClickPendingIntent(R.id.notify_junk_clean, getFunctionIntent(context, SmallCleanerMainActivity.Function_JunkClean, 2));
        views.setOnClickPendingIntent(R.id.notify_cpu_cool, getFunctionIntent(context, SmallCleanerMainActivity.Function_CPUCooling, 3));
        views.setOnClickPendingIntent(R.id.notify_battery, getFunctionIntent(context, SmallCleanerMainActivity.Function_Battery, 4));
        views.setOnClickPendingIntent(R.id.notify_app_manager, getFunctionIntent(context, SmallCleanerMainActivity.Function_AppManager, 5));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.home_ic_notification)
                .setCustomContentView(views)
                .setContentIntent(getFunctionIntent(context, SmallCleanerMainActivity.Function_ShowMenu, 6))
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void cancelNotification() {
        Context context = CleanerApplication.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NOTIFICATION_ID);
    }

    /**
     * CLEAR_TOP recreates a running home screen, so its onCreate reads the extra.
     */
    private PendingIntent getFunctionIntent(Context context, String function, int requestCode) {
        Intent intent = new Intent(context, SmallCleanerMainActivity.class);
        intent.putExtra(SmallCleanerMainActivity.Extra_Function, function);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT refreshes the extra of a PendingIntent already made for the same
        // request code.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Apps targeting Android 12 must state mutability; FLAG_IMMUTABLE only exists from
            // Android 6, hence the check.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }
}
