/*
 * Stores and reads app settings through static calls on SharedPreferencesUitl: an ad-closed flag,
 * a running count of closed interstitial ads, a last-run timestamp for each of five features, and
 * the temperature unit. Each feature has a setter that writes System.currentTimeMillis() and an
 * over-time check that compares the time elapsed since then with one shared interval, so a check
 * can only turn false after its setter has run. A separate method posts an EventBus message that
 * asks the main page to show an interstitial ad.
 */
package com.gallabex.cleaner.booster;

import com.gallabex.cleaner.booster.model.MessageEventBus;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;

import org.greenrobot.eventbus.EventBus;

public class AppSettings {

    // 温度单位（0：摄氏温度 1:华氏温度）
    public static final int TEMP_UNIT_TYPE_CELSIUS = 0;
    public static final int TEMP_UNIT_TYPE_FAHRENHEIT = 1;
    /**
     * Never stored by the code shown; it is passed as the read default so a caller can tell that
     * no unit has been saved yet.
     */
    public static final int TEMP_UNIT_TYPE_NONE = -1;

    private static final String KEY_AD_CLOSED = "ad_closed";
    private static final String KEY_AD_INTERSTITIAL_CLOSED_COUNT = "ad_interstitial_closed_count";

    private static final String KEY_JUNKCLEAN_LASTTIME = "key_junkclean_lasttime";
    private static final String KEY_ONEBOOST_LASTTIME = "key_oneboost_lasttime";
    private static final String KEY_PHONEBOOST_LASTTIME = "key_phoneboost_lasttime";
    private static final String KEY_CPUCOOL_LASTTIME = "key_cpucool_lasttime";
    private static final String KEY_BATTERYSAVE_LASTTIME = "key_batterysave_lasttime";

    private static final String KEY_TEMP_UNIT_TYPE = "key_temp_unit";

    // 扫描间隔，5分钟
    private static long defaultScanIntervalTime = 300000L;

    public static boolean isADClosed() {
        return SharedPreferencesUitl.getUserDefaultBool(KEY_AD_CLOSED, false);
    }

    /**
     * 累加插屏广告关闭次数，resetCount 为 true 时清零
     */
    public static void addInterstitialClosedCount(boolean resetCount) {
        // Reads the stored count and writes it back plus one; with no stored value the read gives
        // 0, so the first call stores 1.
        if (!resetCount) {
            SharedPreferencesUitl.setUserDefaultInteger(KEY_AD_INTERSTITIAL_CLOSED_COUNT, getInterstitialClosedCount() + 1);
        } else {
            SharedPreferencesUitl.setUserDefaultInteger(KEY_AD_INTERSTITIAL_CLOSED_COUNT, 0);
        }
    }

    public static int getInterstitialClosedCount() {
        return SharedPreferencesUitl.getUserDefaultInteger(KEY_AD_INTERSTITIAL_CLOSED_COUNT, 0);
    }

    public static void notifyMainPageShowIntertitialAd() {

        MessageEventBus bus = new MessageEventBus();
        bus.receiveName = Constants.MAINPAGE_SHOULDDISPLAY_INTERSTITIALAD;
        // Posted on the default bus; only subscribers registered at that moment receive it.
        EventBus.getDefault().post(bus);
    }

    public static void setJunckCleanLastTime() {
        SharedPreferencesUitl.setUserDefaultLong(KEY_JUNKCLEAN_LASTTIME, System.currentTimeMillis());
    }

    public static boolean isJunckCleanOverTime() {
        // A missing key reads as 0, so before the first set call the difference is the whole epoch
        // time and the check returns true.
        long lastScanTime = SharedPreferencesUitl.getUserDefaultLong(KEY_JUNKCLEAN_LASTTIME, 0);
        long now = System.currentTimeMillis();
        // Example: set at t and checked at t + 200000 gives false, while t + 300000 gives true
        // because the test is >=; a clock set back before t gives a negative difference and false.
        return (now - lastScanTime) >= defaultScanIntervalTime;
    }

    public static void setOneBoostLastTime() {
        SharedPreferencesUitl.setUserDefaultLong(KEY_ONEBOOST_LASTTIME, System.currentTimeMillis());
    }

    public static boolean isOneBoostOverTime() {
        long lastScanTime = SharedPreferencesUitl.getUserDefaultLong(KEY_ONEBOOST_LASTTIME, 0);
        long now = System.currentTimeMillis();
        return (now - lastScanTime) >= defaultScanIntervalTime;
    }

    public static void setPhoneBoostLastTime() {
        SharedPreferencesUitl.setUserDefaultLong(KEY_PHONEBOOST_LASTTIME, System.currentTimeMillis());
    }

    public static boolean isPhoneBoostOverTime() {
        long lastScanTime = SharedPreferencesUitl.getUserDefaultLong(KEY_PHONEBOOST_LASTTIME, 0);
        long now = System.currentTimeMillis();
        return (now - lastScanTime) >= defaultScanIntervalTime;
    }

    public static void setCpuCoolLastTime() {
        SharedPreferencesUitl.setUserDefaultLong(KEY_CPUCOOL_LASTTIME, System.currentTimeMillis());
    }

    public static boolean isCpuCoolOverTime() {
        long lastScanTime = SharedPreferencesUitl.getUserDefaultLong(KEY_CPUCOOL_LASTTIME, 0);
        long now = System.currentTimeMillis();
        return (now - lastScanTime) >= defaultScanIntervalTime;
    }

    public static void setBatterysaveLastTime() {
        SharedPreferencesUitl.setUserDefaultLong(KEY_BATTERYSAVE_LASTTIME, System.currentTimeMillis());
    }

    public static boolean isBatterysaveOverTime() {
        long lastScanTime = SharedPreferencesUitl.getUserDefaultLong(KEY_BATTERYSAVE_LASTTIME, 0);
        long now = System.currentTimeMillis();
        return (now - lastScanTime) >= defaultScanIntervalTime;
    }

    public static void setTempUnit(int unitType) {
        SharedPreferencesUitl.setUserDefaultInteger(KEY_TEMP_UNIT_TYPE, unitType);
    }

    public static int getTempUnit() {
        // Falls back to Celsius only when nothing is stored; CleanerApplication writes a unit at
        // startup.
        return getTempUnit(TEMP_UNIT_TYPE_CELSIUS);
    }

    public static int getTempUnit(int defaultValue) {
        return SharedPreferencesUitl.getUserDefaultInteger(KEY_TEMP_UNIT_TYPE, defaultValue);
    }

}
