/*
 * Builds its content in code: a vertical, centred LinearLayout holding the launcher icon with the
 * app name below it.
 */
package com.gallabex.cleaner.booster.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.utils.TCommonUtils;

/**
 * Splash overlay laid over the home screen at start: the app icon and name on white. It takes
 * every touch while it is shown.
 */
public class SplashView extends LinearLayout {

    public SplashView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setClickable(true);

        ImageView logo = new ImageView(context);
        logo.setImageResource(R.drawable.ic_launcher);
        // A 96 dp square converted with rounding, e.g. 288 px at density 3.
        int size = TCommonUtils.dip2px(context, 96);
        addView(logo, new LayoutParams(size, size));

        TextView name = new TextView(context);
        name.setText(R.string.my_app_name);
        name.setTextColor(Color.BLACK);
        // Sized in sp so the name follows the user's font scale.
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        name.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A 16 dp gap between icon and name, set as a top margin on the name.
        params.topMargin = TCommonUtils.dip2px(context, 16);
        addView(name, params);
    }
}
