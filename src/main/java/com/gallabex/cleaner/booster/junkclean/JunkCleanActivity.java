/*
 * Runs a junk scan under a rotating scan overlay, then lists the items found and cleans the
 * selected ones under a loading overlay before opening the completion screen. CacheCleanUtils
 * reports progress through an observer whose callbacks post messages to mHandler. The handler
 * refreshes the scanning path and, when the scan ends, builds the scan items once the overlay has
 * shown for at least three seconds. Each BaseCleanJunScanItem reports back through
 * onSelectSizeChanged, which totals the button label, and through onCleanFinished, which starts
 * the final progress animation once every item except DeepCleanItem is done. mCurrentCacheSize,
 * mIsHandlerMsg and scanAniStart are shared between the observer callbacks and the handler.
 */
package com.gallabex.cleaner.booster.junkclean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.CleanerApplication;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.FirebaseEventManage;
import com.gallabex.cleaner.booster.activity.CompletedActivity;
import com.gallabex.cleaner.booster.activity.FullscreenActivity;
import com.gallabex.cleaner.booster.ads.ADInterstitialManager;
import com.gallabex.cleaner.booster.utils.FileUtils;
import com.gallabex.cleaner.booster.utils.PermissionsUtils;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;
import com.gallabex.cleaner.booster.utils.TCommUtil;
import com.gallabex.cleaner.booster.view.ApkScanItem;
import com.gallabex.cleaner.booster.view.DeepCleanItem;
import com.gallabex.cleaner.booster.view.countview.CounterView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 清理垃圾
 */
public class JunkCleanActivity extends FullscreenActivity implements View.OnClickListener, BaseCleanJunScanItem.CleanJunListener {
    //整个View的容器
    private RelativeLayout rl_root;
    //提示 X.x MB junks found
    private CounterView tvCleanSize; // X.x
    private TextView tvCleanSizeType; // MB
    //底部一键清理按钮
    private Button btnJunkClean;
    //返回
    private ImageView ivTitleBack;
    //扫描文件
    private TextView tvScanDir;
    //清理的项
    private LinearLayout llytCleanItem;
    //扫描view根节点
    private RelativeLayout rl_scan_view;
    //中间旋转的view容器
    private RelativeLayout rl_scan_container;
    //旋转的线
    private View view_scan_line;
    //清理项的容器
    private ScrollView sv_clean_item;

    //中间的文本提示
    private TextView iv_scan_title;

    //无障碍权限是否可用
    private boolean bAccessibilityAble = false;

    //清理的数据源
    private List<BaseCleanJunScanItem> mScanData;
    //缓存清理的工具类
    private CacheCleanUtils mCacheCleanUtils;
    private Context context;
    private DecimalFormat mDf;
    //是否处理的handler的消息
    private boolean mIsHandlerMsg = false;
    //比较的缓存大小，初始1M，每次超过后乘3
    private long mCurrentCacheSize = 1 * 1024 * 1024;
    //扫描中
    private final int MSG_SCANNING = 0;
    //扫描完成
    private final int MSG_SCAN_FINISH = 1;

    //改变波的高度
    private final int MSG_CHANGE_WAVE_LEVEL = 2;

    /**
     * Start time of the scan overlay, set in showScanAni; the finish handler measures its 3000 ms
     * minimum from this value.
     */
    long scanAniStart = 0;
    /**
     * Sum of getCleanJunkSize over all items, rebuilt from zero on each onSelectSizeChanged call.
     */
    private long mCleanSize = 0;
    /**
     * Screen size and density in pixels, filled by getWindowWidthHeight in onCreate; being static,
     * they are readable without an instance, and each new instance overwrites them.
     */
    public static int junkscreenWidth;
    public static int junkscreenHeight;
    public static float junkdensity;
    /**
     * Cleaning overlay created in onBtnCleanClicked; it stays null until the clean button is
     * pressed, so back-press and toResultActivity check for null.
     */
    private JunkOptimizeView cleanAnimView = null;
    /**
     * Set in onBtnCleanClicked to the DeepCleanItem, which that method stores instead of cleaning.
     */
    private DeepCleanItem deepCleanItem = null;
    private ObjectAnimator scanAnimator;
    private Handler mHandler;

