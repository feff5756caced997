/*
 * Base of one junk row. The constructor binds the views of the shared row layout, and subclasses
 * then fill them in initData, refresh the size in update, keep the scan results in scanFinish and
 * delete in cleanJunk. Selection changes and completion reach the screen through CleanJunListener.
 */
package com.gallabex.cleaner.booster.junkclean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 垃圾扫描的一项（不是View，界面在mRootView里）。构造时先保存context和工具类，再加载布局，最后调用initData。
 */
public abstract class BaseCleanJunScanItem {
    public View mRootView;
    protected Context mContext;
    protected CacheCleanUtils mCacheCleanUtils;
    protected TextView tvCleanJunkTitle;
    protected TextView tvCleanJunkContent;
    protected TextView tvCleanJunkSize;
    protected ImageView ivCleanJunkIcon;
    protected ImageView ivCleanJunkDetailIcon;
    protected CheckBox cbCleanJunk;
    protected ExpandableLayout exlyt;
    //是否选中
    protected boolean mIsSelected;
    //选中要清理的大小
    protected long mCleanSize;
    //全部大小
    protected long total;

    private CleanJunListener mListener;
    private boolean mIsCleanFinished = false;
    private Handler mMainHandler;

    /**
     * initData runs inside this constructor, after the views are bound but before any subclass
     * field initializers run. An override may use the views, but not subclass fields that have
     * initializers.
     */
    public BaseCleanJunScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
        mContext = context;
        mCacheCleanUtils = cacheCleanUtils;
        // The handler is bound to the main looper rather than the caller's, so onCleanFinished can
        // be called from a worker thread.
        mMainHandler = new Handler(Looper.getMainLooper());
        // The row is inflated with no parent, so the layout params of its root are not applied
        // until mRootView is attached to a container.
        mRootView = LayoutInflater.from(context).inflate(R.layout.view_junk_scan_item, null);
        tvCleanJunkTitle = (TextView) mRootView.findViewById(R.id.tv_clean_junk_title);
        tvCleanJunkContent = (TextView) mRootView.findViewById(R.id.tv_clean_junk_content);
        tvCleanJunkSize = (TextView) mRootView.findViewById(R.id.tv_clean_junk_size);
        ivCleanJunkIcon = (ImageView) mRootView.findViewById(R.id.iv_clean_junk_icon);
        ivCleanJunkDetailIcon = (ImageView) mRootView.findViewById(R.id.iv_clean_junk_detail_icon);
        cbCleanJunk = (CheckBox) mRootView.findViewById(R.id.cb_clean_junk);
        exlyt = (ExpandableLayout) mRootView.findViewById(R.id.exlyt);
        initData();
    }

    protected abstract void initData();

    //更新显示的大小
    public abstract void update();

    //扫描结束
    public abstract void scanFinish();

    //清理，结束时必须调用onCleanFinished
    public abstract void cleanJunk();

    //选中要清理的大小
    public abstract long getCleanJunkSize();

    public void setListener(CleanJunListener listener) {
        mListener = listener;
    }

    public boolean isCleanFinished() {
        return mIsCleanFinished;
    }

    /**
     * With no listener set, the change is dropped; nothing is kept for a listener that is set
     * later.
     */
    protected void selectSizeChanged() {
        if (mListener != null) {
            mListener.onSelectSizeChanged();
        }
    }

    /**
     * 清理结束。可以在工作线程上调用，监听在主线程上回调。
     * 完成标记也在主线程上设置：几项同时完成时，只有最后一次回调看到全部完成。
     */
    protected void onCleanFinished() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsCleanFinished = true;
                if (mListener != null) {
                    mListener.onCleanFinished();
                }
            }
        });
    }

    //删除文件或目录
    protected void deleteFile(List<File> files) {
        // Each entry goes to FileUtils.deleteFile in list order, whether it is a file or a
        // directory.
        for (File file : files) {
            FileUtils.deleteFile(file);
        }
    }

    public interface CleanJunListener {
        void onSelectSizeChanged();

        void onCleanFinished();
    }
}
