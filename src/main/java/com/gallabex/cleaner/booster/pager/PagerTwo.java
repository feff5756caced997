/*
 * Second main-screen page that holds one native ad. requestAds asks ADNativeManager for a
 * WALL-position ad with this page as the callback, and OnADNativeLoaded puts the ad into the
 * container and announces it on the EventBus. The container is bound in initView, so an ad
 * delivered before then is counted by hasAds and announced but not shown.
 */
package com.gallabex.cleaner.booster.pager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.ads.ADNativeCallback;
import com.gallabex.cleaner.booster.ads.ADNativeManager;
import com.gallabex.cleaner.booster.ads.ADPos;
import com.gallabex.cleaner.booster.model.MessageEventBus;
import com.gallabex.cleaner.booster.utils.LogUtils;
import com.gallabex.cleaner.booster.utils.TCommUtil;
import com.srccode.adlib.common.ADEnum;
import com.srccode.adlib.common.ADNativeAd;
import com.srccode.adlib.common.ADNativeView;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页面第二页
 */
public class PagerTwo extends BasePager implements ADNativeCallback {
    private final static String TAG = "PagerTwo";
    FrameLayout adContainer;
    private boolean isNetConnect = false;
    ADNativeView adNativeView;
    boolean hasNativeAd = false;

    public PagerTwo(Context context) {
        super(context);
    }

    public void initData() {

    }

    public View initView() {
        view = View.inflate(context, R.layout.main_pager_two, null);
        adContainer = (FrameLayout) view.findViewById(R.id.ad_container);
        isNetConnect = TCommUtil.checkNetWorkConnection(context);
        return view;
    }

    private FrameLayout ADContainer() {
        return adContainer;
    }

    /**
     * Becomes true after the first non-null ad arrives and is never reset to false here.
     */
    public boolean hasAds() {
        return hasNativeAd;
    }

    public void requestAds(Context context) {
        ADNativeManager.getInstance().requestAd(context, ADPos.WALL, this);
    }

    private void showAdView(ADNativeAd ad) {
        // Returns without showing anything when there is no ad or initView has not yet bound the
        // container.
        if (ad == null || ADContainer() == null) {
            return;
        }
        // The previously shown ad view is removed from its parent before the new one is added.
        if (adNativeView != null && adNativeView.getParent() != null) {
            ViewGroup p = (ViewGroup) adNativeView.getParent();
            if(p != null){
                p.removeView(adNativeView);
            }
        }
        // The style tag is set on the ad's config before inflateView is called.
        ad.adConfig.uiTag = ADEnum.ADNativeStyle.NATIVE_STYLE_CLEANER_MAINWALL;
        ADNativeView view = ad.inflateView(context, null);
        // The inflated view is detached from any parent it already has, since addView on the
        // container requires a view without a parent.
        if (view.getParent() != null) {
            ViewGroup p = (ViewGroup) view.getParent();
            if(p != null){
                p.removeView(view);
            }
        }
        FrameLayout.LayoutParams adLParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adLParams.gravity = Gravity.CENTER;
        ADContainer().addView(view, adLParams);
        // The impression is registered only after the view has been added to the container.
        view.registImpression();
        adNativeView = view;
    }

    @Override
    public void OnADNativeLoaded(ADNativeAd ad) {
        // Null ads are ignored; for a real ad the flag is set and the event is posted even if
        // showAdView returned early.
        if(ad != null) {
            hasNativeAd = true;
            showAdView(ad);
            MessageEventBus event = new MessageEventBus();
            event.receiveName = Constants.MAINWALL_AD_RECEIVED;
            EventBus.getDefault().post(event);
            LogUtils.v(TAG, "OnADNativeLoaded");
        }
    }
}
