package com.gallabex.cleaner.booster.pager;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller for ViewPager that pages in a fixed time, whatever duration the pager asks for.
 */
public class FixedSpeedScroller extends Scroller {
    private int mDuration = 250;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setmDuration(int time) {
        mDuration = time;
    }
}
