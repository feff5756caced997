/*
 * Draws an animated filled water surface from two copies of one sine curve, each scrolled sideways
 * at its own speed and painted as one-pixel vertical lines from the curve down to the bottom edge.
 * onSizeChanged must run before onDraw, since it builds the base curve and both per-wave arrays
 * for the current width. Each onDraw rotates the base curve into the two arrays by the current
 * offsets, draws them, advances the offsets and schedules the next frame, so the view keeps
 * redrawing itself.
 */
package com.gallabex.cleaner.booster.batterysaver.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.gallabex.cleaner.booster.utils.TCommonUtils;

public class WaterWave extends View {

    /**
     * Amplitude in pixels, so crests reach 25 px above and troughs 25 px below the baseline.
     */
    private static final float STRETCH_FACTOR_A = 25;
    private static final int OFFSET_Y = 0;
    private static final int TRANSLATE_X_SPEED_ONE = 11;
    private static final int TRANSLATE_X_SPEED_TWO = 7;

    private int mTotalWidth, mTotalHeight;
    private float[] mYPositions;
    private float[] mResetOneYPositions;
    private float[] mResetTwoYPositions;

    /**
     * 波纹的颜色
     */
    private static final int WAVE_PAINT_COLOR = 0xFF1B5FCF;

    private int mXOffsetSpeedOne;
    private int mXOffsetSpeedTwo;
    private int mXOneOffset;
    private int mXTwoOffset;

    private Paint mWavePaint;

    /**
     * Radians per pixel, chosen so that one full sine period spans the width; the curve then joins
     * up seamlessly when rotated.
     */
    private float mCycleFactorW;

    private DrawFilter mDrawFilter;

    public WaterWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        mXOffsetSpeedOne = TCommonUtils.dip2px(context, TRANSLATE_X_SPEED_ONE);
        mXOffsetSpeedTwo = TCommonUtils.dip2px(context, TRANSLATE_X_SPEED_TWO);
        mWavePaint = new Paint();
        mWavePaint.setAntiAlias(true);
        mWavePaint.setStyle(Paint.Style.FILL);
        mWavePaint.setColor(WAVE_PAINT_COLOR);

        // 抗锯齿
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    private int waterLevel;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(mDrawFilter);
        resetPositonY();
        // Each column is one line from the wave height down to the bottom edge, so together the
        // columns fill the area under the curve; both waves use the same paint, so the result is
        // their union.
        for (int i = 0; i < mTotalWidth; i++) {

            canvas.drawLine(i, mTotalHeight - mResetOneYPositions[i] - waterLevel, i, mTotalHeight, mWavePaint);

            canvas.drawLine(i, mTotalHeight - mResetTwoYPositions[i] - waterLevel, i, mTotalHeight, mWavePaint);
        }
        // 改变两条波纹的移动点
        mXOneOffset += mXOffsetSpeedOne;
        mXTwoOffset += mXOffsetSpeedTwo;
        // 如果已经移动到结尾处，则重头记录
        if (mXOneOffset >= mTotalWidth) {
            mXOneOffset = 0;
        }
        if (mXTwoOffset > mTotalWidth) {
            mXTwoOffset = 0;
        }
        // Redraws about every 30 ms; each frame moves wave one by mXOffsetSpeedOne pixels and wave
        // two by mXOffsetSpeedTwo.
        postInvalidateDelayed(30);
    }

    private void resetPositonY() {
        // mXOneOffset代表当前第一条波纹的x坐标，把它赋值给Y的一维数组到波纹的前段位置
        int yOneInterval = mYPositions.length - mXOneOffset;
        // Together with the next copy this rotates the base curve left by the offset: with a width
        // of 400 and an offset of 11, indices 11..399 fill slots 0..388 and indices 0..10 fill
        // slots 389..399.
        System.arraycopy(mYPositions, mXOneOffset, mResetOneYPositions, 0, yOneInterval);
        System.arraycopy(mYPositions, 0, mResetOneYPositions, yOneInterval, mXOneOffset);

        int yTwoInterval = mYPositions.length - mXTwoOffset;
        // 使用System.arrayCopy方法把mYPositions数组中的数字复制过到mResetTwoYPositions中。
        // 两个参数代表不同的含义，第一个参数是代表原数组，第二个参数代表源数组的拷贝开始位置，
        // 第三个参数代表目标数组，第四个参数代表目标数组的开始位置，第五个参数是代表拷贝的长度
        System.arraycopy(mYPositions, mXTwoOffset, mResetTwoYPositions, 0, yTwoInterval);
        System.arraycopy(mYPositions, 0, mResetTwoYPositions, yTwoInterval, mXTwoOffset);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 记录下view的宽高
        mTotalWidth = w;
        mTotalHeight = h;
        // The scroll offsets start again at 0, so none is past the end of the new arrays.
        mXOneOffset = mXTwoOffset = 0;
        // 用于保存原始波纹的y值
        mYPositions = new float[mTotalWidth];
        // 用于保存波纹一的y值
        mResetOneYPositions = new float[mTotalWidth];
        // 用于保存波纹二的y值
        mResetTwoYPositions = new float[mTotalWidth];
        // 将周期定为view总宽度
        mCycleFactorW = (float) ((2 * Math.PI) / mTotalWidth);

        // 循环得到在view上x方向每个像素的y值
        for (int i = 0; i < mTotalWidth; i++) {
            // Example: with a width of 400, i = 100 gives sin(π/2) = 1, so the height is 25.
            mYPositions[i] = (float) (OFFSET_Y + STRETCH_FACTOR_A * Math.sin(mCycleFactorW * i));
        }
    }

    public void setWaterLevel(int level) {
        // The view is not invalidated here; the running 30 ms redraw loop picks up the new level
        // on its next frame.
        waterLevel = TCommonUtils.dip2px(getContext(), level);
    }

    public void setWaveColor(int color) {
        mWavePaint.setColor(color);
        invalidate();
    }
}
