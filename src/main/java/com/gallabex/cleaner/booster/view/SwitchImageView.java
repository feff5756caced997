package com.gallabex.cleaner.booster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gallabex.clean.booster.R;

/**
 * An on/off switch drawn as one of two images. The owner sets the state; a click does not change
 * it by itself.
 */
public class SwitchImageView extends ImageView {

    public SwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwitchStatus(boolean on) {
        setImageResource(on ? R.drawable.home_switch_on : R.drawable.home_switch_off);
    }
}
