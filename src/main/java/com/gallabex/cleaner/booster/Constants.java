/*
 * Holds the shared string names that other code uses for preference keys, action names, event
 * routing and ad placements, plus one int. Fields declared static final with a literal are
 * compile-time constants that Java copies into the code using them, so changing one means
 * rebuilding those classes. The plain static fields are read at run time and any class can
 * reassign them. Of these, the code shown uses only MAINPAGE_SHOULDDISPLAY_INTERSTITIALAD, as the
 * receiveName of an EventBus message.
 */
package com.gallabex.cleaner.booster;

public class Constants {

    /**
     * Each key string equals its field name; if a value is renamed, anything looked up by the old
     * string is not found under the new one.
     */
    public static String CLEAR_COUNT_PROGRESS = "CLEAR_COUNT_PROGRESS";//清理总文件数量
    public static String CLEAR_SIZE_PROGRESS = "CLEAR_SIZE_PROGRESS";//清理总文件大小
    public static String CLEAR_ISOVER_PROGRESS = "CLEAR_ISOVER_PROGRESS";//进度条是否更新了

    public static String ShowFBNum = "ShowFBNum";//插屏出现的次数
    public static String NO_APP_NAME = "NO_APP_NAME";//没有app名
    public static String ChargeLockHelperNeedChargeLock = "ChargeLockHelperNeedChargeLock";//是否需要充电锁

    /**
     * These values do not start with this app's package name; any code that compares them needs
     * the same full string, so refer to these fields instead of copying the text.
     */
    public static String DELETE_SCREENSHOTS_DETIAL = "com.xmapps.pipclean.deleteScreenshotsDetials";
    public static String DELETE_SIMILARS_SELECT = "com.xmapps.pipclean.selectSimilarRDetials";
    public static String REFRESH_SIMILARS_PHOTOS = "com.xmapps.pipclean.refreshSimilarsDatas";
    /** Only apps signed like this one hold it, so only they can reach the photo-clean receivers. */
    public static final String PHOTO_CLEAN_PERMISSION = "com.gallabex.clean.booster.permission.PHOTO_CLEAN";

    /**
     * Every ad id here is final, so its value is copied into the calling classes when they
     * compile.
     */
    public static final String FB_REMIND_AD_ID = "";
    public static final String FB_CLEAN_AD_ID = "";//清理页广告
    public static final String FB_BOOST_AD_ID = "";//加速页广告
    public static final String FB_CPU_AD_ID = "";//冷却页广告
    public static final String FB_BATTERY_AD_ID = "";//节电页广告
    public static final String FB_PagerTwo_AD_ID = "";
    public static final String FB_CHARGE_AD_ID = "";//充电锁广告
    public static final String FB_FLOAT_AD_ID = "";//浮标广告

    public static final String FB_BATTERY_AD_ID_NEW = "";//新节电页广告
    public static final String FB_CLEAN_AD_ID_NEW = "";//新清理页广告
    public static final String FB_BOOST_AD_ID_NEW = "";//新加速页广告
    public static final String FB_ANTIVIRUS_AD_ID_NEW = "";
    public static final String FB_CPU_AD_ID_NEW = "";
    public static final String FB_PagerTwo_AD_ID_NEW = "";

    /**
     * Not final, so reads see the current value, and a reassignment anywhere changes it for every
     * later reader.
     */
    public static String FLOATING_FIRST_STATISTICS = "FLOATING_FIRST_STATISTICS";
    public static String FLOATING_EMPLOY = "FLOATING_EMPLOY";
    public static String LAST_COOL_CPU = "LAST_COOL_CPU";
    public static String LAST_SAVE_POWER = "LAST_SAVE_POWER";
    public static String LAST_COOL_CPU_TEMP_TIME = "last_cool_cpu_temp_time";//冷却温度清理时间
    public static String FloatTipDialogIsShow = "FloatTipDialogIsShow";
    public static String FiveStarDialogIsShow = "FiveStarDialogIsShow";
    /**
     * The six placements named here match six of the FB_*_AD_ID fields above, with one key per
     * placement.
     */
    public static String GetRemindFBAdForLastTime = "GetRemindFBAdForLastTime";//这个sp是用来记录当前时间点
    public static String GetCleanFbAdForLastTime = "GetCleanFbAdForLastTime";//这个sp是用来记录当前时间点
    public static String GetBoostFbAdForLastTime = "GetBoostFbAdForLastTime";//这个sp是用来记录当前时间点
    public static String GetCpuFbAdForLastTime = "GetCpuFbAdForLastTime";//这个sp是用来记录当前时间点
    public static String GetPagerTwoFBAdForLastTime = "GetPagerTwoFBAdForLastTime";//这个sp是用来记录当前时间点
    public static String GetBatteryFbAdForLastTime = "GetBatteryFbAdForLastTime";//这个sp是用来记录当前时间点

    public static String LatestVersion = "LatestVersion";//最新版本的版本号

