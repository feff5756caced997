/*
 * The same row as the cache item, with a different title, icon, total and file list, all taken
 * from the scanner's thumbnail results.
 */
package com.gallabex.cleaner.booster.junkclean;

import android.content.Context;

import com.gallabex.clean.booster.R;

import java.io.File;
import java.util.List;

/**
 * 缩略图（DCIM/.thumbnails）这一项，和应用缓存一项一样，默认选中，选中时才计算大小。
 */
public class ThumbnailScanItem extends CacheScanItem {

    public ThumbnailScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
        super(context, cacheCleanUtils);
    }

    @Override
    protected int getTitle() {
        return R.string.junk_thumbnail;
    }

    @Override
    protected int getIcon() {
        return R.drawable.junk_thumbnail;
    }

    @Override
    protected long getSize() {
        return mCacheCleanUtils.getThumbnailSize();
    }

    @Override
    protected List<File> getFiles() {
        // Each thumbnail file is listed on its own, so cleaning deletes the files one by one
        // rather than the folder.
        return mCacheCleanUtils.getAllThumbnail();
    }
}
