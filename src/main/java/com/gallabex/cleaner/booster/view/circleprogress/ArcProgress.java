/*
 * Draws a track arc and a progress arc over the same 270-degree span, plus the value as "N%" text
 * in the middle. Setters change a color or the progress and request a redraw; the geometry is
 * recomputed in each onDraw from the current size.
 */
package com.gallabex.cleaner.booster.view.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Gauge drawn as a 270-degree arc open at the bottom, with the progress in percent in its centre.
 */
public class ArcProgress extends View {

    private static final float ARC_ANGLE = 270f;
    private static final int MAX = 100;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int finishedStrokeColor = Color.GREEN;
    private int unfinishedStrokeColor = Color.LTGRAY;
    private int progress = 0;

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(8 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
        // The text starts in the finished color; only setTextColor changes it later, not
        // setFinishedStrokeColor.
        textPaint.setColor(finishedStrokeColor);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        finishedStrokeColor = color;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = arcPaint.getStrokeWidth() / 2;
        // Largest centred square: in a 200x300 view size is 200, left 0 and top 50.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        rect.set(left + half, top + half, left + size - half, top + size - half);
        // 270 - 135 = 135 degrees, lower left with angles running clockwise from 3 o'clock;
        // sweeping 270 ends at 45 degrees, lower right, leaving the bottom quarter open.
        float startAngle = 270 - ARC_ANGLE / 2;

        arcPaint.setColor(unfinishedStrokeColor);
        canvas.drawArc(rect, startAngle, ARC_ANGLE, false, arcPaint);
        arcPaint.setColor(finishedStrokeColor);
        // ARC_ANGLE is a float, so the sweep is not truncated: progress 50 sweeps 135 degrees and
        // reaches the top.
        canvas.drawArc(rect, startAngle, ARC_ANGLE * progress / MAX, false, arcPaint);

        // ascent is negative and descent positive; subtracting their mean puts the glyphs'
        // vertical centre on the view's middle.
        float textY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, textY, textPaint);
    }
}
