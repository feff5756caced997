/*
 * Finds deletable photos and shows them in two ViewPager tabs: groups of similar camera photos and
 * a list of screenshots, with the total size selected for deletion. onCreate sets up ImageLoader,
 * the views and the tab indicator, then initData starts a worker thread. That thread reads
 * MediaStore, splits images into camera and screenshot lists, groups the camera photos through
 * PhotoUtils, and pre-checks items. It then posts LOAD_PAGER to the main-thread handler, which
 * builds the fragments, sums the checked sizes and swaps the spinner for the content. After that,
 * each fragment's listener replaces photoSize or screenshotsSize, and the header shows their sum.
 */
package com.gallabex.cleaner.booster.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.CleanerApplication;
import com.gallabex.cleaner.booster.FirebaseEventManage;
import com.gallabex.cleaner.booster.ads.ADInterstitialManager;
import com.gallabex.cleaner.booster.fragment.CleanPhotoFragment;
import com.gallabex.cleaner.booster.fragment.CleanScreenshotsFragment;
import com.gallabex.cleaner.booster.model.PhotoCleanInfo;
import com.gallabex.cleaner.booster.utils.PhotoUtils;
import com.gallabex.cleaner.booster.utils.TCommUtil;
import com.gallabex.cleaner.booster.utils.TCommonUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CleanPhotoActivity extends FullscreenActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTotalSize;

    private TextView tvPictures;
    private TextView tvScreenShots;
    private ViewPager viewPager;
    private View lineView;//游标

    /**
     * Half the screen width. It is both the indicator's width and the distance it slides between
     * tabs.
     */
    private int cellWidth;//游标移动的距离
    private CleanPhotoFragment cleanPhotoFragment;
    private CleanScreenshotsFragment cleanScrrenshotsFragment;

    private LinearLayout linContent;
    private RelativeLayout rlLoading;

    private List<Fragment> mFragments = new ArrayList<>();//存放fragement

    /**
     * 截屏图片集合
     */
    private List<PhotoCleanInfo> screenshotsInfos = new ArrayList<>();
    /**
     * Images whose folder is named camera. Filled on the worker thread and used only as input to
     * grouping.
     */
    private List<PhotoCleanInfo> similarPhotoInfos = new ArrayList<>();
    /**
     * 所有列表图片重复集合（嵌套）
     */
    private List<List<PhotoCleanInfo>> listPhotoInfos = new ArrayList<>();

    /**
     * 选中需要删除的图片大小总和
     */
    private long photoSize = 0;
    /**
     * Byte total of selected screenshots. Set first by setTotalSize, then replaced by the
     * screenshots fragment's listener.
     */
    private long screenshotsSize = 0;
    private final int LOAD_PAGER = 0;

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread even though the worker thread sends the message.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sent only after all three loading steps have finished on the worker thread, so the
            // lists are complete before the fragments receive them.
            if (msg.what == LOAD_PAGER) {
                loadPageData();
                linContent.setVisibility(View.VISIBLE);
                rlLoading.setVisibility(View.GONE);
                //计算默认选中的图片大小总和
                setTotalSize();
                tvTotalSize.setText(getTotolString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_photo);
        //初始化ImageLoad
        try {
            // ImageLoader is a process-wide singleton and may be initialised only once. Catching
            // the exception lets the screen load even if setup fails.
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(this)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .denyCacheImageMultipleSizesInMemory()
                        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                        .memoryCacheSize(5 * 1024 * 1024) // 5 Mb
                        .diskCacheSize(10 * 1024 * 1024) // 10 Mb
                        .diskCacheFileCount(600)
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .build();
                ImageLoader.getInstance().init(imageLoaderConfiguration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initView must run first, because initLineView uses lineView and initData toggles
        // linContent and rlLoading.
        initView();//初始化view
        initLineView();//初始化底部游标
        initData();//初始化数据

        // The interstitial ad is preloaded only when a network connection exists.
        if (TCommUtil.checkNetWorkConnection(CleanPhotoActivity.this)) {//有网络时预加载插屏广告
            ADInterstitialManager.getInstance().loadAd(CleanerApplication.getContext());
        }

        FirebaseEventManage.logEvent("photoclean_enter");
    }

    //初始化数据
    private void initData() {
        linContent.setVisibility(View.GONE);
        rlLoading.setVisibility(View.VISIBLE);

        //在子线程读取全部可清理图片数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                //读取系统图片
                initSystemImages();
                //读取重复图片
                initSimilarImages();
                //读取截屏图片
                initScreenshotsImages();
                // Message.obtain reuses a pooled Message instead of allocating a new one.
                Message msg = Message.obtain();
                msg.what = LOAD_PAGER;
                handler.sendMessage(msg);
            }
        }).start();

    }

    //初始化控件
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        lineView = findViewById(R.id.line_view);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tvTotalSize = (TextView) findViewById(R.id.tv_totla_size);
        tvPictures = (TextView) findViewById(R.id.tv_pictures);
        tvScreenShots = (TextView) findViewById(R.id.tv_screen_shots);
        linContent = (LinearLayout) findViewById(R.id.lin_content);
        rlLoading = (RelativeLayout) findViewById(R.id.rl_loading);

        ivBack.setOnClickListener(this);
        tvPictures.setOnClickListener(this);
        tvScreenShots.setOnClickListener(this);
    }

    /**
     * Both fragments receive the same list objects this activity filled, not copies.
     */
    private void loadPageData() {
        //适配viewpager数据
        cleanPhotoFragment = CleanPhotoFragment.getNewFragement(this,
                listPhotoInfos);
        cleanScrrenshotsFragment = CleanScreenshotsFragment.getNewFragement(this,
                screenshotsInfos);
        cleanPhotoFragment
                .setOnDeletePhotoClickedListener(new CleanPhotoFragment.onDeletePhotoClickedListener() {

                    @Override
                    public void onPhotoSizeClicked(long size) {
                        // The listener reports the fragment's whole selected total, so it replaces
                        // the field instead of adding to it.
                        photoSize = size;
                        tvTotalSize.setText(getTotolString());
                    }
                });

        cleanScrrenshotsFragment
                .setOnDeleteScreenshotsClickedListener(new CleanScreenshotsFragment.onDeleteScreenshotsClickedListener() {

                    @Override
                    public void onScreenshotsSizeClicked(long size) {
                        screenshotsSize = size;
                        tvTotalSize.setText(getTotolString());
                    }
                });

        mFragments.add(cleanPhotoFragment);
        mFragments.add(cleanScrrenshotsFragment);
        FragmentManager fm = getSupportFragmentManager();
        TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(fm);
        viewPager.setAdapter(adapter);
        // A limit of 1 keeps both pages alive, since there are only two.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                setCurrentTitle(position);
            }
        });
    }

    //计算默认选中的图片大小总和
    private void setTotalSize() {
        // Adds onto the current fields, so it relies on being called once, from the handler, while
        // both are still 0. Every item in a group is counted except the last, which
        // initSimilarImages left unchecked. For example, a group of three 2 MB photos adds 4 MB.
        // Every screenshot is counted because initScreenshotsImages checked them all.
        if (listPhotoInfos != null && listPhotoInfos.size() > 0) {
            for (int i = 0; i < listPhotoInfos.size(); i++) {

                for (int j = 0; j < listPhotoInfos.get(i).size(); j++) {
                    if (listPhotoInfos.get(i).get(j).isChecked()) {
                        photoSize += listPhotoInfos.get(i).get(j).getSize();
                    }
                }
            }
        }
        if (screenshotsInfos != null && screenshotsInfos.size() > 0) {
            for (int i = 0; i < screenshotsInfos.size(); i++) {
                screenshotsSize += screenshotsInfos.get(i).getSize();
            }
        }
    }

    /**
     * Position 0 is the photo groups and position 1 the screenshots, matching the indexes used in
     * onClick and setCurrentTitle. getItem returns the stored fragment instances.
     */
    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (mFragments != null) {
                return mFragments.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            if (mFragments != null) {
                return mFragments.size();
            }
            return 0;
        }
    }

    /**
     * Bytes to megabytes with one decimal. Example: 524288 bytes is 0.5 MB; "#.0" formats it as
     * ".5", so "0" is prefixed to give "0.5". 3670016 bytes gives "3.5"; under 0.05 MB shows "0";
     * from 0.95 MB "#.0" rounds to "1.0", which gets no "0".
     */
    private String getTotolString() {
        double total = (double) (photoSize + screenshotsSize) / 1024 / 1024;
        DecimalFormat df = new DecimalFormat("#.0");
        if (total < 0.05) {
            return "0";
        } else if (total < 0.95) {
            return 0 + df.format(total);
        } else {
            return (df.format(total));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                FirebaseEventManage.logEvent("photoclean_backClicked");
                onBackPressed();
                break;
            case R.id.tv_pictures:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_screen_shots:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The ad notice is sent before super finishes the activity. overridePendingTransition must
        // come after that finish for the fade to apply.
        AppSettings.notifyMainPageShowIntertitialAd();
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);

    }


    /**
     * 初始化游标位置
     */
    private void initLineView() {
        // The indicator is sized to one tab and starts under the first tab with no left margin.
        // setCurrentTitle then moves it with translationX.
        cellWidth = TCommonUtils.getScreenWidth(this) / 2;
        ViewGroup.LayoutParams layoutParams = lineView.getLayoutParams();
        layoutParams.width = cellWidth;
        lineView.setLayoutParams(layoutParams);
        ViewGroup.MarginLayoutParams mMarginParams = (ViewGroup.MarginLayoutParams) lineView
                .getLayoutParams();
        mMarginParams.leftMargin = 0;
        lineView.setLayoutParams(mMarginParams);
    }


    /**
     * 移动游标并设置标题颜色
     * position tab页下标
     */
    private void setCurrentTitle(int position) {
        // The selected tab's title is disabled, so clicking it again does nothing, and the other
        // title is enabled. The slide always runs the full 300 ms from the other tab's position,
        // e.g. 0 to cellWidth when page 1 is selected.
        ObjectAnimator animator;
        if (position == 0) {
            tvPictures.setEnabled(false);
            tvScreenShots.setEnabled(true);
            animator = ObjectAnimator.ofFloat(lineView, "translationX",
                    cellWidth, 0f);
            animator.setDuration(300);
            animator.start();
        } else {
            tvPictures.setEnabled(true);
            tvScreenShots.setEnabled(false);
            animator = ObjectAnimator.ofFloat(lineView, "translationX",
                    0f, cellWidth);
            animator.setDuration(300);
            animator.start();

        }
    }

    /**
     * Does not call super, so the framework saves no view or fragment state for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * 初始化系统图片数据
     */
    private void initSystemImages() {

        // Asks MediaStore for JPEG and PNG images only, newest DATE_TAKEN first. Runs on the
        // worker thread.
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();

        // 只查询jpeg和png的图片
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or " +
                        MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                // 获取图片的路径
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // 获取该图片的拍照时间
                Long dateTaken = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                // 获取该图片的大小
                Long imageSize = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE));

                // Rows with no path, or a non-positive date taken or size, are skipped.
                if (!TextUtils.isEmpty(path) && dateTaken > 0 && imageSize > 0) {

                    File parentFile = new File(path).getParentFile();
                    if (parentFile != null) {
                        // 该图片的父路径名
                        String dirPath = parentFile.getName().toLowerCase();
                        if (!TextUtils.isEmpty(dirPath)) {
                            if (TextUtils.equals(dirPath, "camera")) {
                                PhotoCleanInfo photoCleanInfo = new PhotoCleanInfo();
                                photoCleanInfo.setPath(path);
                                photoCleanInfo.setTakeTime(dateTaken);
                                photoCleanInfo.setSize(imageSize);
                                similarPhotoInfos.add(photoCleanInfo);
                            } else if (TextUtils.equals(dirPath, "screenshots")) {
                                PhotoCleanInfo photoCleanInfo = new PhotoCleanInfo();
                                photoCleanInfo.setPath(path);
                                photoCleanInfo.setSize(imageSize);
                                screenshotsInfos.add(photoCleanInfo);
                            }
                        }
                    }
                }
            }
            mCursor.close();
        }
    }

    /**
     * 分析整理重复图片
     */
    private void initSimilarImages() {
        // Only groups of two or more photos are kept. A photo with no similar match never appears
        // in listPhotoInfos.
        List<List<PhotoCleanInfo>> allSimilarPhotoInfos =
                PhotoUtils.getAllSimilarPhotoInfos(CleanPhotoActivity.this, similarPhotoInfos);
        if (allSimilarPhotoInfos != null && allSimilarPhotoInfos.size() > 0) {
            for (int i = 0; i < allSimilarPhotoInfos.size(); i++) {
                if (allSimilarPhotoInfos.get(i).size() >= 2) {
                    listPhotoInfos.add(allSimilarPhotoInfos.get(i));
                }
            }
        }
        /**
         * 设置同类图片所在行号
         */
        for (int i = 0; i < listPhotoInfos.size(); i++) {
            // The row index is the group's position in listPhotoInfos. Every photo in a group
            // except the last is pre-checked, so one copy is kept by default. A group of three has
            // its first two checked.
            for (int j = 0; j < listPhotoInfos.get(i).size(); j++) {
                listPhotoInfos.get(i).get(j).setRowIndex(i);
                if (j == listPhotoInfos.get(i).size() - 1) {//最后个默认不选中
                    listPhotoInfos.get(i).get(j).setChecked(false);
                } else {
                    listPhotoInfos.get(i).get(j).setChecked(true);
                }
            }
        }
    }


    //初始化截屏图片列表
    private void initScreenshotsImages() {
        // Every screenshot starts checked, which is why setTotalSize sums all their sizes.
        if (screenshotsInfos != null && screenshotsInfos.size() > 0) {
            for (int i = 0; i < screenshotsInfos.size(); i++) {
                //默认全部选中
                screenshotsInfos.get(i).setChecked(true);
            }
        }
    }

}
