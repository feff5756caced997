/*
 * Shows a completion screen: a Lottie success animation plays while a native ad is requested. When
 * the animation ends, or when an interstitial ad closes, the result block shrinks and slides up,
 * and the ad container slides in from below. successAnimationStart schedules successAnimationEnd,
 * which either shows the interstitial and leaves the next step to onResume, or calls
 * displayProcessResult at once. The flags hasNativeAd, hasIntersitialAd and isShowedAnimation
 * carry state between these callbacks. They make sure the result layout is shown once, and fully
 * animated only when a native ad has loaded.
 */
package com.gallabex.cleaner.booster.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.FirebaseEventManage;
import com.gallabex.cleaner.booster.ads.ADInterstitialManager;
import com.gallabex.cleaner.booster.ads.ADNativeCallback;
import com.gallabex.cleaner.booster.ads.ADNativeManager;
import com.gallabex.cleaner.booster.ads.ADPos;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;
import com.gallabex.cleaner.booster.utils.TCommUtil;
import com.gallabex.cleaner.booster.utils.TCommonUtils;
import com.gallabex.cleaner.booster.view.FiveRateDialogFragment;
import com.srccode.adlib.common.ADEnum;
import com.srccode.adlib.common.ADNativeAd;
import com.srccode.adlib.common.ADNativeView;

import java.util.HashMap;

public class CompletedActivity extends FullscreenActivity implements ADNativeCallback {

    /**
     * Extra keys shared by startWithParams and onCreate; both sides must use them for the title
     * and description to arrive.
     */
    private static String PARAM_TITLE = "PARAM_TITLE";
    private static String PARAM_DESC = "PARAM_DESC";

    private LottieAnimationView lav_compelete_view;

    /**
     * Set by OnADNativeLoaded; while it is still false at displayProcessResult, only the title bar
     * is shown and no shrink or slide animation runs.
     */
    private boolean hasNativeAd = false;
    /**
     * True when successAnimationEnd managed to show an interstitial, so onResume knows the result
     * layout is still owed once the ad closes.
     */
    private boolean hasIntersitialAd = false;
    private FrameLayout fl_ad_container;
    private ObjectAnimator mFadeInObjectAnimator;

    private RelativeLayout fl_process_result;
    private TextView tv_fucntion_title;
    private TextView tv_bar_title;
    private FrameLayout fl_title_bar;

    private ADNativeView adNativeView;
    /**
     * Guards displayProcessResult so it runs at most once across successAnimationEnd and onResume.
     */
    private boolean isShowedAnimation = false;
    /**
     * Created on the main thread, so the delayed end of the success animation runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Starts this screen with a bar title and a description; desc goes to the large function title
     * view and title to the top bar.
     */
    public static void startWithParams(Context context, String title, String desc) {
        Intent intent = new Intent(context, CompletedActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_DESC, desc);
        // Starting an activity from a non-activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK, otherwise Android throws at startActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compelete);
        lav_compelete_view = findViewById(R.id.lav_compelete);
        fl_ad_container = findViewById(R.id.fl_ad_container);
        fl_process_result = findViewById(R.id.fl_process_result);
        tv_fucntion_title = findViewById(R.id.tv_fucntion_title);
        tv_bar_title = findViewById(R.id.tv_bar_title);
        fl_title_bar = findViewById(R.id.fl_title_bar);
        findViewById(R.id.iv_bar_back).setOnClickListener(v -> onBackPressed());

        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra(PARAM_TITLE);
            String desc = intent.getStringExtra(PARAM_DESC);
            tv_fucntion_title.setText(desc);
            tv_bar_title.setText(title);
        }

