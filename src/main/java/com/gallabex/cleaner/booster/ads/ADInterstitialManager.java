/*
 * Loads interstitial ads from up to two networks and shows one, caching at most one ad per ad ID
 * and enforcing a cooldown between shows. loadAd reads the remote or default control and calls
 * requestAd for each enabled network. requestAd starts a loader unless a fresh cached ad or a
 * recent pending load already exists. The loader reports back through the listener callbacks,
 * which fill or empty the shared maps, and showAd picks a loaded ad from them. All state is plain
 * fields and maps, and only instance creation is synchronized.
 */
package com.gallabex.cleaner.booster.ads;

import android.content.Context;
import android.text.TextUtils;

import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.RemoteConfigTool;
import com.srccode.adlib.common.ADConfig;
import com.srccode.adlib.common.ADEnum;
import com.srccode.adlib.common.ADInterstitialAd;
import com.srccode.adlib.common.ADInterstitialLoadListener;
import com.srccode.adlib.common.ADInterstitialLoader;

import java.util.HashMap;

public class ADInterstitialManager implements ADInterstitialLoadListener {

    private static ADInterstitialManager instance = null;
    private ADInterstitialManager(){

    }
    /**
     * Lazily creates the single shared instance, so every caller works with the same maps and
     * flags.
     */
    public static ADInterstitialManager getInstance(){
        if (instance == null){
            synchronized (ADInterstitialManager.class){
                if (instance == null){
                    instance = new ADInterstitialManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set by the display callback and cleared on close, and blocks showAd while an ad is on
     * screen.
     */
    private boolean showing = false;

    /**
     * A cached ad older than 5 minutes counts as expired, a pending load older than 10 seconds may
     * be restarted, and a show needs 2 minutes since the last close.
     */
    private long defaultExpiredTime = 5 * 60 * 1000;
    private long defaultRequestWaitTime = 10 * 1000;
    private long defaultIntervalTime = 2 * 60 * 1000;//时间间隔
    /**
     * Time of the last close, which starts at 0 so the first show passes the interval check.
     */
    private long showTime = 0;

    /**
     * Set to true after every close, and nothing in this class resets it.
     */
    public boolean needShowAdDialog = false;

    /**
     * Keyed by ad ID: this map holds cached ads, the next holds load start times, and the one
     * after holds load finish times.
     */
    private HashMap<String, ADInterstitialAd> adInterstitialMap = new HashMap<>();
    private HashMap<String, Long> adLoadingMap = new HashMap<>();
    private HashMap<String, Long> adTimesMap = new HashMap<>();
    private HashMap<String, Long> adExpiredTimesMap = new HashMap<>();//过期时间key:adid,value:过期时间

    private long getAdExpiredTime(String adid){
        return defaultExpiredTime;
    }
    /**
     * An ad with no finish time counts as expired. Example: loaded at 0 ms and checked at 300001
     * ms gives a difference above 300000, so it is expired.
     */
    private boolean isAdExpired(String adid){
        if (adTimesMap.get(adid) == null){
            return true;
        }
        return System.currentTimeMillis() - adTimesMap.get(adid) > getAdExpiredTime(adid);
    }

    /**
     * Reads the remote key and falls back to the default JSON when the remote value is empty.
     */
    private ADControl getControl(){
        String adcontrol = RemoteConfigTool.getInstance().getKey("CLEANER_AD_INTERSTITIAL");
        if (TextUtils.isEmpty(adcontrol)){
            adcontrol = ADConsts.ADCONTROL_INTERSTITIAL;
        }
        return new ADControl(adcontrol);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Empties the maps without destroying the cached ads, and leaves showing and showTime as they
     * are.
     */
    public void clearRes(){
        adInterstitialMap.clear();
        adLoadingMap.clear();
        adTimesMap.clear();
        adExpiredTimesMap.clear();
    }

    public void loadAd(Context context){

        if (AppSettings.isADClosed())
        {
            return;
        }

        ADControl adControl = getControl();
        if (adControl.facebook > 0){
            //load facebook ad
            requestAd(context, new ADConfig(ADEnum.ADType.FACEBOOK, ADConsts.ADID_FACEBOOK_CLEANER_INTERSTITIAL));
        }

        if (adControl.admob > 0){
            //load admob ad
            requestAd(context, new ADConfig(ADEnum.ADType.FIREBASE, ADConsts.ADID_ADMOB_CLEANER_INTERSTITIAL));
        }
    }

    private void requestAd(Context context, ADConfig adConfig){

        if (AppSettings.isADClosed())
        {
            return;
        }

        // A cached ad that is still fresh ends the request, while an expired one is reloaded and
        // replaced once the load succeeds.
        if (adInterstitialMap.containsKey(adConfig.adId)){
            if (!isAdExpired(adConfig.adId)){
                return;
            }
        }

        // Example: a load that began 4 s ago means this request is skipped, while one that began
        // 12 s ago has its entry dropped and a new load starts.
        if (adLoadingMap.containsKey(adConfig.adId)){
            long loadingAdTime = adLoadingMap.get(adConfig.adId);
            long difference = System.currentTimeMillis() - loadingAdTime;
            if (difference < defaultRequestWaitTime){
                return;
            }else {
                adLoadingMap.remove(adConfig.adId);
            }
        }

        // The mark is set before the loader runs, so repeat calls within the wait are skipped.
        adLoadingMap.put(adConfig.adId, System.currentTimeMillis());

        ADInterstitialLoader adInterstitialLoader = new ADInterstitialLoader();
        adInterstitialLoader.loadAdConfig(context, adConfig, this);
    }

    public boolean showAd(){
        return showAd(false);
    }

    public boolean showAd(boolean forceShow) {
        if (AppSettings.isADClosed())
        {
            return false;
        }

        if (showing){
            return false;
        }

        // forceShow bypasses only this cooldown, not the closed-ads or showing checks.
        long showInterval = System.currentTimeMillis() - showTime;
        if (!forceShow && showInterval < defaultIntervalTime){
            return false;
        }

        ADInterstitialAd adInterstitialAd = null;

        ADControl adControl = getControl();
        ADEnum.ADType adType = ADEnum.ADType.FIREBASE;
        // Ties go to AdMob: with facebook 1 and admob 1 the preferred type stays FIREBASE.
        if (adControl.facebook > adControl.admob){
            adType = ADEnum.ADType.FACEBOOK;
        }

        // Takes the first loaded ad of the preferred type, otherwise the last loaded ad the
        // iteration reaches. Example: if Facebook is preferred but only an AdMob ad is loaded, the
        // AdMob ad is shown.
        for (ADInterstitialAd ad : adInterstitialMap.values()){

            if (!ad.isAdLoaded()){
                continue;
            }

            if (ad.adConfig.adType == adType){
                adInterstitialAd = ad;
                break;
            }

            adInterstitialAd = ad;
        }

        if (adInterstitialAd != null){
            // Returns the ad's own result, and showing becomes true only when the display callback
            // arrives.
            return adInterstitialAd.showAd();
        }

        return false;
    }


    @Override
    public void onADInterstitialLoaded(ADInterstitialAd adInterstitialAd) {
        //加载完成
        adLoadingMap.remove(adInterstitialAd.adConfig.adId);
        // Replaces and destroys any earlier ad for this ID; the timestamp starts its expiry clock.
        ADInterstitialAd oldAd = adInterstitialMap.put(adInterstitialAd.adConfig.adId, adInterstitialAd);
        if (oldAd != null && oldAd != adInterstitialAd) {
            oldAd.destoryAd();
        }
        adTimesMap.put(adInterstitialAd.adConfig.adId, System.currentTimeMillis());
    }

    @Override
    public void onADInterstitialFailed(ADInterstitialAd adInterstitialAd, String errorMsg) {
        //加载失败
        adLoadingMap.remove(adInterstitialAd.adConfig.adId);
        // A failed ad is never cached, so the next requestAd can retry at once.
        adInterstitialAd.destoryAd();
    }

    /**
     * Forgets a clicked ad without destroying it, so the next request loads a new one for that ID.
     */
    @Override
    public void onADInterstitialClicked(ADInterstitialAd adInterstitialAd) {
        //点击了
        adInterstitialMap.remove(adInterstitialAd.adConfig.adId);
        adTimesMap.remove(adInterstitialAd.adConfig.adId);
    }

    /**
     * A close starts the show cooldown, removes and destroys the ad, counts the close and raises
     * needShowAdDialog.
     */
    @Override
    public void onADInterstitialClosed(ADInterstitialAd adInterstitialAd) {
        //关闭了

        showTime = System.currentTimeMillis();

        showing = false;
        adInterstitialMap.remove(adInterstitialAd.adConfig.adId);
        adTimesMap.remove(adInterstitialAd.adConfig.adId);
        adInterstitialAd.destoryAd();

        AppSettings.addInterstitialClosedCount(false);

        needShowAdDialog = true;

    }

    /**
     * Blocks further shows until the matching close callback clears the flag.
     */
    @Override
    public void onADInterstitialDisplayed(ADInterstitialAd adInterstitialAd) {
        showing = true;
    }
}
