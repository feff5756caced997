// Stand-in for ADNativeView of the private ad library com.srccode.adlib.common (no public artifact).
package com.srccode.adlib.common;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The ad's view: a plain grey box labelled "Ad".
 */
public class ADNativeView extends FrameLayout {

    public ADNativeView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (200 * density));
        setBackgroundColor(Color.parseColor("#FFE0E0E0"));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.parseColor("#FF424242"));
        label.setTextSize(24);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void registImpression() {
        if (ADTools.DEBUG) {
            Log.d(ADInit.TAG, "registImpression");
        }
    }
}
