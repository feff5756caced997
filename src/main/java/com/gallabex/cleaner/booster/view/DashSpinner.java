/*
 * Draws a dashed ring: a translucent full circle underneath and an opaque arc on top whose sweep
 * follows a progress clamped to 0–1. Both paints share the dp-sized stroke width and dash pattern,
 * and setProgress requests a redraw.
 */
package com.gallabex.cleaner.booster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 虚线圆环进度：底环加上从顶部顺时针画到 progress（0~1）的一段。
 */
public class DashSpinner extends View {
    private Paint mBgPaint;
    private Paint mProgressPaint;
    private RectF mRect = new RectF();
    private float mProgress = 0;

    public DashSpinner(Context context) {
        super(context);
        initView();
    }

    public DashSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DashSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        float density = getResources().getDisplayMetrics().density;
        // Dashes 3 dp long with 3 dp gaps, converted to pixels by density.
        DashPathEffect dash = new DashPathEffect(new float[]{3 * density, 3 * density}, 0);
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(6 * density);
        mBgPaint.setColor(0x33FFFFFF);
        mBgPaint.setPathEffect(dash);
        // The copy keeps style, stroke width and dash effect; only the color is changed.
        mProgressPaint = new Paint(mBgPaint);
        mProgressPaint.setColor(0xFFFFFFFF);
    }

    public void setProgress(float progress) {
        // Clamped: 1.4 becomes 1 and -0.2 becomes 0.
        mProgress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mBgPaint.getStrokeWidth() / 2;
        // Inset by half the stroke because the stroke is centred on the oval's edge: at density 2
        // the stroke is 12 px and the inset 6 px, so nothing is clipped.
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(mRect, 0, 360, false, mBgPaint);
        // -90 degrees is 12 o'clock; progress 0.25 sweeps 90 degrees clockwise to 3 o'clock.
        canvas.drawArc(mRect, -90, 360 * mProgress, false, mProgressPaint);
    }
}
