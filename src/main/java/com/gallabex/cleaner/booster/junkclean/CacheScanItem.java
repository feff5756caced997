package com.gallabex.cleaner.booster.junkclean;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.utils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 应用缓存（Android/data/<包名>/cache）这一项，默认选中，选中时才计算大小。
 * 缩略图一项继承它，只换下面的标题、图标、大小和文件。
 */
public class CacheScanItem extends BaseCleanJunScanItem {
    private List<File> mFiles;

    public CacheScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
        super(context, cacheCleanUtils);
    }

    @Override
    protected void initData() {
        tvCleanJunkTitle.setText(getTitle());
        tvCleanJunkContent.setText(R.string.junk_selected);
        tvCleanJunkSize.setText("0B");
        ivCleanJunkIcon.setImageResource(getIcon());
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
                if (mIsSelected) {
                    deleteFile(mFiles);
                }
                onCleanFinished();
            }
        }).start();
    }

    @Override
    public long getCleanJunkSize() {
        return mIsSelected ? mCleanSize : 0;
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
