/*
 * Hosts a two-tab screen whose tab buttons, a sliding highlight and two ViewPagers stay in step.
 * mViewPager pages the uninstall and package-manager fragments. mPager starts hidden, pages the
 * two move fragments and is swapped in when the uninstall fragment's callback fires; isnofragment
 * records which pager is shown. Both button clicks and page swipes end in onClick, which selects
 * the page, stores the tab index in location and animates the highlight. In move mode, back
 * returns to the first pager instead of closing the screen.
 */
package com.gallabex.cleaner.booster.software;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.CleanerApplication;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.FirebaseEventManage;
import com.gallabex.cleaner.booster.activity.FullscreenActivity;
import com.gallabex.cleaner.booster.ads.ADInterstitialManager;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;
import com.gallabex.cleaner.booster.utils.TCommUtil;

import java.util.ArrayList;
import java.util.List;

public class SoftManagerActivity extends FullscreenActivity {

    @BindView(R.id.Home_bt_slide)
    Button mHomeBtSlide;
    @BindView(R.id.view_ViewPager)
    ViewPager mPager;
    @BindView(R.id.bt_software_unload)
    Button mBtSoftwareUnload;
    @BindView(R.id.bt_package_manager)
    Button mBtPackageManager;
    @BindView(R.id.view_Pager)
    ViewPager mViewPager;
    @BindView(R.id.imageView2a)
    ImageView mImageView2;

