package com.gallabex.cleaner.booster.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.junkclean.BaseCleanJunScanItem;
import com.gallabex.cleaner.booster.junkclean.CacheCleanUtils;
import com.gallabex.cleaner.booster.junkclean.ExpandableLayout;
import com.gallabex.cleaner.booster.junkclean.SystemCacheItem;
import com.gallabex.cleaner.booster.utils.FileUtils;

/**
 * Junk-scan row for the system caches. Its content is a SystemCacheItem card, always open, from
 * which the user cleans them through the accessibility service; the one-key clean leaves them.
 */
public class DeepCleanItem extends BaseCleanJunScanItem {
    private SystemCacheItem mSystemCacheItem;

    /**
     * context must be the activity: SystemCacheItem starts SystemCacheListActivity with a
     * transition on it.
     */
    public DeepCleanItem(Context context, CacheCleanUtils cacheCleanUtils) {
        super(context, cacheCleanUtils);
    }

    @Override
    protected void initData() {
        tvCleanJunkTitle.setText(R.string.system_cache);
        tvCleanJunkContent.setVisibility(View.GONE);
        tvCleanJunkSize.setText(FileUtils.formatFileSize(mCacheCleanUtils.getSysCacheSize()));
        ivCleanJunkIcon.setImageResource(R.drawable.deep_sys_cache);
        ivCleanJunkDetailIcon.setVisibility(View.INVISIBLE);
        cbCleanJunk.setVisibility(View.INVISIBLE);

        // The card takes the place of the details list in the row's content area.
        View lvJunkDetails = mRootView.findViewById(R.id.lv_junk_details);
        lvJunkDetails.setVisibility(View.GONE);
        mSystemCacheItem = new SystemCacheItem(mContext, mCacheCleanUtils);
        ((ViewGroup) lvJunkDetails.getParent()).addView(mSystemCacheItem);
        exlyt.show();
        exlyt.setOnHeaderClickedListener(new ExpandableLayout.OnHeaderClickedListener() {
            @Override
            public void openContent() {

            }

            @Override
            public void closeContent() {

            }

            @Override
            public boolean headerClicked() {
                // The card stays open.
                return true;
            }
        });
    }

    @Override
    public void update() {
        tvCleanJunkSize.setText(FileUtils.formatFileSize(mCacheCleanUtils.getSysCacheSize()));
        mSystemCacheItem.update();
    }

    @Override
    public void scanFinish() {
        update();
    }

    @Override
    public void cleanJunk() {
        // Never called: system caches are cleaned only from the card.
    }

    @Override
    public long getCleanJunkSize() {
        // Not part of what the one-key clean deletes.
        return 0;
    }
}
