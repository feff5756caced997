/*
 * Animates a TextView's number from zero up to a decimal value whenever text is set, and shows any
 * text that is not a decimal number as it is. Each setText cancels the running count, parses the
 * trimmed text with BigDecimal and starts a one-second ValueAnimator. Its listener writes every
 * frame through the superclass setText, so the override is not re-entered. The final frame writes
 * the target text itself.
 */
package com.gallabex.cleaner.booster.view.countview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字从0数到给定的值。设置的文字不是数字时直接显示。
 */
public class CounterView extends TextView {
    private static final long DURATION = 1000;
    /**
     * The running count, or null; replaced on each numeric setText.
     */
    private ValueAnimator mAnimator;

    public CounterView(Context context) {
        super(context);
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CounterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView的构造函数也会调用这里，那时mAnimator还是null
        if (mAnimator != null) {
            // Without the cancel, the old listener would keep overwriting the new text with frames
            // of the previous count.
            mAnimator.cancel();
            mAnimator = null;
        }
        final String target = text == null ? "" : text.toString().trim();
        final BigDecimal value;
        try {
            // Text that BigDecimal cannot parse, such as words, is shown unchanged with no count.
            value = new BigDecimal(target);
        } catch (NumberFormatException e) {
            super.setText(text, type);
            return;
        }
        // 保留和给定值相同的小数位数，最后一帧显示给定的文字
        final int scale = Math.max(value.scale(), 0);
        final BufferType bufferType = type;
        mAnimator = ValueAnimator.ofFloat(0, value.floatValue());
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Testing the fraction rather than the float value makes the last frame show the
                // caller's own text, such as "12.50", not a float rounding of it.
                if (animation.getAnimatedFraction() >= 1f) {
                    CounterView.super.setText(target, bufferType);
                } else {
                    float current = (float) animation.getAnimatedValue();
                    // new BigDecimal(float) keeps the float's exact binary value and DOWN
                    // truncates it, so 0.7f, stored as 0.69999998..., shows as "0.6" at scale 1.
                    CounterView.super.setText(new BigDecimal(current).setScale(scale, RoundingMode.DOWN).toPlainString(), bufferType);
                }
            }
        });
        mAnimator.start();
    }
}
