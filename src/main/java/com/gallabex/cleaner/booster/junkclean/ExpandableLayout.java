/*
 * Vertical layout that hides its second child and toggles it when the first child is tapped,
 * unless the listener claims the tap. show and hide update mIsOpened before telling the listener,
 * so isOpened already gives the new state inside openContent or closeContent.
 */
package com.gallabex.cleaner.booster.junkclean;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可展开的布局：第一个子View是头部，第二个是内容，内容默认收起。
 * 点击头部时先交给监听，headerClicked返回false才展开或收起。
 */
public class ExpandableLayout extends LinearLayout {
    private View mHeader;
    private View mContent;
    private boolean mIsOpened = false;
    private OnHeaderClickedListener mListener;

    public ExpandableLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Needs at least two children from XML; any further children stay visible and are never
        // toggled.
        mHeader = getChildAt(0);
        mContent = getChildAt(1);
        mContent.setVisibility(GONE);
        mHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mListener.headerClicked()) {
                    return;
                }
                if (mIsOpened) {
                    hide();
                } else {
                    show();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 在ScrollView里高度不受限：让内容（列表）按全部高度测量
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // MeasureSpec keeps the mode in the top two bits, so a size must fit in 30 bits.
            // Integer.MAX_VALUE >> 2 is the largest size that does, which gives an effectively
            // unlimited AT_MOST bound.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnHeaderClickedListener(OnHeaderClickedListener listener) {
        mListener = listener;
    }

    public boolean isOpened() {
        return mIsOpened;
    }

    //展开
    public void show() {
        // Can be called from code as well as on a tap, and the listener hears it either way.
        mContent.setVisibility(VISIBLE);
        mIsOpened = true;
        if (mListener != null) {
            mListener.openContent();
        }
    }

    //收起
    public void hide() {
        mContent.setVisibility(GONE);
        mIsOpened = false;
        if (mListener != null) {
            mListener.closeContent();
        }
    }

    public interface OnHeaderClickedListener {
        void openContent();

        void closeContent();

        //返回true表示已处理，不再展开或收起
        boolean headerClicked();
    }
}
