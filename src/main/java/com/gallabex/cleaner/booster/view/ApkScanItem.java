/*
 * Shows the unused APK files found by CacheCleanUtils as one expandable junk-scan row, with a
 * checkable list beneath it. update and scanFinish re-fetch the list, and updateUI sums the
 * selected and total sizes into the header and the inherited mCleanSize and total fields. Tapping
 * a list row or its checkbox flips that APK's isSelected flag and calls update, so the header
 * follows each tap. cleanJunk deletes the selected files on a new thread and then calls
 * onCleanFinished.
 */
package com.gallabex.cleaner.booster.view;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.junkclean.BaseCleanJunScanItem;
import com.gallabex.cleaner.booster.junkclean.CacheCleanUtils;
import com.gallabex.cleaner.booster.junkclean.ExpandableLayout;
import com.gallabex.cleaner.booster.model.ApkInfo;
import com.gallabex.cleaner.booster.utils.FileUtils;

import java.io.File;
import java.util.List;

public class ApkScanItem extends BaseCleanJunScanItem {
    private List<ApkInfo> mAllUnusedApk;
    private JunkAdapter mAdapter;
    private ListView lvJunkDetails;
    /**
     * mAdapter is created only in initData, so the notify call needs initData to have already run
     * from the super constructor. Neither field has an initializer, so whatever initData sets is
     * not overwritten after super returns.
     */
    public ApkScanItem(Context context,CacheCleanUtils cacheCleanUtils){
        super(context,cacheCleanUtils);
        mAllUnusedApk = mCacheCleanUtils.getAllUnusedApk();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        tvCleanJunkContent.setVisibility(View.VISIBLE);
        tvCleanJunkTitle.setText(R.string.junk_apk);
        String content = String.format(mContext.getResources().getString(R.string
                .junk_selected), "0B");
        tvCleanJunkContent.setText(content);
        tvCleanJunkSize.setText("0B");
        this.cbCleanJunk.setVisibility(View.INVISIBLE);
        ivCleanJunkIcon.setImageResource(R.drawable.jun_apk);
        ivCleanJunkDetailIcon.setVisibility(View.VISIBLE);
        ivCleanJunkDetailIcon.setImageResource(R.drawable.junk_details_close);
        lvJunkDetails = (ListView) mRootView.findViewById(R.id.lv_junk_details);
        mAdapter = new JunkAdapter(this);
        lvJunkDetails.setAdapter(mAdapter);
        exlyt.setOnHeaderClickedListener(new ExpandableLayout.OnHeaderClickedListener() {
            @Override
            public void openContent() {
                ivCleanJunkDetailIcon.setImageResource(R.drawable.junk_details_open);
            }

            @Override
            public void closeContent() {
                ivCleanJunkDetailIcon.setImageResource(R.drawable.junk_details_close);
            }

            @Override
            public boolean headerClicked() {
                return false;
            }
        });
    }

    @Override
    public void update() {
        mAllUnusedApk = mCacheCleanUtils.getAllUnusedApk();
        updateUI();
    }

    @Override
    public void scanFinish() {
        mAllUnusedApk = mCacheCleanUtils.getAllUnusedApk();
        updateUI();
        if (!exlyt.isOpened()) {
            ivCleanJunkDetailIcon.setImageResource(R.drawable.junk_details_open);
            exlyt.show();
        }
    }

