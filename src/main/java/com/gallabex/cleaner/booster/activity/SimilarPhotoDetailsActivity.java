/*
 * Shows the photos of the similar-photo clean list in a swipeable pager, starting at the page
 * given by the "index" extra, and lets the user delete the photo on screen. onCreate fetches the
 * list from PhotoCleanManager and hands that same list object to the adapter. Deletions are made
 * in place, and notifyDataSetChanged makes the pager follow them. Each deletion needs a
 * confirmation dialog that cannot be cancelled, and the deleted path is broadcast with the
 * DELETE_SIMILARS_SELECT action.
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
import com.gallabex.cleaner.booster.model.PhotoCleanInfo;
import com.gallabex.cleaner.booster.photoclean.PhotoCleanManager;
import com.gallabex.cleaner.booster.photoclean.PhotoViewPagerAdapter;
import com.gallabex.cleaner.booster.view.CustomStyleBigDialog;
import com.gallabex.cleaner.booster.view.ViewPagerFixed;

import java.util.List;

public class SimilarPhotoDetailsActivity extends FullscreenActivity {

    private ViewPagerFixed viewPager;
    private PhotoViewPagerAdapter adapter;
    /**
     * Kept in a field so onPause can dismiss it; it stays null until the delete icon is first
     * pressed.
     */
    private CustomStyleBigDialog dialog = null;
    private TextView tvCount;
    private ImageView ivDelete, ivBack;
    /**
     * Zero-based page shown; read from the "index" extra (default 0) and re-read from the pager
     * after each delete.
     */
    private int mIndex;
    /**
     * Entries carry a row index that groups similar photos; removals here are what the adapter
     * sees.
     */
    private List<PhotoCleanInfo> mSimilarInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_photo_details);
        mIndex = getIntent().getIntExtra("index", 0);
        // Must run before initLoadView, which builds the adapter over this list.
        mSimilarInfos = PhotoCleanManager.instance().getAllPhotoCleans();
        initView();
        initLoadView();
        initClickedListener();
    }

    private void initView() {
        viewPager = (ViewPagerFixed) findViewById(R.id.view_pager);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        tvCount = (TextView) findViewById(R.id.tv_counts);
    }

    private void initClickedListener() {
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

    private void initLoadView() {
        adapter = new PhotoViewPagerAdapter(this, mSimilarInfos, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset,
                                       final int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                tvCount.setText(
                        String.format(getResources().getString(R.string.index_of_count),
                                (position + 1), mSimilarInfos.size()));
            }

            @Override
            public void onPageScrollStateChanged(final int status) {
            }
        });
        if (adapter.getCount() > 0) {
            tvCount.setText(
                    String.format(getResources().getString(R.string.index_of_count),
                            (mIndex + 1), adapter.getCount()));
            // The counter is set directly above because onPageSelected may not fire here, e.g.
            // when mIndex is 0 and the pager is already on page 0.
            viewPager.setCurrentItem(mIndex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog cannot be cancelled by the user, so it is closed here when the activity
        // pauses.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void createDialog() {
        CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.sure_to_delete_this_photo));
        // The positive button, labelled with the cancel string, only closes the dialog; the
        // negative one, labelled confirm, does the deletion.
        builder.setPositiveButton(getResources().getString(R.string.cance),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        deleteCurrentItem();
                        // One deletion can drop two entries, so the count is re-read: at zero the
                        // screen closes, otherwise the counter shows the pager's new page.
                        if (adapter.getCount() == 0) {
                            onBackPressed();
                        } else {
                            mIndex = viewPager.getCurrentItem();
                            tvCount.setText(
                                    String.format(getResources().getString(R.string.index_of_count),
                                            (mIndex + 1), adapter.getCount()));
                        }
                    }
                }
        );
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void deleteCurrentItem() {
        // Row index and path are read first because the entry is gone after the removal.
        int currentItem = viewPager.getCurrentItem();
        int rowIndex = mSimilarInfos.get(currentItem).getRowIndex();
        String path = mSimilarInfos.get(currentItem).getPath();
        mSimilarInfos.remove(currentItem);
        int index = -1;
        int count = 0;
        for (int i = 0; i < mSimilarInfos.size(); i++) {
            if (mSimilarInfos.get(i).getRowIndex() == rowIndex) {
                count++;
                index = i;
            }
        }
        // when only one entry of the same row is left, remove it as well
        if (count == 1) {
            // Example: a row holds A and B at positions 2 and 3; deleting A leaves B alone at 2,
            // so B is removed too and the list shrinks by two. With three in the row, two remain
            // and both stay.
            mSimilarInfos.remove(index);
        }
        adapter.notifyDataSetChanged();

        // Only the path the user picked is broadcast, not an entry dropped as the last one of its
        // row.
        Intent intent = new Intent();
        intent.setAction(Constants.DELETE_SIMILARS_SELECT);
        intent.putExtra("photo_path", path);
        sendBroadcast(intent);
    }
}