    public JunkCleanActivity() {
        // A no-argument Handler uses the Looper of the constructing thread, the main thread for
        // activities, so handleMessage runs on the UI thread and may touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_SCANNING) {
                    scanProcess();
                } else if (msg.what == MSG_SCAN_FINISH) {
                    //扫描动画至少显示3秒
                    long delay = 3000 - (System.currentTimeMillis() - scanAniStart);
                    // The scan overlay stays up at least 3000 ms from scanAniStart. A finish at
                    // 1200 ms waits another 1800 ms. The wait is posted on mHandler, so onDestroy
                    // cancels it.
                    if (delay > 0) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                JunkCleanActivity.this.scanFinish();
                            }
                        }, delay);
                    } else {
                        JunkCleanActivity.this.scanFinish();
                    }
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clean);
        context = this;
        // Metrics, views and data must exist before startScan, which shows the overlay, disables
        // the button and uses mCacheCleanUtils created in initData.
        getWindowWidthHeight();
        initView();
        initData();
        initListener();
        startScan();
        // A registration failure is only logged, and onDestroy guards its unregister the same way.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Permission snapshot taken after the scan starts; onResume compares against it to detect
        // a grant made while the user was away.
        bAccessibilityAble = PermissionsUtils.hasAccessibilityPermission(this);
        FirebaseEventManage.logEvent("junkclean_enter");

    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean bValue = PermissionsUtils.hasAccessibilityPermission(this);
        // Acts only on a false-to-true change by re-running scanFinish on the first DeepCleanItem;
        // later resumes with the permission still on do nothing.
        if (!bAccessibilityAble && bValue) {
            bAccessibilityAble = bValue;
            if (mScanData != null) {
                for (int i = 0; i < mScanData.size(); i++) {
                    BaseCleanJunScanItem tempItem = mScanData.get(i);
                    if (tempItem instanceof DeepCleanItem) {
                        tempItem.scanFinish();
                        break;
                    }
                }
            }

        }

        // The interstitial is preloaded on each resume, but only when a network connection is
        // present.
        if (TCommUtil.checkNetWorkConnection(this)) {
            ADInterstitialManager.getInstance().loadAd(CleanerApplication.getContext());
        }
    }

    private void initView() {
        rl_root = findViewById(R.id.rl_root);
        tvCleanSize = findViewById(R.id.tv_clean_size);
        tvCleanSizeType = findViewById(R.id.tv_clean_size_type);
        ivTitleBack = findViewById(R.id.iv_title_back);
        tvScanDir = findViewById(R.id.tv_scan_dir);
        llytCleanItem = findViewById(R.id.llyt_clean_item);
        btnJunkClean = findViewById(R.id.btn_junk_clean);
        sv_clean_item = findViewById(R.id.sv_clean_item);
        rl_scan_view = findViewById(R.id.rl_scan_view);
        rl_scan_container = findViewById(R.id.rl_scan_container);
        view_scan_line = findViewById(R.id.view_scan_line);
        iv_scan_title = findViewById(R.id.iv_scan_title);
        // Consuming every touch on the scan overlay blocks taps on the list and button beneath it
        // while scanning.
        rl_scan_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
    }

    public void getWindowWidthHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        JunkCleanActivity.junkscreenWidth = dm.widthPixels;
        JunkCleanActivity.junkscreenHeight = dm.heightPixels;
        JunkCleanActivity.junkdensity = dm.density;
    }

    private void initData() {
        mCacheCleanUtils = new CacheCleanUtils(this);
        // mScanData stays empty until showScanData fills it when the scan finishes, so
        // onSelectSizeChanged and onCleanFinished see no items before then.
        mScanData = new ArrayList<>();
        mDf = new DecimalFormat();
        mDf.applyPattern("0.00");
    }

    private void initListener() {
        btnJunkClean.setOnClickListener(this);
        ivTitleBack.setOnClickListener(this);
    }

    /**
     * 显示扫描的项
     */
    private void showScanData() {
        Log.i("SystemCacheItem", "mCacheCleanUtils.hasSystemCachepackages.size() :" + mCacheCleanUtils.hasSystemCachepackages.size());
        // DeepCleanItem is added, first in the list, only when at least one package with system
        // cache was found; the other four items are always added.
        if (mCacheCleanUtils.hasSystemCachepackages != null && mCacheCleanUtils.hasSystemCachepackages.size() > 0) {
            mScanData.add(new DeepCleanItem(this, mCacheCleanUtils));
        }
        mScanData.add(new CacheScanItem(getBaseContext(), mCacheCleanUtils));
        mScanData.add(new ThumbnailScanItem(getBaseContext(), mCacheCleanUtils));
        mScanData.add(new ResidualScanItem(getBaseContext(), mCacheCleanUtils));
        mScanData.add(new ApkScanItem(getBaseContext(), mCacheCleanUtils));
        // Views are added in list order, so DeepCleanItem, when present, appears at the top.
        for (int i = 0; i < mScanData.size(); i++) {
            //设置扫描垃圾的回调
            mScanData.get(i).setListener(this);
            //显示扫描的项
            llytCleanItem.addView(mScanData.get(i).mRootView);
            //更新选择的总项
            mScanData.get(i).update();
        }
        // Sets the button label from the totals of the items just added.
        onSelectSizeChanged();


    }

    //计算是3的多少倍
    private int getMultiple(long size) {
        // Counts the integer divisions by 3 before the value reaches 1 or less, then adds one: for
        // 9, 9/3 gives 3 (mul 1) and 3/3 gives 1 (stop), so it returns 2; 27 returns 3; 0, 1, 2
        // and 3 return 1.
        int mul = 0;
        while (true) {
            size = size / 3;
            if (size <= 1) {
                break;
            }
            mul++;
        }
        mul = mul + 1;
        return mul;
    }

    /**
     * 扫描
     */
    private void startScan() {
        //开始扫描动画
        showScanAni();
        // Cleaning stays disabled until scanFinish re-enables both views.
        btnJunkClean.setEnabled(false);
        llytCleanItem.setEnabled(false);
        sv_clean_item.setVisibility(View.VISIBLE);
        mCacheCleanUtils.getAllRubbishFile();
        mCacheCleanUtils.setCacheChangeObservor(new CacheCleanUtils.CacheChangeObservor() {
            @Override
            public void cacheChange() {
                // While a path refresh is queued, cache changes are dropped, so only one path
                // refresh is pending at a time.
                if (mIsHandlerMsg) {
                    return;
                }
                long cacheSize = mCacheCleanUtils.getCurrentCacheSize();
                Message msg = Message.obtain(mHandler, MSG_CHANGE_WAVE_LEVEL);
                // The threshold starts at 1 MiB and triples each time it is passed: at 1 MiB the
                // level is getMultiple(1)=1, arg1 10, next threshold 3 MiB; at 9 MiB
                // getMultiple(9)=2, arg1 20; the level is capped at 7 (arg1 70). Only one step is
                // taken per callback, so a large jump advances the threshold just once.
                if (cacheSize > mCurrentCacheSize) {
                    int wavelevel = getMultiple(mCurrentCacheSize / 1024 / 1024);
                    wavelevel = wavelevel > 7 ? 7 : wavelevel;
                    msg.arg1 = wavelevel * 10;
                    mCurrentCacheSize = mCurrentCacheSize * 3;
                    msg.sendToTarget();
                }
                // A path refresh is posted on every accepted cache change, not only when the
                // threshold is crossed.
                Message msg1 = Message.obtain(mHandler, MSG_SCANNING);
                msg1.sendToTarget();
            }

            @Override
            public void scanningFileChange() {
                // scanProcess clears the flag, so at most one path update from this callback is
                // queued at a time.
                if (!mIsHandlerMsg) {
                    mIsHandlerMsg = true;
                    Message msg = Message.obtain(mHandler, MSG_SCANNING);
                    msg.sendToTarget();
                }
            }

            @Override
            public void scanFinish() {
                // Progress messages and callbacks queued before the finish are dropped, so none of
                // them runs after it.
                mHandler.removeCallbacksAndMessages(null);
                Message msg = Message.obtain(mHandler, MSG_SCAN_FINISH);
                msg.sendToTarget();
            }
        });
    }

    /**
     * 扫描的动画
     */
    private void showScanAni() {
        // Recorded before the animation starts; the finish handler measures the 3-second minimum
        // from this time.
        scanAniStart = System.currentTimeMillis();
        rl_scan_view.setVisibility(View.VISIBLE);
        // Spins the line one turn per second, repeating until endScanAni pauses it.
        scanAnimator = ObjectAnimator
                .ofFloat(view_scan_line, "rotation", 360);
        scanAnimator.setDuration(1000);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.start();
    }

    /**
     * 扫描结束的动画
     */
    private void endScanAni() {
        if (scanAnimator != null) {
            scanAnimator.pause();
        }
        view_scan_line.clearAnimation();
        AnimatorSet animSet = new AnimatorSet();
        // Shrinks the scan container to 10% on both axes over 800 ms with an accelerating curve.
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(rl_scan_container, "scaleX", 0.1f);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(rl_scan_container, "scaleY", 0.1f);
        animSet.setDuration(800);
        animSet.setInterpolator(new AccelerateInterpolator());
        animSet.play(animScaleX).with(animScaleY);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                iv_scan_title.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // When AppSettings.isJunckCleanOverTime() is false, the list is skipped and the
                // result screen opens at once; otherwise the overlay is removed to reveal the
                // items and the clean button.
                if (!AppSettings.isJunckCleanOverTime()) {
                    toResultActivity();
                    FirebaseEventManage.logEvent("junkclean_autotocomplete");
                } else {
                    rl_scan_container.clearAnimation();
                    rl_scan_view.setVisibility(View.GONE);
                    FirebaseEventManage.logEvent("junkclean_gotooption");
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animSet.start();


    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the scan overlay or the cleaning overlay is showing.
        if (rl_scan_view.getVisibility() == View.VISIBLE) {
            return;
        }
        if (cleanAnimView != null && cleanAnimView.getVisibility() == View.VISIBLE) {
            return;
        }
        try {
            super.onBackPressed();
            // The scan is stopped after the activity starts finishing; an exception here is only
            // logged, and the main-page notification below still runs.
            mCacheCleanUtils.stopScan();
            overridePendingTransition(R.anim.hold, R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppSettings.notifyMainPageShowIntertitialAd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //清理文件
            case R.id.btn_junk_clean:
                onBtnCleanClicked();
                FirebaseEventManage.logEvent("junkclean_optionclicked");
                break;
            //返回
            case R.id.iv_title_back:
                onBackPressed();
                FirebaseEventManage.logEvent("junkclean_backClicked");
                break;
        }
    }

    /**
     * 点击一键清理
     */
    private void onBtnCleanClicked() {

        // The clean time is saved when the button is pressed, before any item has finished.
        SharedPreferencesUitl.setUserDefaultLong(Constants.LAST_JUNK_CLEAN, System.currentTimeMillis());
        //动画容器
        cleanAnimView = new JunkOptimizeView(this);
        // Consuming touches on the full-screen overlay blocks the list while cleaning runs.
        cleanAnimView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rl_root.addView(cleanAnimView, relParams);
        cleanAnimView.startAnimation();

        // Every item except DeepCleanItem starts cleaning here, and each one later calls
        // onCleanFinished.
        for (BaseCleanJunScanItem tempItem : mScanData) {
            Log.d(tempItem.getClass().getSimpleName(), "cleanJunk");
            if (tempItem instanceof DeepCleanItem) {
                deepCleanItem = (DeepCleanItem) tempItem;
            } else {
                tempItem.cleanJunk();
            }
        }
    }

    /**
     * 清理完垃圾之后的动画
     */
    private void cleanJunDone() {
        // Drives the spinner from 0 to 1 over 5000 ms and then opens the result screen; it relies
        // on cleanAnimView having been created by onBtnCleanClicked.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                cleanAnimView.setprogress(val);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                toResultActivity();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(5000);
        animator.start();
    }

    /**
     * 处理更新垃圾的ui
     */
    private void scanProcess() {
        //更新当前文件的路径
        String curScanningFile = mCacheCleanUtils.getScanningFile();
        //设置当前扫描的文件
        tvScanDir.setText(getResources().getString(R.string.scanning_file) + curScanningFile);
        // Clearing the flag lets the observer accept the next cache change or path update.
        mIsHandlerMsg = false;
    }

    /**
     * 处理垃圾扫描完成
     */
    private void scanFinish() {
        // Item views are built only now, after the minimum overlay time.
        showScanData();
        btnJunkClean.setEnabled(true);
        llytCleanItem.setEnabled(true);
        tvScanDir.setText(R.string.junk_scan_comp);
        // Each item is told the scan is done before the total is shown.
        for (BaseCleanJunScanItem item : mScanData) {
            item.scanFinish();
        }
        updateScannedSize();
        // With nothing found, the result screen opens directly and the shrink animation is
        // skipped.
        if (mCacheCleanUtils.getCurrentCacheSize() == 0) {
            toResultActivity();
        } else {
            btnJunkClean.setVisibility(View.VISIBLE);
            endScanAni();
        }
    }

    /**
     * 更新扫描到的垃圾
     */
    private void updateScannedSize() {
        // Splits the formatted size into letters and the rest: for "12.5MB" the unit view shows
        // "MB" and the counter shows "12.5". Any character that is not an ASCII letter, such as a
        // digit, dot or space, stays in the number part.
        String cacheSize = FileUtils.formatFileSize(mCacheCleanUtils.getCurrentCacheSize());
        char[] pszCleanSrc = cacheSize.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : pszCleanSrc) {
            if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')) {
                sb.append(c);
            }
        }
        String szCleanSize = sb.toString();
        tvCleanSizeType.setText(szCleanSize);
        String numFile = cacheSize.replaceAll("[a-zA-Z]", "");
        tvCleanSize.setText(numFile);
    }

    @Override
    protected void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCacheCleanUtils.stopScan();
        // Removing all messages and callbacks also cancels a delayed scanFinish, so it cannot run
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 垃圾清理完成,跳转到结果页面
     */
    private void toResultActivity() {
        FirebaseEventManage.logEvent("junkclean_tocomplete");
        CompletedActivity.startWithParams(this, getString(R.string.junk_clean), getString(R.string.done));
        // The overlay exists only if cleaning was started; a direct jump from the scan leaves it
        // null.
        if (cleanAnimView != null) {
            cleanAnimView.endAnimation();
        }
        // Finishing right after the launch keeps this screen out of the back stack.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.hold);
    }

    @Override
    public void onSelectSizeChanged() {

        if (mScanData != null) {
            // The total is rebuilt from zero on each call, so repeated calls do not accumulate;
            // DeepCleanItem sizes count here even though the clean button does not start its
            // cleaning.
            mCleanSize = 0;
            for (BaseCleanJunScanItem item : mScanData) {
                long size = item.getCleanJunkSize();
                mCleanSize += size;
            }

            // With items of 2 MB and 3 MB, the label is the one-key text followed by the formatted
            // 5 MB in parentheses.
            String text = context.getString(R.string.one_key_clean) + " ("
                    + Formatter.formatFileSize(this, mCleanSize) + ")";
            btnJunkClean.setText(text);
        }

    }

    @Override
    public void onCleanFinished() {
        if (mScanData != null) {
            // bFinished turns false at the first unfinished item other than DeepCleanItem and
            // stays false; when the list holds only DeepCleanItem, or nothing, it stays true.
            boolean bFinished = true;
            for (BaseCleanJunScanItem tempItem : mScanData) {
                if (tempItem instanceof DeepCleanItem) {
                    continue;
                }
                if (bFinished && tempItem.isCleanFinished()) {
                    bFinished = true;
                } else {
                    bFinished = false;
                }
            }
            if (bFinished) {
                cleanJunDone();
            }
        }
        // The last-clean time is updated on every call, whether or not all items are done.
        AppSettings.setJunckCleanLastTime();
    }


}
