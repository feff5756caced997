package com.gallabex.cleaner.booster.junkclean;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 缩略图（DCIM/.thumbnails）这一项，默认选中，选中时才计算大小。
 */
public class ThumbnailScanItem extends BaseCleanJunScanItem {
    private List<File> mAllThumbnail;

    public ThumbnailScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
        super(context, cacheCleanUtils);
    }

    @Override
    protected void initData() {
        tvCleanJunkTitle.setText(R.string.junk_thumbnail);
        tvCleanJunkContent.setText(R.string.junk_selected);
        tvCleanJunkSize.setText("0B");
        ivCleanJunkIcon.setImageResource(R.drawable.junk_thumbnail);
        ivCleanJunkDetailIcon.setVisibility(View.INVISIBLE);

        mIsSelected = true;
        cbCleanJunk.setVisibility(View.VISIBLE);
        cbCleanJunk.setChecked(mIsSelected);
        cbCleanJunk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mIsSelected = b;
                selectSizeChanged();
            }
        });
        exlyt.setOnHeaderClickedListener(new ExpandableLayout.OnHeaderClickedListener() {
            @Override
            public void openContent() {

            }

            @Override
            public void closeContent() {

            }

            @Override
            public boolean headerClicked() {
                cbCleanJunk.setChecked(!mIsSelected);
                return true;
            }
        });
    }

    @Override
    public void update() {
        mCleanSize = mCacheCleanUtils.getThumbnailSize();
        tvCleanJunkSize.setText(FileUtils.formatFileSize(mCleanSize));
    }

    @Override
    public void scanFinish() {
        mAllThumbnail = mCacheCleanUtils.getAllThumbnail();
    }

    @Override
    public void cleanJunk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mIsSelected) {
                    deleteFile(mAllThumbnail);
                }
                onCleanFinished();
            }
        }).start();
    }

    @Override
    public long getCleanJunkSize() {
        return mIsSelected ? mCleanSize : 0;
    }
}
