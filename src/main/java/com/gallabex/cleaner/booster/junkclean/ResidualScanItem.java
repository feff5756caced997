/*
 * Provides the "residual" row of the junk-clean list, built on BaseCleanJunScanItem. initData sets
 * up the header and a checkbox that starts selected, and tapping the header toggles that checkbox.
 * update shows the residual size taken from CacheCleanUtils. scanFinish stores the
 * unused-directory list that cleanJunk later deletes on a background thread. cleanJunk deletes
 * only when the row is selected.
 */
package com.gallabex.cleaner.booster.junkclean;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.utils.FileUtils;

import java.io.File;
import java.util.List;

public class ResidualScanItem extends BaseCleanJunScanItem {
	private List<File> mAllUnusedDir;

	public ResidualScanItem(Context context, CacheCleanUtils cacheCleanUtils) {
		super(context, cacheCleanUtils);
	}

	@Override
	protected void initData() {
		tvCleanJunkTitle.setText(R.string.junk_residual);
		tvCleanJunkContent.setText(R.string.junk_selected);
		tvCleanJunkSize.setText("0B");
		ivCleanJunkIcon.setImageResource(R.drawable.junk_residual);
		ivCleanJunkDetailIcon.setVisibility(View.INVISIBLE);

		mIsSelected = true;
		cbCleanJunk.setVisibility(View.VISIBLE);
		cbCleanJunk.setChecked(mIsSelected);
		// Every selection change, including those made by header clicks, goes through this
		// listener, so mIsSelected and selectSizeChanged stay in step.
		cbCleanJunk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				mIsSelected = isChecked;
				selectSizeChanged( );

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
				// The header toggles the checkbox instead of changing mIsSelected directly, so the
				// listener above does the update.
				cbCleanJunk.setChecked(!mIsSelected);
				return true;
			}
		});
	}

	@Override
	public void update() {
		mCleanSize = mCacheCleanUtils.getResidualSize();
		String sizeText = FileUtils.formatFileSize(mCleanSize);
		tvCleanJunkSize.setText(sizeText);
	}

	@Override
	public void scanFinish() {
		// The directory list is captured here; cleanJunk works from this snapshot, so it must run
		// after scanFinish.
		mAllUnusedDir = mCacheCleanUtils.getAllUnusedDir();
		ApkUtils.getAllInstalledApk(mContext);
	}

	@Override
	public void cleanJunk() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mIsSelected) {
					deleteFile(mAllUnusedDir);
				}
				// onCleanFinished is called on the worker thread whether or not anything was
				// deleted.
				onCleanFinished( );
			}
		}).start( );
	}

	@Override
	public long getCleanJunkSize() {
		// An unselected row reports 0 so it drops out of the selected total.
		return mIsSelected ? mCleanSize : 0;
	}
}