        //显示动画之前，先拉一波广告数据
        successAnimationStart();
        // When offline the request is skipped, so hasNativeAd stays false and the result screen
        // ends with only the title bar shown.
        if (TCommUtil.checkNetWorkConnection(this)) {
            ADNativeManager.getInstance().requestAd(this, ADPos.WALL, this);
        }
    }

    private void successAnimationStart() {
        fl_process_result.setVisibility(View.VISIBLE);
        lav_compelete_view.playAnimation();
        // Waits for the animation length plus 800 ms before ending. For example, a 1200 ms
        // animation ends after 2000 ms. onDestroy drops it if the user has left by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                successAnimationEnd();
            }
        }, lav_compelete_view.getDuration() + 800);
    }

    private void successAnimationEnd() {
        lav_compelete_view.clearAnimation();
        ADInterstitialManager adInterstitialManager = ADInterstitialManager.getInstance();
        // showAd(true) returns whether an interstitial was actually displayed; that result decides
        // whether the result layout is shown now or deferred to onResume.
        boolean isADDisplayed = adInterstitialManager.showAd(true);
        hasIntersitialAd = isADDisplayed;
        if (isADDisplayed) {
            //插屏广告有数据的情况，根据生命周期走onresume中的处理逻辑
        } else {
            displayProcessResult();
            isShowedAnimation = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first start, before successAnimationEnd, when hasIntersitialAd is
        // still false, so nothing is shown early; after the interstitial closes the activity
        // resumes and this branch shows the result once.
        if (hasIntersitialAd && !isShowedAnimation) {
            displayProcessResult();
            isShowedAnimation = true;
        }
    }

    @Override
    protected void onDestroy() {
        // A null token clears every callback and message on mHandler, not only the animation
        // runnable.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // AppSettings is notified after the inherited back handling has run.
        AppSettings.notifyMainPageShowIntertitialAd();
    }

    /**
     * Offers the five-star dialog only when the stored open count is at most 15 and leaves
     * remainder 2 when divided by 3, that is on opens 2, 5, 8, 11 and 14, and only if
     * FiveStarDialogIsShow is still false.
     */
    private void showRateDialog() {
        if (FiveRateDialogFragment.hasShowInActive) {
            return;
        }
        int openTimes = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppOpenTimesCount, 0);
        if (openTimes > 15) {
            return;
        }
        if (openTimes % 3 == 2) {
            boolean isShow = SharedPreferencesUitl.getUserDefaultBool(Constants.FiveStarDialogIsShow, false);
            if (!isShow) {
                // Set before showing because displayProcessResult calls this method on every
                // animation frame; once true, each later call returns at the first check instead
                // of opening a second dialog.
                FiveRateDialogFragment.hasShowInActive = true;
                FiveRateDialogFragment.showDialog(getSupportFragmentManager(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Cancel only logs a FiveRate event with Value1 Cancel;
                        // FiveStarDialogIsShow stays false, so the dialog can be offered again on
                        // a later qualifying open count.
                        try {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("Value1", "Cancel");
                            FirebaseEventManage.logEventWithMap("FiveRate", params);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String packageName = TCommonUtils.getPackageName(CompletedActivity.this);
                            TCommonUtils.startGooglePlay(packageName, CompletedActivity.this);

                            HashMap<String, String> params = new HashMap<>();
                            params.put("Value1", "Go");
                            FirebaseEventManage.logEventWithMap("FiveRate", params);

                            // Stored only after the store was opened, so a user who chose Go is
                            // not asked again; any exception in the block is printed and skips the
                            // steps after it.
                            SharedPreferencesUitl.setUserDefaultBool(Constants.FiveStarDialogIsShow, true);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Reveals the top bar, then, only with a native ad loaded, runs three animations together: the
     * success icon shrinks to 50 dp over 300 ms while the title text scales with it, the result
     * block moves up over 800 ms, and the ad container slides up from 300 dp below while fading
     * in.
     */
    private void displayProcessResult() {

        fl_title_bar.setVisibility(View.VISIBLE);
        if (!hasNativeAd) {
            return;
        }

        // setTextSize(float) takes sp, so the current pixel size is converted to sp to serve as
        // the base the scale is applied to.
        float scaleSize = TCommUtil.px2sp(this, tv_fucntion_title.getTextSize());
        // Start height of the shrink and divisor of the text scale.
        int oldHeight = lav_compelete_view.getLayoutParams().height;
        //图标尺寸变化
        ValueAnimator va = ValueAnimator.ofInt(oldHeight, TCommUtil.dip2px(this, 50));
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = lav_compelete_view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                params.width = (Integer) animation.getAnimatedValue();
                lav_compelete_view.setLayoutParams(params);
                //字体尺寸变化
                float scale = (float) (Integer) animation.getAnimatedValue() / oldHeight;
                if (scale > 0.6) {
                    tv_fucntion_title.setTextSize(scaleSize * scale);
                }
                showRateDialog();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fl_title_bar.setVisibility(View.VISIBLE);
            }
        });
        va.setDuration(300);
        va.start();

        //上移
        int screenHeight = TCommUtil.screenHeight(this);
        // The target top margin is negative, lifting fl_process_result upward; with a 1920 px
        // screen and 3 px per dp, 960 - 156 = 804, so the margin goes from 0 to -804 + 180 = -624
        // px.
        int centerToTopDistance = screenHeight / 2 - TCommUtil.dip2px(this, 52);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, -centerToTopDistance + TCommUtil.dip2px(this, 60));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fl_process_result.getLayoutParams();
                layoutParams.topMargin = (Integer) animation.getAnimatedValue();
                fl_process_result.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.setDuration(800);
        valueAnimator.start();

        int height = TCommUtil.dip2px(this, 300);
        fl_ad_container.setVisibility(View.VISIBLE);
        // The container starts 300 dp below its place and slides to 0.
        mFadeInObjectAnimator = ObjectAnimator.ofFloat(fl_ad_container, "translationY", height, 0);
        mFadeInObjectAnimator.setDuration(800);
        mFadeInObjectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Alpha rises as translation falls: at value = height it is 0, halfway (150 dp) it
                // is 0.5, and at 0 it is fully opaque.
                fl_ad_container.setAlpha(1 - (value / height));
            }
        });
        mFadeInObjectAnimator.start();

    }

    private FrameLayout ADContainer() {
        return fl_ad_container;
    }

    /**
     * Puts the loaded native ad into fl_ad_container; returns without change if the ad or the
     * container is null.
     */
    private void showAdView(ADNativeAd adNativeAd) {
        if (adNativeAd == null || ADContainer() == null) {
            return;
        }

        // The earlier ad view is detached first, so a second load does not leave the previous ad
        // attached.
        if (adNativeView != null && adNativeView.getParent() != null) {
            ViewGroup parent = (ViewGroup) adNativeView.getParent();
            if (adNativeView.getParent() != null && parent != null) {
                parent.removeView(adNativeView);
            }
        }

        // The style tag is set on the ad config before inflateView so the inflated view is built
        // with it.
        adNativeAd.adConfig.uiTag = ADEnum.ADNativeStyle.NATIVE_STYLE_CLEANER_ENDWALL;
        ADNativeView contentAdView = adNativeAd.inflateView(this, null);
        // Android throws IllegalStateException when adding a view that already has a parent, so
        // the inflated view is detached before addView.
        if (contentAdView.getParent() != null) {
            ViewGroup parent = (ViewGroup) contentAdView.getParent();
            if (parent != null) {
                parent.removeView(contentAdView);
            }
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        ADContainer().addView(contentAdView, layoutParams);
        // The impression is registered only after the view is in the container, and the view is
        // kept so the next load can detach it.
        contentAdView.registImpression();
        adNativeView = contentAdView;
    }

    @Override
    public void OnADNativeLoaded(ADNativeAd adNativeAd) {
        // hasNativeAd is set before the view is added, so a later displayProcessResult runs the
        // full animation; if displayProcessResult already ran, the ad is added but no slide-in
        // follows.
        if (adNativeAd != null) {
            hasNativeAd = true;
            showAdView(adNativeAd);
        }
    }
}