    public static String AppOpenTimesCount = "AppOpenTimesCount";//应用打开次数


    public static String LastRemindRequstNewFB = "LastRemindRequstNewFB";
    public static String LastRemindRequstNewBD = "LastRemindRequstNewBD";

    public static String CleanCount = "CleanCount";//清理成功的次数


    public static String TotalMemory = "TotalMemory";

    public static String IMMEDIATELY_OUT_STOP_FOR = "IMMEDIATELY_OUT_STOP_FOR";

    /**
     * A compile-time int constant; like the final strings, its value is built into the code that
     * reads it.
     */
    public final static int FB_NEW_OR_OLD = 5;

    //安装应用的数量
    public static String SOFTWARE_INSTALLATION_PACKAGE_NUMBER = "SOFTWARE_INSTALLATION_PACKAGE_NUMBER";
    //applock 是否有权限的sp
    public static String SEND_APPLOCK_INIT_AUTHORITY = "SEND_APPLOCK_INIT_AUTHORITY";
    public static String SEND_APPLOCK_INIT_SELECT_APPS = "SEND_APPLOCK_INIT_SELECT_APPS";
    //guide
    public static String SEND_GUIDE_INIT_PASSWORD = "SEND_GUIDE_INIT_PASSWORD";
    //badge manger
    public static String LAST_Badge_Manager = "last_badge_manager";

    public static String FLOAT_SHOW_AD_TIME_LONG = "FLOAT_SHOW_AD_TIME_LONG";


    public static String NOTIFICATION_FIRST_TIME = "NOTIFICATION_FIRST_TIME";
    public static String NOTIFICATION_SET_OPEN = "NOTIFICATION_SET_OPEN";
    //悬浮窗管理  悬浮球管理
    public static String FLOATING_ENABLE_SUPER_CLEAN_ROCKET =
            "FLOATING_ENABLE_SUPER_CLEAN_ROCKET";
    public static String FLOATING_SUPER_ROCKET_SOUND = "FLOATING_SUPER_ROCKET_SOUND";
    public static String FLOATINF_SUPER_ROCKET_VIBLATIONS = "FLOATINF_SUPER_ROCKET_VIBLATIONS";
    public static String FLOATNG_ONLY_SHOW_TABLR = "FLOATNG_ONLY_SHOW_TABLR";


    public static String MAIN_OK_LIST_OVER = "MAIN_OK_LIST_OVER";
    public static String MAIN_OK_LIST_OVER_PACKAGE = "MAIN_OK_LIST_OVER_PACKAGE";
    public static String WHETHER_HAVE_MOVE = "WHETHER_HAVE_MOVE";
    public static String WHETHER_HAVE_MOVE_PHIOE = "WHETHER_HAVE_MOVE_PHIOE";

    // 上次清理的时间
    public static String LAST_JUNK_CLEAN = "last_junk_clean";
    public static String LAST_PHONE_BOOST = "last_phone_boost";
    // 上次CPU温度及其时间
    public static String LAST_CPU_TEMP_TIME = "last_cpu_temp_time";
    public static String LAST_CPU_TEMP = "last_cpu_temp";

    /**
     * Final name strings, again inlined wherever they are used; each value equals its field name.
     */
    public static final String CLEANER_API_KEY = "CLEANER_API_KEY";
    public final static String CLEANER_AD_INTERSTITIAL = "CLEANER_AD_INTERSTITIAL";//插页
    public final static String CLEANER_AD_WALL = "CLEANER_AD_WALL";//广告墙
    public final static String CLEANER_AD_EXIT = "CLEANER_AD_EXIT";//退出广告
    public final static String CLEANER_AD_BANNER = "CLEANER_AD_BANNER";//banner

    public final static String CLEANER_APP_STRONG_VERSION_CODE = "CLEANER_APP_STRONG_VERSION_CODE";
    public final static String CLEANER_APP_VERSION_CODE = "CLEANER_APP_VERSION_CODE";
    //发送推送的时间SP
    public static String LastNeedCleanPush = "LastNeedCleanPush";
    public static String LastRamUsedHighPush = "LastRamUsedHighPush";
    public static String LastCpuHighPush = "LastCpuHighPush";
    public static String LastLongTimePush = "LastLongTimePush";
    public static String LastBatteryLowPush = "LastBatteryLowPush";


    public static final String MAINWALL_AD_RECEIVED = "MAINWALL_AD_RECEIVED";

    /**
     * Set as receiveName on the message that AppSettings.notifyMainPageShowIntertitialAd posts.
     */
    public static final String MAINPAGE_SHOULDDISPLAY_INTERSTITIALAD = "MAINPAGE_SHOULDDISPLAY_INTERSTITIALAD";

    /**
     * Unlike most keys here, its value is not the field name but a camel-case string, so search by
     * value when tracing where it is used.
     */
    public static final String DEVICE_UNIQUE_ID = "deviceUniqueID";

    public static String APP_FIRST_INSTALL_TIME = "app_first_install_time";

}
