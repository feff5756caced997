package com.gallabex.cleaner.booster.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.residentnotification.NotificationTool;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;

/**
 * Keeps the resident notification posted while the setting is on. It is sticky, so a restart by
 * the system posts it again.
 */
public class NotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (SharedPreferencesUitl.getUserDefaultBool(Constants.NOTIFICATION_SET_OPEN, true)) {
            NotificationTool.getInstance().createNotification();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