    /**
     * Example: APKs of 1000, 2000 and 3000 bytes with the first and third selected give mCleanSize
     * 4000 and total 6000. The size label shows 4000 formatted, and the content line shows the
     * cleanable label plus 6000 formatted. A null or empty list leaves both sums and labels at
     * their previous values and only refreshes the adapter.
     */
    private void updateUI() {
        if (mAllUnusedApk != null && mAllUnusedApk.size() > 0) {
            // Both sums restart at zero because updateUI runs on every toggle; without this each
            // call would add onto the last.
            mCleanSize = 0;
            total = 0;
            for (int i = 0; i < mAllUnusedApk.size(); i++) {
                if (mAllUnusedApk.get(i).isSelected) {
                    mCleanSize += mAllUnusedApk.get(i).size;
                }
                total += mAllUnusedApk.get(i).size;
            }
            String cleansize = Formatter.formatFileSize(mContext, mCleanSize);
            String totalsize = mContext.getResources().getString(R.string.cleanadble) + " " + Formatter.formatFileSize(mContext, total);
            tvCleanJunkContent.setText(totalsize);
            tvCleanJunkSize.setText(cleansize);
            selectSizeChanged();
        }
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    @Override
    public long getCleanJunkSize() {
        return mCleanSize;
    }

    @Override
    public void cleanJunk() {
        // Deletion runs off the calling thread, and a file that fails to delete is printed while
        // the loop goes on. onCleanFinished runs on this worker thread once the loop ends, even
        // when nothing was selected or the list is empty. The list itself is not changed here.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mAllUnusedApk != null && mAllUnusedApk.size() != 0) {
                    for (int k = 0; k < mAllUnusedApk.size(); k++) {
                        if (mAllUnusedApk.get(k).isSelected) {
                            try {
                                FileUtils.deleteFile(new File(mAllUnusedApk.get(k).apkPath));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                onCleanFinished();
            }
        });
        thread.start();
    }

    /**
     * Rows are known only by position: getItem returns the position and getItemId is always 0.
     */
    private class JunkAdapter extends BaseAdapter {
        private BaseCleanJunScanItem mJunScanItem;

        public JunkAdapter(BaseCleanJunScanItem scanItem) {
            this.mJunScanItem = scanItem;
        }

        @Override
        public int getCount() {
            return mAllUnusedApk != null ? mAllUnusedApk.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.view_item_junk_details, null);
                holder = new ViewHolder();
                holder.cbJunkDetails = (CheckBox) view.findViewById(R.id.cb_junk_details);
                holder.tvJunkDetailsSize = (TextView) view.findViewById(R.id.tv_junk_details_size);
                holder.tvJunkDetailsName = (TextView) view.findViewById(R.id.tv_junk_details_name);
                holder.ivJunkDetailsIcon = (ImageView) view.findViewById(R.id.iv_junk_details_icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // This runs only for positions below getCount, which is 0 when the list is null, so
            // the list is non-null here. Damaged APKs get a generic label and icon instead of
            // their own name and icon.
            if (!mAllUnusedApk.get(position).isDamaged) {
                holder.tvJunkDetailsName.setText(mAllUnusedApk.get(position).appName);
                holder.ivJunkDetailsIcon.setImageDrawable(mAllUnusedApk.get(position).icon);
            } else {
                holder.tvJunkDetailsName.setText(viewGroup.getContext().getResources().getString(R.string.damaged_apk));
                holder.ivJunkDetailsIcon.setImageResource(R.drawable.junk_damaged_apk);
            }
            holder.cbJunkDetails.setChecked(mAllUnusedApk.get(position).isSelected);
            holder.tvJunkDetailsSize.setText(FileUtils.formatFileSize(mAllUnusedApk.get(position).size));

            // Listeners are set on every bind because a recycled view now stands for a different
            // position. The checkbox and the whole row flip the same flag.
            holder.cbJunkDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAllUnusedApk.get(position).isSelected = !mAllUnusedApk.get(position).isSelected;
                    mJunScanItem.update();
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mAllUnusedApk.get(position).isSelected = !mAllUnusedApk.get(position).isSelected;
                    mJunScanItem.update();
                }
            });

            return view;
        }

        class ViewHolder {
            CheckBox cbJunkDetails;
            TextView tvJunkDetailsName;
            TextView tvJunkDetailsSize;
            ImageView ivJunkDetailsIcon;
        }
    }
}
