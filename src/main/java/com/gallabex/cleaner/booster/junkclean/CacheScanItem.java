/*
 * Junk row for the per-app cache folders. update shows the scanner's running cache total,
 * scanFinish keeps the folder list, and cleanJunk deletes that list on a worker thread. Subclasses
 * change only the four hooks at the bottom.
 */
package com.gallabex.cleaner.booster.junkclean;

import android.content.Context;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 应用缓存（Android/data/<包名>/cache）这一项。选中和勾选框的处理沿用残留文件一项：默认选中，选中时才计算大小。
 * 缩略图一项继承它，只换下面的标题、图标、大小和文件。
 */
public class CacheScanItem extends ResidualScanItem {
    private List<File> mFiles;

    public CacheScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
        super(context, cacheCleanUtils);
    }

    @Override
    protected void initData() {
        super.initData();
        tvCleanJunkTitle.setText(getTitle());
        ivCleanJunkIcon.setImageResource(getIcon());
    }

    @Override
    public void update() {
        // mCleanSize follows the scanner's running total on each update.
        mCleanSize = getSize();
        tvCleanJunkSize.setText(FileUtils.formatFileSize(mCleanSize));
    }

    @Override
    public void scanFinish() {
        mFiles = getFiles();
    }

    @Override
    public void cleanJunk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A row that is not selected deletes nothing but still reports completion, so the
                // screen's wait for every row to finish can end.
                if (mIsSelected) {
                    deleteFile(mFiles);
                }
                onCleanFinished();
            }
        }).start();
    }

    protected int getTitle() {
        return R.string.junk_cache;
    }

    protected int getIcon() {
        return R.drawable.junk_cache;
    }

    //扫描到的大小
    protected long getSize() {
        return mCacheCleanUtils.getCacheSize();
    }

    //清理时删除的文件或目录
    protected List<File> getFiles() {
        return mCacheCleanUtils.getAllCacheDir();
    }
}