    private PackageManagerFragment mPackageManagerFragment = new PackageManagerFragment();
    private SoftwareMoverFragment mSoftwareMoverFragment = new SoftwareMoverFragment();
    private SoftwareMovetoSDFragment mSoftwareMovetoSDFragment = new SoftwareMovetoSDFragment();
    private SoftwareUnloadFragment mSoftwareUnloadFragment = new SoftwareUnloadFragment();
    private FragmentAdapter mFragmentAdapter;
    private FragmentAdapter mFragmentAdaptermove;
    public FragmentManager mFragmentManager;
    private DisplayMetrics displayMetrics;
    /**
     * Index of the selected tab, 0 or 1; each highlight animation starts at widthnew * location.
     */
    private int location;
    /**
     * Width in pixels of the sliding highlight, and the distance it moves per tab; set in
     * intoData.
     */
    private int widthnew;
    /**
     * Cleared while onClick runs, so the onPageSelected that its own setCurrentItem calls can fire
     * does not re-enter onClick; it is set back before onClick returns.
     */
    private boolean mButton = true;
    /**
     * startX and endX bound the translationX of the current highlight animation; endX keeps its
     * last value when no tab case matches.
     */
    private int startX;
    private int endX;
    /**
     * List order is tab order: index 0 goes with the left button and index 1 with the right, in
     * both lists.
     */
    List<Fragment> mFragments = new ArrayList<>();
    List<Fragment> mFragmentsmove = new ArrayList<>();
    /**
     * Receives the back-arrow view after onBackPressed has run.
     */
    private OnActivityClickListener mOnActivityClickListener;
    /**
     * True while mPager is shown instead of mViewPager; set by the uninstall fragment's callback
     * and cleared by back.
     */
    boolean isnofragment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soft_manager);
        ButterKnife.bind(this);
        SharedPreferencesUitl.setUserDefaultBool(Constants.WHETHER_HAVE_MOVE, false);
        mFragments.add(mSoftwareUnloadFragment);
        mFragments.add(mPackageManagerFragment);
        mFragmentsmove.add(mSoftwareMovetoSDFragment);
        mFragmentsmove.add(mSoftwareMoverFragment);

        SharedPreferencesUitl.setUserDefaultBool(Constants.IMMEDIATELY_OUT_STOP_FOR, true);
        SharedPreferencesUitl.setUserDefaultString(Constants.NO_APP_NAME,
                getString(R.string.package_manager_unknown_application));
        // Must run after ButterKnife.bind because it sizes mHomeBtSlide and sets adapters on the
        // bound pagers; it also sets mFragmentManager, which the move callback uses.
        intoData();
        // Only mViewPager is listened to here; mPager gets its listener when move mode is entered.
        addPageListener(mViewPager);

        //软件卸载页面跳转到移动按钮图标照片
        moveAPP();
        mImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back runs first, and outside move mode it finishes the activity; the listener is
                // still told about the click afterwards.
                SoftManagerActivity.this.onBackPressed();
                if (mOnActivityClickListener != null) {
                    mOnActivityClickListener.onClickMyBt(mImageView2);

                }
            }
        });

        // The interstitial is preloaded only when a network connection is found.
        if (TCommUtil.checkNetWorkConnection(this)) ADInterstitialManager.getInstance().loadAd(CleanerApplication.getContext());
        FirebaseEventManage.logEvent("softmanage_enter");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Registers the uninstall fragment's callback that switches the screen into move mode.
     */
    public void moveAPP() {
        mSoftwareUnloadFragment.setOnFragmentClickListener(new SoftwareUnloadFragment.
                OnFragmentClickListener() {
            @Override
            public void onMyBottonClick(View view) {
                mBtSoftwareUnload.setText(getString(R.string.app_manager_phone));
                mBtPackageManager.setText(getString(R.string.app_manager_phone_SD));
                // Runs while isnofragment is still false, so onClick resets mPager to page 0,
                // moves mViewPager to page 0 and slides the highlight to the left tab before the
                // pagers are swapped.
                mBtSoftwareUnload.callOnClick();
                mViewPager.setVisibility(View.INVISIBLE);
                mPager.setVisibility(View.VISIBLE);
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                transaction.commit();
                isnofragment = true;
                // Drops the listener of an earlier move mode, so mPager keeps only one.
                mPager.clearOnPageChangeListeners();
                addPageListener(mPager);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In move mode, back only swaps the pagers back; isnofragment is cleared before the click
        // so that onClick selects page 0 of mViewPager and resets mPager.
        if(isnofragment){
            isnofragment = false;
            mBtSoftwareUnload.callOnClick();
            mBtSoftwareUnload.setText(getString(R.string.software_unload));
            mBtPackageManager.setText(getString(R.string.package_manager));
            mViewPager.setVisibility(View.VISIBLE);
            mPager.setVisibility(View.INVISIBLE);
        }else {
            // Outside move mode the main page is told to show its interstitial, and the screen
            // closes with a fade.
            AppSettings.notifyMainPageShowIntertitialAd();
            super.onBackPressed();
            overridePendingTransition(R.anim.hold, R.anim.fade_out);
        }
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    //接口回调
    public interface OnActivityClickListener {
        void onClickMyBt(View view);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops the callback.
     */
    public void setOnActivityClickListener(OnActivityClickListener onActivityClickListener) {

        mOnActivityClickListener = onActivityClickListener;
    }


    /**
     * Sizes the highlight to half the screen width plus 2 pixels (a 1080-pixel display gives 1080
     * / 2 + 2 = 542) and gives each pager its own adapter over the shared fragment manager.
     */
    private void intoData() {
        mFragmentManager = getSupportFragmentManager();
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        widthnew = displayMetrics.widthPixels / 2 + 2;
        mHomeBtSlide.getLayoutParams().width = widthnew;
        mFragmentAdapter = new FragmentAdapter(mFragmentManager,
                mFragments);
        mFragmentAdaptermove = new FragmentAdapter(mFragmentManager,
                mFragmentsmove);
        // mPager stays hidden until move mode.
        mPager.setVisibility(View.INVISIBLE);
        mPager.setAdapter(mFragmentAdaptermove);
        //预加载几个页面
        mPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mFragmentAdapter);
        //预加载几个页面
        mPager.setOffscreenPageLimit(2);
    }

    /**
     * Handles taps on the two tab buttons and the highlight, and also callOnClick, which runs even
     * on a button made unclickable. With widthnew 542 and location 0, the right button gives
     * startX 0 and endX 0 + (1 - 0) * 542 = 542; the left button from location 1 goes from 542
     * back to 0.
     */
    @OnClick({R.id.bt_software_unload, R.id.bt_package_manager, R.id.Home_bt_slide})
    public void onClick(View view) {
        // Only the hidden pager goes back to page 0; the shown one moves in the switch below.
        if (isnofragment) {
            mViewPager.setCurrentItem(0);
        } else {
            mPager.setCurrentItem(0);
        }
        // While mButton is false, a setCurrentItem below can fire onPageSelected, which then skips
        // its own handling.
        if (mButton) {
            mButton = false;
            startX = widthnew * location;
            // A tap on mHomeBtSlide matches no case, so location and endX stay as they were and
            // the highlight animates from widthnew * location to the last endX.
            switch (view.getId()) {
                case R.id.bt_software_unload:
                    // The active tab's button is made unclickable, so tapping it again does
                    // nothing.
                    mBtSoftwareUnload.setClickable(false);
                    mBtPackageManager.setClickable(true);
                    if(isnofragment){
                        mPager.setCurrentItem(0);
                    }else {
                        mViewPager.setCurrentItem(0);
                    }
                    // Reduces to endX = 0, the left edge.
                    endX = startX + (0 - location) * widthnew;
                    location = 0;
                    break;
                case R.id.bt_package_manager:
                    mBtSoftwareUnload.setClickable(true);
                    mBtPackageManager.setClickable(false);
                    if(isnofragment){
                        mPager.setCurrentItem(1);
                    }else {
                        mViewPager.setCurrentItem(1);
                    }
                    endX = startX + (1 - location) * widthnew;
                    location = 1;
                    break;
            }
            // Moves the highlight over 300 ms along translationX from startX to endX.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mHomeBtSlide,
                    "translationX", startX, endX);
            animator.setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {

                    super.onAnimationStart(animator);
                }
            });
            animator.start();
            mButton = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Keeps the tabs and the highlight in step with swipes; when the page change comes from
     * onClick's own setCurrentItem, mButton is false and nothing happens.
     */
    public void addPageListener(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mButton) {
                    // startX is taken from location before the click updates it. callOnClick then
                    // runs onClick, which animates and sets the new endX and location, and the
                    // animation below runs again from this startX to that endX.
                    startX = widthnew * location;
                switch (position) {
                    case 0:
                        mBtSoftwareUnload.callOnClick();
                        break;
                    case 1:
                        mBtPackageManager.callOnClick();
                        break;
                }
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mHomeBtSlide,
                            "translationX", startX, endX);
                    animator.setDuration(300);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                            super.onAnimationStart(animator);
                        }
                    });
                    animator.start();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
