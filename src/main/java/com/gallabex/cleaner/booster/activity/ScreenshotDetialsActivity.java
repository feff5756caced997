/*
 * Shows screenshots from PhotoCleanManager in a swipeable pager, starting at the index passed in
 * the Intent, with an index-of-count label kept in step with the selected page. The delete button
 * opens a confirmation dialog. Its confirm action removes the current image from the media store,
 * the file system and the PhotoInfoDAO table. It then drops the image from the list, refreshes the
 * pager and broadcasts the deleted path. The screen closes when the last image is deleted.
 */
package com.gallabex.cleaner.booster.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.DAO.PhotoInfoDAO;
import com.gallabex.cleaner.booster.model.PhotoCleanInfo;
import com.gallabex.cleaner.booster.photoclean.PhotoCleanManager;
import com.gallabex.cleaner.booster.photoclean.PhotoViewPagerAdapter;
import com.gallabex.cleaner.booster.utils.FileUtils;
import com.gallabex.cleaner.booster.utils.MediaImageUtils;
import com.gallabex.cleaner.booster.view.CustomStyleBigDialog;
import com.gallabex.cleaner.booster.view.ViewPagerFixed;

import java.util.List;

public class ScreenshotDetialsActivity extends FullscreenActivity {

    private ViewPagerFixed viewPager;
    private ImageView ivBack;
    private ImageView ivDelete;
    private TextView tvCount;
    private int mIndex;
    private List<PhotoCleanInfo> mInfos;
    private PhotoViewPagerAdapter adapter;
    /**
     * Kept so onPause can dismiss an open confirmation.
     */
    private CustomStyleBigDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshot_detials);
        initView();
        initDate();
        initClicked();
    }

    private void initView() {
        viewPager = findViewById(R.id.view_pager);
        ivBack = findViewById(R.id.iv_back);
        ivDelete = findViewById(R.id.iv_delete);
        tvCount = findViewById(R.id.tv_counts);
    }

    private void initClicked() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is not cancelable, so the back key cannot close it; dismissing it here closes
        // it whenever the screen leaves the foreground.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private void createDialog() {
        CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.sure_to_delete_this_screenshots));
        // The positive button carries the cancel label and only dismisses; the negative button
        // below carries the confirm label and runs the delete.
        builder.setPositiveButton(getResources().getString(R.string.cance),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // The path is read before the list entry is removed, because
                            // afterwards the same index refers to the next screenshot.
                            int index = viewPager.getCurrentItem();
                            String path = mInfos.get(index).getPath();
                            // Deletion goes media store, file, database row, then the in-memory
                            // list; an exception at any step is printed and every step after it is
                            // skipped.
                            MediaImageUtils.deleteByPath(ScreenshotDetialsActivity.this, path);
                            FileUtils.deleteBitmapByFilePath(path);
                            PhotoInfoDAO dao = new PhotoInfoDAO(ScreenshotDetialsActivity.this);
                            dao.deleteByPath(path);
                            mInfos.remove(index);
                            adapter.notifyDataSetChanged();
                            // With no items left the screen closes, but the method carries on, so
                            // the broadcast below is still sent.
                            if (adapter.getCount() == 0) {
                                onBackPressed();
                            }
                            // Read again after the refresh rather than reusing index, since the
                            // pager's current item can differ once the list shrinks.
                            mIndex = viewPager.getCurrentItem();
                            if (mInfos != null && mInfos.size() > 0) {
                                tvCount.setText(String.format(getResources().getString(R.string.index_of_count), mIndex + 1, mInfos.size()));
                            }
                            Intent intent = new Intent();
                            // The broadcast carries the deleted path under delete_path so
                            // receivers of DELETE_SCREENSHOTS_DETIAL can drop the same entry.
                            intent.setAction(Constants.DELETE_SCREENSHOTS_DETIAL);
                            intent.putExtra("delete_path", path);
                            sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void initDate() {
        // The start position comes from the index extra, defaulting to 0; the counter is
        // one-based, so index 0 of 5 items reads as 1 of 5.
        mIndex = getIntent().getIntExtra("index", 0);
        mInfos = PhotoCleanManager.instance().getAllPhotoCleans();
        // With a null or empty list the counter is left unset.
        if (mInfos != null && mInfos.size() > 0) {
            tvCount.setText(String.format(getResources().getString(R.string.index_of_count), mIndex + 1, mInfos.size()));
        }
        adapter = new PhotoViewPagerAdapter(this, mInfos, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                viewPager.setCurrentItem(index);
                if (mInfos != null && mInfos.size() > 0) {
                    tvCount.setText(String.format(getResources().getString(R.string.index_of_count), index + 1, mInfos.size()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The start position is applied only when the adapter has items.
        if (adapter.getCount() > 0) {
            viewPager.setCurrentItem(mIndex);
        }

    }
}
