/*
 * Draws one filled, anti-aliased circle of radius 30dp centred at (50dp, 50dp). setPaintColors
 * steps it through five colours and redraws each time.
 */
package com.gallabex.cleaner.booster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gallabex.cleaner.booster.utils.TCommonUtils;

public class CircleCanvas extends View {
    private Paint paint;
    private String[] colors = {"#009688", "#4caf50","#8bc34a", "#ffc107", "#ff7043"};
    private int centerX = 0;
    private int centerY = 0;
    private int colorIndex = 0;

    public CircleCanvas(Context context) {
        super(context);
        initView();
    }

    public CircleCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CircleCanvas(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor(colors[0]));
        // The centre is fixed rather than taken from the view size, so the view needs at least
        // 80dp (50 + 30) each way to show the whole circle.
        centerX = TCommonUtils.dip2px(getContext(), 50.0F);
        centerY = TCommonUtils.dip2px(getContext(), 50.0F);
    }

    public void setPaintColors() {
        try {
            colorIndex++;
            // 4 is the last index of the five-colour array: index 4 steps to 5, which wraps to 0,
            // giving the cycle 0,1,2,3,4,0. Changing the array size means changing this bound too.
            if (colorIndex > 4) {
                colorIndex = 0;
            }
            paint.setColor(Color.parseColor(colors[colorIndex]));
            invalidate();
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, TCommonUtils.dip2px(getContext(), 30.0F), paint);
    }
}
