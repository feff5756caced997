/*
 * Full-screen loading overlay shown while junk is cleaned. It inflates a layout holding an icon
 * and a dash spinner. startAnimation spins the icon, setprogress passes progress values to the
 * spinner, and endAnimation stops the spin.
 */
package com.gallabex.cleaner.booster.junkclean;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.view.DashSpinner;

/**
 * 垃圾清理时候： 屏幕中心的loading
 */
public class JunkOptimizeView extends FrameLayout {
    private ImageView imgOptimize; // 小图标
    private DashSpinner dashSpinner; // 圈圈
    private ObjectAnimator processAnimator;
    private RelativeLayout lyOptionView; // 优化项

    public JunkOptimizeView(Context context) {
        super(context);
        initView(context);
    }

    public JunkOptimizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JunkOptimizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void startAnimation(){
        // Each call builds a new animator that turns the icon one full turn per second without
        // end.
        processAnimator = ObjectAnimator
                .ofFloat(imgOptimize, "rotation", 360);
        processAnimator.setDuration(1000);
        processAnimator.setRepeatCount(ValueAnimator.INFINITE);
        processAnimator.setRepeatMode(ValueAnimator.RESTART);
        processAnimator.start();
    }

    public void setprogress(float val){
        // Passes the value straight to the spinner; the activity feeds values from 0 to 1.
        dashSpinner.setProgress(val);
    }

    public void endAnimation(){
        // Does nothing when startAnimation was never called.
        if(processAnimator != null){
            processAnimator.pause();
            imgOptimize.clearAnimation();
        }

    }

    public void initView(Context context) {
        // Inflates into this view with attachToRoot set to true, so findViewById finds the
        // children on this view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_junk_optimize, this, true);
        imgOptimize = (ImageView) findViewById(R.id.iv_optimize);
        dashSpinner = (DashSpinner) findViewById(R.id.dashSpinner);
    }

}
