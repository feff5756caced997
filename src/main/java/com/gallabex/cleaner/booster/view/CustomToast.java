package com.gallabex.cleaner.booster.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.gallabex.clean.booster.R;

/**
 * Long toast shown over the store page, asking for a five-star rating.
 */
public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
        setView(LayoutInflater.from(context).inflate(R.layout.toast_five_star, null));
        setDuration(Toast.LENGTH_LONG);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
