/*
 * Caches native ads per ad ID for the exit, wall and banner placements, and delivers them to
 * callers through weakly held callbacks. The public requestAd maps a placement to a style and
 * per-network IDs, reads the remote or default control, and runs the private requestAd for each
 * enabled network with a non-empty ID. That method serves a cached ad at once, backs off after
 * failures, queues callbacks during a pending load, or starts a loader. When the loader reports
 * success, the ad is cached and notifyADLoaded hands each still-live callback the preferred ad for
 * that placement.
 */
package com.gallabex.cleaner.booster.ads;

import android.content.Context;
import android.text.TextUtils;

import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.RemoteConfigTool;
import com.srccode.adlib.common.ADConfig;
import com.srccode.adlib.common.ADEnum;
import com.srccode.adlib.common.ADNativeAd;
import com.srccode.adlib.common.ADNativeLoadListener;
import com.srccode.adlib.common.ADNativeLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ADNativeManager implements ADNativeLoadListener {

    private static ADNativeManager instance = null;
    private ADNativeManager(){

    }
    /**
     * Lazily creates the single shared instance, so every placement shares the maps below.
     */
    public static ADNativeManager getInstance(){
        if (instance == null){
            synchronized (ADNativeManager.class){
                if (instance == null){
                    instance = new ADNativeManager();
                }
            }
        }
        return instance;
    }

    /**
     * A cached ad expires after 3 minutes, a failed ID is not retried for 20 seconds, and a
     * pending load older than 10 seconds may be restarted.
     */
    private long defaultExpiredTime = 3 * 60 * 1000;
    private long defaultRequestSpaceTime = 20 * 1000;//失败时间间隔
    private long defaultRequestWaitTime = 10 * 1000;

    private HashMap<String, ADNativeAd> adNativeMap = new HashMap<>();
    /**
     * Placement recorded per ad ID by the public requestAd, which notifyADLoaded uses to group
     * IDs.
     */
    private HashMap<String, ADPos> adNativePosMap = new HashMap<>();
    /**
     * Callbacks are held weakly, so a caller that has been garbage collected is simply skipped on
     * notify.
     */
    private HashMap<String, List<WeakReference<ADNativeCallback>>> adCallbackListMap = new HashMap<>();
    private HashMap<String, Long> adLoadingMap = new HashMap<>();
    private HashMap<String, Long> adTimesMap = new HashMap<>();
    /**
     * Per-ID lifetime, set on each private request, with IDs that have no entry using the default.
     */
    private HashMap<String, Long> adExpiredTimesMap = new HashMap<>();//过期时间 key:adid,value:过期时间
    /**
     * Time of the last failed load for each ID, which drives the retry backoff.
     */
    private HashMap<String, Long> adLoadFaileWaitMap = new HashMap<>();

    private long getAdExpiredTime(String adid){
        if (adExpiredTimesMap.containsKey(adid)){
            return adExpiredTimesMap.get(adid);
        }
        return defaultExpiredTime;
    }
    /**
     * Has a side effect: an expired ad is removed from the cache and timestamp maps, so isAdLoaded
     * and requestAd also evict stale ads.
     */
    private boolean isAdExpired(String adid){
        if (adTimesMap.get(adid) == null){
            return true;
        }
        boolean expired = System.currentTimeMillis() - adTimesMap.get(adid) > getAdExpiredTime(adid);
        if (expired){
            adNativeMap.remove(adid);
            adTimesMap.remove(adid);
        }
        return expired;
    }

    /**
     * True only for a cached, unexpired ad, and calling it can evict an expired one.
     */
    public boolean isAdLoaded(String adid){
        if (adNativeMap.containsKey(adid)){
            return !isAdExpired(adid);
        }
        return false;
    }

    public void clearRes(){
        adCallbackListMap.clear();
        adNativeMap.clear();
        adNativePosMap.clear();
        adLoadingMap.clear();
        adTimesMap.clear();
        adExpiredTimesMap.clear();
        adLoadFaileWaitMap.clear();
    }

    /**
     * Null callbacks are ignored, and the same callback added twice is notified twice.
     */
    private void addADCallback(String adid, ADNativeCallback adNativeCallback){
        if (adNativeCallback == null){
            return;
        }
        List<WeakReference<ADNativeCallback>> list = adCallbackListMap.get(adid);
        if (list == null){
            list = new ArrayList<>();
        }
        list.add(new WeakReference<ADNativeCallback>(adNativeCallback));
        adCallbackListMap.put(adid, list);
    }

    /**
     * Each placement reads its own remote key and falls back to its default JSON when the remote
     * value is empty.
     */
    private ADControl getADControl(ADPos pos){
        String jsonControl = "";
        String key = "";
        switch (pos){
            case BANNER:
                key = "CLEANER_AD_BANNER";
                jsonControl = ADConsts.ADCONTROL_BANNER;
                break;
            case WALL:
                key = "CLEANER_AD_WALL";
                jsonControl = ADConsts.ADCONTROL_WALL;
                break;
            case EXIT:
                key = "CLEANER_AD_EXIT";
                jsonControl = ADConsts.ADCONTROL_EXIT;
                break;
        }

        String adcontrol = RemoteConfigTool.getInstance().getKey(key);
        if (TextUtils.isEmpty(adcontrol)){
            adcontrol = jsonControl;
        }

        return new ADControl(adcontrol);
    }

    /**
     * AdMob is requested before Facebook with the same callback, so a caller may be notified once
     * per network.
     */
    public void requestAd(Context context, ADPos adPos, ADNativeCallback adNativeCallback){

        if (AppSettings.isADClosed())
        {
            return;
        }

        ADEnum.ADNativeStyle adNativeStyle = ADEnum.ADNativeStyle.NATIVE_STYLE_WEATHER_BANNER;
        String facebookADID = "";
        String admobADID = "";
        switch (adPos){
            case BANNER:
                adNativeStyle = ADEnum.ADNativeStyle.NATIVE_STYLE_CLEANER_BANNER;
                facebookADID = ADConsts.ADID_FACEBOOK_CLEANER_BANNER;
                admobADID = ADConsts.ADID_ADMOB_CLEANER_BANNER;
                break;
            case WALL:
                adNativeStyle = ADEnum.ADNativeStyle.NATIVE_STYLE_CLEANER_MAINWALL;
                facebookADID = ADConsts.ADID_FACEBOOK_CLEANER_WALL;
                admobADID = ADConsts.ADID_ADMOB_CLEANER_WALL;
                break;
            case EXIT:
                adNativeStyle = ADEnum.ADNativeStyle.NATIVE_STYLE_CLEANER_EXITAPP;
                admobADID = ADConsts.ADID_ADMOB_EXIST_APP_DIALOG;
                break;
        }

        ADControl adControl = getADControl(adPos);

        if (adControl.admob > 0){
            if (!TextUtils.isEmpty(admobADID)){
                requestAd(context, new ADConfig(ADEnum.ADType.FIREBASE, adNativeStyle, admobADID), adNativeCallback);
                // The placement is recorded only after the request, and notifyADLoaded notifies
                // nobody for an ID with no recorded placement.
                adNativePosMap.put(admobADID, adPos);
            }
        }

        if (adControl.facebook > 0){
            //load facebook ad
            if (!TextUtils.isEmpty(facebookADID)){
                requestAd(context, new ADConfig(ADEnum.ADType.FACEBOOK, adNativeStyle, facebookADID), adNativeCallback);
                adNativePosMap.put(facebookADID, adPos);
            }
        }

    }

    private void requestAd(Context context, ADConfig adConfig, ADNativeCallback adNativeCallback){
        // Sets this ID's lifetime before the expiry check below reads it.
        if (adConfig.uiTag == ADEnum.ADNativeStyle.NATIVE_STYLE_CLEANER_EXITAPP){
            adExpiredTimesMap.put(adConfig.adId, defaultExpiredTime);
        }else {
            adExpiredTimesMap.put(adConfig.adId, defaultExpiredTime);
        }
        // A cached ad goes to the callback straight away, before the freshness check. If
        // isAdExpired then evicts it, the request continues and the callback is queued for the
        // reload as well.
        if (adNativeMap.containsKey(adConfig.adId)){
            if (adNativeCallback != null){
                adNativeCallback.OnADNativeLoaded(adNativeMap.get(adConfig.adId));
            }

            if (!isAdExpired(adConfig.adId)){
                return;
            }
        }

        // Example: a failure 15 s ago means the request is dropped, while a failure 25 s ago
        // clears the mark and loading proceeds.
        if (adLoadFaileWaitMap.containsKey(adConfig.adId)){
            Long faileTime = adLoadFaileWaitMap.get(adConfig.adId);
            if (faileTime != null){
                long differenceTime = System.currentTimeMillis() - faileTime;
                if (differenceTime < defaultRequestSpaceTime){
                    return;
                }else {
                    adLoadFaileWaitMap.remove(adConfig.adId);
                }
            }
        }

        // While a load under 10 s old is pending, the callback joins that load's list instead of
        // starting another load.
        if (adLoadingMap.containsKey(adConfig.adId)){
            long loadingAdTime = adLoadingMap.get(adConfig.adId);
            long difference = System.currentTimeMillis() - loadingAdTime;
            if (difference < defaultRequestWaitTime){
                addADCallback(adConfig.adId, adNativeCallback);
                return;
            }else {
                adLoadingMap.remove(adConfig.adId);
            }
        }

        addADCallback(adConfig.adId, adNativeCallback);

        // The mark is set before the loader runs, so calls during the wait only queue their
        // callbacks.
        adLoadingMap.put(adConfig.adId, System.currentTimeMillis());

        ADNativeLoader adNativeLoader = new ADNativeLoader();
        adNativeLoader.loadAdConfig(context, adConfig, this);
    }

    /**
     * For each live callback, picks among cached ads of the same placement the first one of the
     * preferred network, otherwise the last one iterated. The just-loaded ad is already cached, so
     * a result always exists.
     */
    private void notifyADLoaded(ADNativeAd adNativeAd){

        if (adCallbackListMap.containsKey(adNativeAd.adConfig.adId)){

            for (WeakReference<ADNativeCallback> wfadNativeCallback : adCallbackListMap.get(adNativeAd.adConfig.adId)){

                if (wfadNativeCallback.get() != null){

                    //notify
                    ADPos adPos = adNativePosMap.get(adNativeAd.adConfig.adId);
                    if (adPos == null){
                        return;
                    }

                    ADControl adControl = getADControl(adPos);
                    ADEnum.ADType adType = ADEnum.ADType.FIREBASE;
                    // Ties go to AdMob: with facebook 1 and admob 1 the preferred type stays
                    // FIREBASE.
                    if (adControl.facebook > adControl.admob){
                        adType = ADEnum.ADType.FACEBOOK;
                    }

                    ADNativeAd retADNativeAd = adNativeAd;

                    for (String adid : adNativePosMap.keySet()){

                        if (adNativePosMap.get(adid) != adPos){
                            continue;
                        }

                        ADNativeAd cachedAd = adNativeMap.get(adid);
                        if (cachedAd == null){
                            continue;
                        }

                        if (cachedAd.adConfig.adType == adType){
                            retADNativeAd = cachedAd;
                            break;
                        }

                        retADNativeAd = cachedAd;
                    }

                    wfadNativeCallback.get().OnADNativeLoaded(retADNativeAd);

                }

            }
        }
    }

    //实现ADNativeLoadListener方法
    @Override
    public void onADNativeLoaded(ADNativeAd adNativeAd) {
        //加载完成
        adLoadingMap.remove(adNativeAd.adConfig.adId);
        // The ad is cached and timestamped before notify, so notifyADLoaded can find it among the
        // placement's candidates.
        adNativeMap.put(adNativeAd.adConfig.adId, adNativeAd);
        adTimesMap.put(adNativeAd.adConfig.adId, System.currentTimeMillis());

        notifyADLoaded(adNativeAd);
    }

    @Override
    public void onADNativeFailed(ADNativeAd adNativeAd, String errorMsg) {
        //加载失败
        adLoadingMap.remove(adNativeAd.adConfig.adId);
        // Starts the 20-second backoff that requestAd checks, and queued callbacks stay
        // registered.
        adLoadFaileWaitMap.put(adNativeAd.adConfig.adId, System.currentTimeMillis());

        adNativeAd.destory();
    }

    /**
     * Drops the clicked ad from the cache without destroying it, so the next request loads a fresh
     * one.
     */
    @Override
    public void onADNativeClicked(ADNativeAd adNativeAd) {
        //点击了
        adNativeMap.remove(adNativeAd.adConfig.adId);
        adTimesMap.remove(adNativeAd.adConfig.adId);
    }
}
