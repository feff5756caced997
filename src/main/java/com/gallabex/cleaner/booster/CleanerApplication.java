/*
 * Sets up the app process when Android creates the application object. onCreate saves this
 * instance in static fields, starts Facebook app-event logging and Crashlytics, and picks a
 * default temperature unit. It then starts the ad SDK, remote config, the local push receiver and
 * the Facebook SDK. The static getters return the stored instance and a cached thread pool that is
 * built on first use.
 */
package com.gallabex.cleaner.booster;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.gallabex.cleaner.booster.service.LocalPushReceiverTool;
import com.srccode.adlib.common.ADInit;
import com.srccode.adlib.common.ADTools;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CleanerApplication extends MultiDexApplication {

    /**
     * Both static instance fields stay null until onCreate runs, so callers that reach them
     * earlier get null.
     */
    public static Context context;
    private static CleanerApplication me = null;
    private static ExecutorService mExecutorService = null;
    public static boolean isActive;

    @Override
    public void onCreate() {
        super.onCreate();
        CleanerApplication.context = this;
        CleanerApplication.me = this;
        initApplication();
        initTemperatureUnit();

        ADTools.setDEBUG(false);
        ADInit.initSdk(getApplicationContext());
        // 初始化远程配置
        RemoteConfigTool.getInstance().fetchAndActivate();
        LocalPushReceiverTool.getInstance().initReceiver(this);
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();

    }

    private void initTemperatureUnit() {
        // Reading with TEMP_UNIT_TYPE_NONE as the default tells an unset unit from a saved one, so
        // a unit already saved by the user or by an earlier launch is left unchanged.
        int defaultUnit = AppSettings.getTempUnit(AppSettings.TEMP_UNIT_TYPE_NONE);
        if (defaultUnit == AppSettings.TEMP_UNIT_TYPE_NONE) {
            String country = Locale.getDefault().getCountry();//美国用户或未设置国家时温度显示为华氏度
            if (country.equals(Locale.US.getCountry()) || country.equals(Locale.ENGLISH.getCountry())) {
                AppSettings.setTempUnit(AppSettings.TEMP_UNIT_TYPE_FAHRENHEIT);
            } else {
                AppSettings.setTempUnit(AppSettings.TEMP_UNIT_TYPE_CELSIUS);
            }
        }
    }

    private void initApplication() {
        try {
            AppEventsLogger.activateApp(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            Fabric.with(this, new Crashlytics());
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    public static Context getContext() {
        return context;
    }

    public static CleanerApplication getInstance() {
        return me;
    }

    /**
     * Built once under the class lock and then reused; a cached pool starts threads as tasks
     * arrive and reuses idle ones.
     */
    public static ExecutorService getExecutors() {
        if (mExecutorService == null) {
            synchronized (CleanerApplication.class) {
                if (mExecutorService == null) {
                    mExecutorService = Executors.newCachedThreadPool();
                }
            }
        }
        return mExecutorService;
    }

}
