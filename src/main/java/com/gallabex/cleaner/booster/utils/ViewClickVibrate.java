package com.gallabex.cleaner.booster.utils;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

/**
 * Click listener that gives a short vibration. Subclasses call super.onClick(v) first.
 */
public class ViewClickVibrate implements View.OnClickListener {

    private static final long VIBRATE_TIME = 30;

    @Override
    public void onClick(View v) {
        Vibrator vibrator = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_TIME);
    }
}
