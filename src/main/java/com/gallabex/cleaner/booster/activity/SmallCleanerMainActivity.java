/*
 * Runs the app's main screen: a slide-out menu, a grid of feature tiles, a top pager and a
 * notification switch. Each feature launcher checks storage permission, and usage access when
 * TCommonUtils.isUpApi26() holds, before starting its screen; a granted permission result calls
 * the same launcher again by request code. The pager starts with one page, and a second, ad-backed
 * page is appended when an EventBus ad-received event arrives. onResume starts two background
 * threads that refill static app and package lists and set shared-preference flags when each ends.
 * Camera photo info is scanned into a database on a worker thread at start, after a storage grant
 * and on each media change.
 */
package com.gallabex.cleaner.booster.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.DAO.PhotoInfoDAO;
import com.gallabex.cleaner.booster.FirebaseEventManage;
import com.gallabex.cleaner.booster.ads.ADInterstitialManager;
import com.gallabex.cleaner.booster.ads.ADNativeManager;
import com.gallabex.cleaner.booster.batterysaver.activity.BatteryUsageActivity;
import com.gallabex.cleaner.booster.cpucool.CpuCoolActivity;
import com.gallabex.cleaner.booster.junkclean.JunkCleanActivity;
import com.gallabex.cleaner.booster.language.LanguageChangeActivity;
import com.gallabex.cleaner.booster.model.MessageEventBus;
import com.gallabex.cleaner.booster.pager.BasePager;
import com.gallabex.cleaner.booster.pager.FixedSpeedScroller;
import com.gallabex.cleaner.booster.pager.PagerOneSimple;
import com.gallabex.cleaner.booster.pager.PagerTwo;
import com.gallabex.cleaner.booster.process.ProcessManagerActivity;
import com.gallabex.cleaner.booster.residentnotification.NotificationTool;
import com.gallabex.cleaner.booster.service.NotificationService;
import com.gallabex.cleaner.booster.software.AppInfoProvider;
import com.gallabex.cleaner.booster.software.FileUtils;
import com.gallabex.cleaner.booster.software.SoftManagerActivity;
import com.gallabex.cleaner.booster.software.model.AppInfo;
import com.gallabex.cleaner.booster.utils.MediaImageUtils;
import com.gallabex.cleaner.booster.utils.PermissionsUtils;
import com.gallabex.cleaner.booster.utils.PhotoUtils;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;
import com.gallabex.cleaner.booster.utils.TCommUtil;
import com.gallabex.cleaner.booster.utils.TCommonUtils;
import com.gallabex.cleaner.booster.view.AppNewVersionDialog;
import com.gallabex.cleaner.booster.view.CustomToast;
import com.gallabex.cleaner.booster.view.FiveRateDialogFragment;
import com.gallabex.cleaner.booster.view.SplashView;
import com.gallabex.cleaner.booster.view.SwitchImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so that the single onClick below handles every tile and menu row
 * that initView registers with this.
 */
public class SmallCleanerMainActivity extends FullscreenActivity implements View.OnClickListener {

    private static final String TAG = "SmallCleanerMainActivity";


    String latestVersion = "";
    /**
     * Static and assigned in onCreate, so it refers to the most recently created instance;
     * onRateClicked passes it to TCommonUtils as the activity.
     */
    public static Activity activity;
    ViewGroup viewContainer;
    /**
     * how long the first page is shown before switching to the ad page.
     */
    private int PAGEONE_KEEP_TIME = 4000;
    /**
     * The only message mHandler handles; it is sent once, PAGEONE_KEEP_TIME ms after
     * initTopWallViewPager runs.
     */
    private static final int MSG_MAIN_VIEWPAGER = 2;

    /**
     * Read once in onCreate; onResume requests ads only when it is true, so a connection gained
     * after creation does not lead to ad requests for this instance.
     */
    private boolean isNetConnect;



    /**
     * Intent extra key whose value onCreate compares with the Function_ constants below; a missing
     * or unknown value starts no feature.
     */
    public static String Extra_Function = "Extra_Function";
    public static String Function_Boost = "Function_Boost";
    public static String Function_JunkClean = "Function_JunkClean";
    public static String Function_AppManager = "Function_AppManager";
    public static String Function_CPUCooling = "Function_CPUCooling";
    public static String Function_Battery = "Function_Battery";
    public static String Function_ShowMenu = "Function_ShowMenu";
    /**
     * Each feature has its own request code so onRequestPermissionsResult can call the launcher
     * that asked for the permission.
     */
    private static final int Permission_Code_Boost = 1706;
    private static final int Permission_Code_JunkClean = 1704;
    private static final int Permission_Code_AppManager = 1708;
    private static final int Permission_Code_Cooler = 1705;
    private static final int Permission_Code_Battery = 1707;
    private static final int Permission_Code_PhotoClean = 1709;
    /**
     * Intent extra naming a permission; onCreate requests it with code 0, which matches no case in
     * onRequestPermissionsResult, so a grant only triggers the photo scan when it is storage.
     */
    public static String Extra_Permission = "Extra_Permission";
    //slide-out menu
    private DrawerLayout drawerLayout;

    private RelativeLayout ivBatterySaver;
    private RelativeLayout rlRate;
    private RelativeLayout rlVersion;
    private RelativeLayout rlPolicy;

    /**
     * Feature tiles; despite the iv_ prefix they are RelativeLayouts, cast that way in initView.
     */
    private RelativeLayout iv_main_junk_clean;
    private RelativeLayout iv_main_phone_boost;
    private RelativeLayout iv_main_app_manager;
    private RelativeLayout iv_main_cpu_cooling;
    private RelativeLayout iv_main_photo_clean;

    private ImageView iv_open_slidingmenu;
    private TextView tempUnitc;
    private TextView tempUnitf;

    /**
     * Page indicator dots, one per pager page; displayTopWallPageInditor switches their drawables.
     */
    private ImageView iv_main_pager_01;
    private ImageView iv_main_pager_02;


    /**
     * viewpager part
     */
    private ViewPager vp_fragment_one;
    /**
     * Always page 0 of the pager; its boost and junk buttons call the same launchers as the tiles.
     */
    private PagerOneSimple pagerone;
    private MyAdapter viewpageradapter;
    /**
     * Built in onCreate but added to pagersList only when onMessageEvent gets the ad-received
     * event.
     */
    private PagerTwo pagertwo;
    /**
     * Holds one pager, or two once the ad page is added; MyAdapter and mHandler read its size to
     * know which.
     */
    private List<BasePager> pagersList;
    private LinearLayout ll_pager_dots;

    //notification open or close.
    SwitchImageView mSwitchButton;


    /**
     * Filled by collectAppInfos on a background thread, which then points both static lists below
     * at the same object.
     */
    public List<AppInfo> appInfos = new ArrayList<>();
    /**
     * Static and volatile: each collection assigns a new list instead of changing the old one, so
     * a reader always sees a whole list.
     */
    public static volatile List<AppInfo> appInfoProvide = new ArrayList<>();
    public static volatile List<AppInfo> appInfoProvidesoft = new ArrayList<>();

    /**
     * Package file paths from fileUtils.getAllFile(), replaced on each onResume when storage
     * permission is granted.
     */
    public static volatile List<String> apklist = new ArrayList<String>();



    private FileUtils fileUtils = new FileUtils();

    /**
     * time of the last back key press, used for the press-twice-to-exit check
     */
    private long mExitTime;
    /**
     * Time of the last accepted click; onClick ignores clicks that arrive within 1000 ms of it.
     */
    long mainBttonClickLastTime;


    /**
     * Set by the interstitial event and consumed on the next onResume, so each event shows at most
     * one interstitial.
     */
    private boolean canShowInterstitialAd = false;
    /**
     * Created without a looper argument during construction on the main thread, so its messages
     * are handled on the main thread where the ViewPager can be changed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_MAIN_VIEWPAGER:
                    // Switches to page 1 only if the ad page has been added and pagertwo reports
                    // loaded ads; otherwise the pager stays on page 0 and onMessageEvent may
                    // switch later.
                    if (pagersList.size() == 2) {
                        if (pagertwo.hasAds()){
                            vp_fragment_one.setCurrentItem(1);
                        }
                    }

                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the window background so only the layout draws behind the views.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_small_cleaner_main);
        // Resets the static flag so showRateDialog may show the rate dialog once for this
        // instance.
        FiveRateDialogFragment.hasShowInActive = false;
        viewContainer = (FrameLayout) findViewById(R.id.view_container);
        // Registration failures are swallowed so onCreate goes on; onMessageEvent then simply
        // receives no events.
        try {
            EventBus.getDefault().register(SmallCleanerMainActivity.this);
        } catch (Throwable e) {
        }
        // Must exist before initTopWallViewPager schedules the delayed message, since mHandler
        // calls pagertwo.hasAds().
        pagertwo = new PagerTwo(SmallCleanerMainActivity.this);
        activity = this;
        isNetConnect = TCommUtil.checkNetWorkConnection(SmallCleanerMainActivity.this);

        // Cleared before any list scan. collectAppInfos sets it to true when its scan ends.
        SharedPreferencesUitl.setUserDefaultBool(Constants.MAIN_OK_LIST_OVER, false);
        // The first install time is written only when none is stored (0), so later launches keep
        // the first value.
        long timeInstall = SharedPreferencesUitl.getUserDefaultLong(Constants.APP_FIRST_INSTALL_TIME, 0L);
        if (timeInstall == 0L) {
            SharedPreferencesUitl.setUserDefaultLong(Constants.APP_FIRST_INSTALL_TIME, System.currentTimeMillis());
        }

        //slide-out menu and main page views
        initView();

        // Reads the stored notification choice into the switch; openFloatandNotification below
        // acts on the same preference.
        initNotificationSet();
        //version show in About interface of the slide-menu
        initVersion();
        //store open count
        initAppOpenTimes();
        //filtrate all photos' infos.
        initSystemPhotoInfos();
        // Registers the media observer that triggers a rescan on image changes; onDestroy
        // unregisters it.
        resetSystemPhotoInfos();
        //check the Permission.
        Intent intent = getIntent();
        // Handles launches from the notification bar: an optional permission request, then at most
        // one feature chosen by Extra_Function.
        if (intent != null) {
            String per = intent.getStringExtra(Extra_Permission);
            if (!TextUtils.isEmpty(per)) {
                // Requests the named permission with code 0 only when it is not yet granted.
                if (!PermissionsUtils.isPermissionGranted(this, per)) {
                    PermissionsUtils.requestPermission(this, per, 0);
                }
            }
            String function = intent.getStringExtra(Extra_Function);
            // Menu is opened with Gravity.LEFT here while onClick uses Gravity.START.
            if (Function_ShowMenu.equals(function)) {
                if(null != drawerLayout) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            } else if (Function_JunkClean.equals(function)) {
                FirebaseEventManage.logEvent("notificationbar_junkclean");
                onJunkCleanClicked();
            } else if (Function_CPUCooling.equals(function)) {
                FirebaseEventManage.logEvent("notificationbar_cpucool");
                onCpuCoolClicked();
            } else if (Function_Battery.equals(function)) {
                FirebaseEventManage.logEvent("notificationbar_batterysave");
                onBatterySaveClicked();
            } else if (Function_AppManager.equals(function)) {
                FirebaseEventManage.logEvent("notificationbar_appmanage");
                onAppMnagerClicked();
            } else if (Function_Boost.equals(function)) {
                FirebaseEventManage.logEvent("notificationbar_phoneboost");
                onPhoneBoostClicked();
            }
        }

        // Starts the notification service on each create, before the notification is created or
        // the first-time closed state is logged.
        startService(new Intent(SmallCleanerMainActivity.this, NotificationService.class));
        openFloatandNotification();

        //log event to Firebase
        FirebaseEventManage.logEvent("MainActivity_create");
        // needStrongUpgrate is inverted before being passed to the dialog, so a required upgrade
        // gets false.
        if (TCommonUtils.hasNewVersion(this)) {
            AppNewVersionDialog.showDialog(getSupportFragmentManager(), !TCommonUtils.needStrongUpgrate(this));
        }
    }
    /**
     * Cleared on the first onResume so the splash overlay is shown only once per instance.
     */
    boolean firstIn = true;
    /**
     * Covers the screen with a SplashView for 1500 ms, then removes it and tries the rate dialog,
     * so the dialog never appears under the splash.
     */
    private void initSplashView(){
        final SplashView whiteView = new SplashView(this);
        viewContainer.addView(whiteView);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                whiteView.setVisibility(View.GONE);
                // Removes the view only if it is still attached to a parent.
                if (whiteView.getParent() != null){
                    viewContainer.removeView(whiteView);
                }
                showRateDialog();

            }
        }, 1500);

    }

    /**
     * Must run after setContentView, since every view here is found by id in that layout.
     */
    public void initView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.id_drawerlayout);
        //instant listener
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        iv_open_slidingmenu = (ImageView) findViewById(R.id.iv_open_slidingmenu);
        iv_main_junk_clean = (RelativeLayout) findViewById(R.id.rl_main_junk_clean);
        iv_main_phone_boost = (RelativeLayout) findViewById(R.id.rl_main_phone_boost);
        iv_main_app_manager = (RelativeLayout) findViewById(R.id.rl_main_app_manager);
        iv_main_cpu_cooling = (RelativeLayout) findViewById(R.id.rl_main_cpu_cooling);
        iv_main_photo_clean = (RelativeLayout) findViewById(R.id.rl_main_photo_clean);
        ivBatterySaver = (RelativeLayout) findViewById(R.id.rl_main_battery_save);
        tempUnitc = (TextView) findViewById(R.id.segment_c);
        tempUnitf = (TextView) findViewById(R.id.segment_f);
        rlPolicy = (RelativeLayout) findViewById(R.id.rl_menu_policy);
        rlRate = (RelativeLayout) findViewById(R.id.rl_menu_rate);
        rlVersion = (RelativeLayout) findViewById(R.id.rl_menu_version);

        //two-pager information bottom
        ll_pager_dots = (LinearLayout) findViewById(R.id.ll_pager_dots);
        iv_main_pager_01 = (ImageView) findViewById(R.id.iv_main_pager_01);
        iv_main_pager_02 = (ImageView) findViewById(R.id.iv_main_pager_02);

        // All tiles and menu rows share this activity's onClick, which routes by view id.
        iv_open_slidingmenu.setOnClickListener(this);
        iv_main_phone_boost.setOnClickListener(this);
        iv_main_junk_clean.setOnClickListener(this);
        iv_main_app_manager.setOnClickListener(this);
        iv_main_cpu_cooling.setOnClickListener(this);
        iv_main_photo_clean.setOnClickListener(this);
        ivBatterySaver.setOnClickListener(this);
        rlRate.setOnClickListener(this);
        rlVersion.setOnClickListener(this);
        rlPolicy.setOnClickListener(this);
        tempUnitc.setOnClickListener(this);
        tempUnitf.setOnClickListener(this);
        // Selects the segment that matches the stored unit before any click can change it.
        displayTempUnit();
        // The pager is built last, after the dot views it updates have been found.
        initTopWallViewPager();


    }


    /**
     * top pager part
     */
    public void initTopWallViewPager() {
        // The list starts with the first page only; the ad page is appended later by
        // onMessageEvent.
        pagersList = new ArrayList<BasePager>();
        pagerone = new PagerOneSimple(this);
        pagerone.setListener(new PagerOneSimple.FunctionClickListener() {
            @Override
            public void onBoostClicked() {
                onPhoneBoostClicked();
            }

            @Override
            public void onJunkClicked() {
                onJunkCleanClicked();
            }
        });
        pagersList.add(pagerone);
        vp_fragment_one = (ViewPager) findViewById(R.id.vp_fragment_one);

        // Screens under 1000 px tall shrink the pager to 75 percent; for example, a 960 px screen
        // gets scale 0.75 on both axes, and 1280 px stays at 1.
        int height = TCommonUtils.getScreenHeight(this);
        if (height < 1000){
            vp_fragment_one.setScaleX(0.75f);
            vp_fragment_one.setScaleY(0.75f);
        }
        // A limit of 3 is above the two possible pages, so both page views stay attached once
        // created.
        vp_fragment_one.setOffscreenPageLimit(3);
        // Only page selection matters: it moves the highlighted dot to the new position.
        vp_fragment_one.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                displayTopWallPageInditor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewpageradapter = new MyAdapter();
        vp_fragment_one.setAdapter(viewpageradapter);

        // Replaces ViewPager's private mScroller by reflection with a FixedSpeedScroller given a
        // duration of 500, so programmatic page changes use that scroller; any failure is ignored
        // and the default scroller stays.
        try {
            Field mScoller = ViewPager.class.getDeclaredField("mScroller");
            //make the private scroller field accessible
            mScoller.setAccessible(true);
            FixedSpeedScroller scro = new FixedSpeedScroller(
                    vp_fragment_one.getContext());
            scro.setmDuration(500);
            mScoller.set(vp_fragment_one, scro);
        } catch (Exception e) {
        }
        // Only the first page is initialized here; pagertwo is handled through its own ad request
        // in onResume.
        pagersList.get(0).initData();
        //switch to the ad page after PAGEONE_KEEP_TIME if it is loaded by then
        startgetadtime = System.currentTimeMillis();
        // startgetadtime, set just above, lets onMessageEvent tell whether this wait has passed.
        // An ad at 2500 ms only adds the page and this message switches at 4000 ms; an ad at 5000
        // ms switches at once in onMessageEvent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = MSG_MAIN_VIEWPAGER;
                mHandler.sendMessage(msg);

            }
        }, PAGEONE_KEEP_TIME);


    }

    /**
     * Time the pager was built; compared with PAGEONE_KEEP_TIME when the ad event arrives.
     */
    private long startgetadtime;

    // updates the page indicator dots
    private void displayTopWallPageInditor(int position) {
        // Only positions 0 and 1 exist; any other value leaves the dots unchanged.
        if (position == 0) {
            iv_main_pager_01.setImageResource(R.drawable.shape_main_page_on);
            iv_main_pager_02.setImageResource(R.drawable.shape_main_page_off);
        } else if (position == 1) {
            iv_main_pager_01.setImageResource(R.drawable.shape_main_page_off);
            iv_main_pager_02.setImageResource(R.drawable.shape_main_page_on);
        }
    }




    /**
     * Closes every open drawer; used before starting some screens so the menu is not left open.
     */
    public void hideMenu() {
        drawerLayout.closeDrawers();
    }


    /**
     * this function will init the notification switch
     */
    private void initNotificationSet() {
        mSwitchButton = (SwitchImageView) findViewById(R.id.SB_notification_set);
        // Defaults to true when nothing is stored, so the notification starts on.
        boolean isOpen = SharedPreferencesUitl.getUserDefaultBool(Constants.NOTIFICATION_SET_OPEN, true);
        mSwitchButton.setSwitchStatus(isOpen);
        mSwitchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored value, not the view's state, so the switch and the preference
                // are flipped together from one source.
                boolean isOpen = SharedPreferencesUitl.getUserDefaultBool(Constants.NOTIFICATION_SET_OPEN, true);
                mSwitchButton.setSwitchStatus(!isOpen);
                SharedPreferencesUitl.setUserDefaultBool(Constants.NOTIFICATION_SET_OPEN, !isOpen);
                HashMap<String, String> map = new HashMap<String, String>();
                // isOpen is the old value: true means it was on and is now turned off.
                if (isOpen) {
                    //notification bar was opened.
                    map.put("switch_state", "close");
                    // close notification
                    NotificationTool.getInstance().cancelNotification();
                } else {
                    //set or create one notification bar.
                    map.put("switch_state", "open");
                    NotificationTool.getInstance().createNotification();
                }
                FirebaseEventManage.logEventWithMap("Notificationbar_openevent", map);
            }
        });

    }

    //version show in About interface of the slide-menu
    private void initVersion() {
        TextView txt_menu_version = (TextView) findViewById(R.id.txt_menu_version);
        // Name and version are joined with a space, so the result is never empty and the text is
        // always set.
        String name = getResources().getString(R.string.my_app_name) + " " + TCommonUtils.getVersion(this);
        if (!TextUtils.isEmpty(name)) {
            txt_menu_version.setText(name);
        }
    }

    @Override
    public void onClick(View view) {
        // Debounce: with the last accepted click at 10000 ms, a click at 10600 ms is ignored and
        // does not update the time, so the next accepted click is at 11000 ms or later.
        if (System.currentTimeMillis() - mainBttonClickLastTime < 1000){
            return;
        }
        mainBttonClickLastTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.iv_open_slidingmenu:
                // Toggles the drawer, so the menu button both opens and closes it.
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
                break;
            case R.id.rl_main_battery_save:
                onBatterySaveClicked();
                break;
            case R.id.rl_main_cpu_cooling:
                onCpuCoolClicked();
                break;
            case R.id.rl_main_junk_clean:
                onJunkCleanClicked();
                break;
            case R.id.rl_main_app_manager:
                onAppMnagerClicked();
                break;
            case R.id.rl_main_phone_boost:
                onPhoneBoostClicked();
                break;
            case R.id.rl_main_photo_clean:
                onPhotoCleanClicked();
                break;
            case R.id.rl_menu_rate:
                onRateClicked();
                break;
            case R.id.segment_c:
                onTempUnitCClicked();
                break;
            case R.id.segment_f:
                onTempUnitFClicked();
                break;
            case R.id.rl_menu_policy:
                TCommonUtils.openRecommendAppByUrl(this, "https://policy.example/privacy");
                break;
            case R.id.rl_menu_version:
                onAboutClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only when Celsius is not already selected, keeping exactly one segment selected and
     * saving only on a real change.
     */
    private void onTempUnitCClicked() {
        if (!tempUnitc.isSelected()) {
            tempUnitc.setSelected(true);
            tempUnitf.setSelected(false);
            setTempUnitCentigrade(true);
        }
    }

    private void onTempUnitFClicked() {
        if (!tempUnitf.isSelected()) {
            tempUnitc.setSelected(false);
            tempUnitf.setSelected(true);
            setTempUnitCentigrade(false);
        }
    }

    /**
     * Marks just one segment; the other keeps its default unselected state from the layout.
     */
    private void displayTempUnit() {
        if (AppSettings.getTempUnit() == AppSettings.TEMP_UNIT_TYPE_CELSIUS) {
            tempUnitc.setSelected(true);
        } else {
            tempUnitf.setSelected(true);
        }
    }

    private void setTempUnitCentigrade(boolean isCentigrade) {
        if (isCentigrade) {
            AppSettings.setTempUnit(AppSettings.TEMP_UNIT_TYPE_CELSIUS);
        }else{
            AppSettings.setTempUnit(AppSettings.TEMP_UNIT_TYPE_FAHRENHEIT);
        }
    }

    /**
     * Same pattern as the other launchers: storage permission first, then usage access when
     * isUpApi26 holds. Each missing permission returns after one request, and the result callback
     * calls this method again, which may then ask for the next one.
     */
    private void onPhoneBoostClicked() {
        if (!PermissionsUtils.isPermissionGranted(SmallCleanerMainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            PermissionsUtils.requestPermission(SmallCleanerMainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", Permission_Code_Boost);
            return;
        }
        // Usage access is requested through PermissionsUtils with the same request code, so the
        // callback resumes this same feature.
        if (TCommonUtils.isUpApi26() && !TCommonUtils.hasUsageEnable()) {
            PermissionsUtils.requestPermission(this, "android.permission.PACKAGE_USAGE_STATS", Permission_Code_Boost);
            return;
        }

        FirebaseEventManage.logEvent("mainbutton_phoneboost");
        startActivity(new Intent(SmallCleanerMainActivity.this, ProcessManagerActivity.class));
        // Applies the scale-in transition to the screen just started.
        overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
    }

    /**
     * Same two-step check as onPhoneBoostClicked, with its own request code.
     */
    private void onJunkCleanClicked() {
        if (!PermissionsUtils.isPermissionGranted(SmallCleanerMainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            PermissionsUtils.requestPermission(SmallCleanerMainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", Permission_Code_JunkClean);
            return;
        }
        if (TCommonUtils.isUpApi26() && !TCommonUtils.hasUsageEnable()) {
            PermissionsUtils.requestPermission(this, "android.permission.PACKAGE_USAGE_STATS", Permission_Code_JunkClean);
            return;
        }
        FirebaseEventManage.logEvent("mainbutton_junkclean");
        startActivity(new Intent(SmallCleanerMainActivity.this, JunkCleanActivity.class));
        overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
    }

    private void onAppMnagerClicked() {
        if (!PermissionsUtils.isPermissionGranted(SmallCleanerMainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            PermissionsUtils.requestPermission(SmallCleanerMainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", Permission_Code_AppManager);
            return;
        }
        if (TCommonUtils.isUpApi26() && !TCommonUtils.hasUsageEnable()) {
            PermissionsUtils.requestPermission(this, "android.permission.PACKAGE_USAGE_STATS", Permission_Code_AppManager);
            return;
        }
        FirebaseEventManage.logEvent("mainbutton_appmanage");
        startActivity(new Intent(SmallCleanerMainActivity.this, SoftManagerActivity.class));
        overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
    }

    private void onBatterySaveClicked() {
        if (!PermissionsUtils.isPermissionGranted(SmallCleanerMainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            PermissionsUtils.requestPermission(SmallCleanerMainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", Permission_Code_Battery);
            return;
        }
        if (TCommonUtils.isUpApi26() && !TCommonUtils.hasUsageEnable()) {
            PermissionsUtils.requestPermission(this, "android.permission.PACKAGE_USAGE_STATS", Permission_Code_Battery);
            return;
        }
        FirebaseEventManage.logEvent("mainbutton_batterysave");
        startActivity(new Intent(SmallCleanerMainActivity.this, BatteryUsageActivity.class));
        overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
    }

    private void onCpuCoolClicked() {
        if (!PermissionsUtils.isPermissionGranted(SmallCleanerMainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            PermissionsUtils.requestPermission(SmallCleanerMainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", Permission_Code_Cooler);
            return;
        }
        if (TCommonUtils.isUpApi26() && !TCommonUtils.hasUsageEnable()) {
            PermissionsUtils.requestPermission(this, "android.permission.PACKAGE_USAGE_STATS", Permission_Code_Cooler);
            return;
        }
        // Only this launcher and the photo one close the menu before starting their screen.
        hideMenu();
        FirebaseEventManage.logEvent("mainbutton_cpucooler");
        startActivity(new Intent(SmallCleanerMainActivity.this, CpuCoolActivity.class));
        overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
    }

    /**
     * Needs storage permission only; usage access is not checked for this feature.
     */
    private void onPhotoCleanClicked() {
        if (!PermissionsUtils.isPermissionGranted(SmallCleanerMainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            PermissionsUtils.requestPermission(SmallCleanerMainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE", Permission_Code_PhotoClean);
            return;
        }
        hideMenu();
        FirebaseEventManage.logEvent("mainbutton_photoclean");
        startActivity(new Intent(SmallCleanerMainActivity.this, CleanPhotoActivity.class));
        overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
    }


    private void openLanguage() {
        startActivity(new Intent(SmallCleanerMainActivity.this, LanguageChangeActivity.class));
        overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
    }

    /**
     * With the Play Store installed, the guide toast is shown only when startGooglePlay returns
     * true; otherwise the in-store page is opened and the toast is always shown.
     */
    private void onRateClicked() {
        hideMenu();
        String packageName = TCommonUtils.getPackageName(SmallCleanerMainActivity.this);
        if (isInstallGooglePlay()) {
            if (TCommonUtils.startGooglePlay(packageName, activity))
                openNotificationGuide(SmallCleanerMainActivity.this);
        } else {
            TCommonUtils.showAppInAppStore(packageName, activity);
            openNotificationGuide(SmallCleanerMainActivity.this);
        }
    }

    /**
     * Shows the CustomToast 1000 ms later, after the store screen has been started.
     */
    private void openNotificationGuide(final Context mContext) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomToast toast = new CustomToast(mContext);
                toast.show();
            }
        }, 1000);
    }

    private boolean isInstallGooglePlay() {
        // com.android.vending is the Play Store's package name.
        return TCommonUtils.isInstalled(SmallCleanerMainActivity.this, "com.android.vending");
    }

    private void onAboutClicked() {
        hideMenu();
        startActivity(new Intent(SmallCleanerMainActivity.this, MenuAboutActivity.class));
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

    }

    /**
     * open times
     */
    private void initAppOpenTimes() {
        // Incremented on every onCreate, so a recreated activity counts as another open.
        int times = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppOpenTimesCount, 0);
        times = times + 1;
        SharedPreferencesUitl.setUserDefaultInteger(Constants.AppOpenTimesCount, times);
    }

    private void showRateDialog() {
        // Static, so once set the dialog is not offered again until a new onCreate resets it.
        if (FiveRateDialogFragment.hasShowInActive) {
            return;
        }

        int times = SharedPreferencesUitl.getUserDefaultInteger(Constants.AppOpenTimesCount, 0);
        // Shows only on opens 3, 6, 9, 12 and 15, and only while the Go choice has not been
        // stored; for example, 9 qualifies, while 10 and 18 do not.
        if (times > 1 && times <= 15 && times % 3 == 0
                && !SharedPreferencesUitl.getUserDefaultBool(Constants.FiveStarDialogIsShow, false)) {
            FiveRateDialogFragment.hasShowInActive = true;
            // The first listener handles Cancel, the second Go; only Go stores
            // FiveStarDialogIsShow, so after Cancel the dialog returns at the next qualifying
            // count.
            FiveRateDialogFragment.showDialog(getSupportFragmentManager(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Value", "Cancel");
                        FirebaseEventManage.logEventWithMap("FiveRate", map);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        TCommonUtils.startGooglePlay(TCommonUtils.getPackageName(SmallCleanerMainActivity.this), SmallCleanerMainActivity.this);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Value", "Go");
                        FirebaseEventManage.logEventWithMap("FiveRate", map);
                        SharedPreferencesUitl.setUserDefaultBool(Constants.FiveStarDialogIsShow,true);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // 初始化首屏系统图片大小数据
    private void initSystemPhotoInfos() {
        // Runs the scan off the main thread; setPhotoPxInfos itself skips the work when a scan is
        // already running or storage is not granted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                safeSetPhotoPxInfos();
            }
        }).start();
    }

    // Kept so that onDestroy can unregister it.
    private ContentObserver photoObserver;

    //当图片数据变化时重新获取一下图片的大小
    private void resetSystemPhotoInfos() {
        // Watches the external images URI and its descendants; the observer's Handler is made on
        // the main thread, so onChange runs there and safeSetPhotoPxInfos moves the work to a new
        // thread.
        ContentResolver resolver = getContentResolver();
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                photoObserver = new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        safeSetPhotoPxInfos();
                    }
                });
    }

    private void safeSetPhotoPxInfos() {
        // On the main thread the scan is moved to a new thread; a call already on a worker thread
        // runs it directly.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    setPhotoPxInfos();
                }
            }).start();
        } else {
            setPhotoPxInfos();
        }
    }

    /**
     * False while a permitted scan runs, so calls from the observer or a permission grant in that
     * time return at once; set again when the scan ends, so later media changes scan again.
     */
    private boolean needPhotoPxInfos = true;

    /**
     * Adds a row for each camera photo path that has no stored info, using PhotoUtils for the info
     * string; storage permission is required.
     */
    private void setPhotoPxInfos() {
        if (!PermissionsUtils.isPermissionGranted(SmallCleanerMainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            return;
        }
        // Checked after the permission test, so a call made without storage access is not skipped
        // as if a scan were running.
        if (!needPhotoPxInfos) {
            return;
        }
        needPhotoPxInfos = false;
        PhotoInfoDAO photoInfoDAO = new PhotoInfoDAO(SmallCleanerMainActivity.this);

        try {
            // Paths come from MediaImageUtils; a null or empty result skips the loop and leaves
            // the database untouched.
            List<String> allCameraPhotos = MediaImageUtils.getAllCameraPhotoPaths(SmallCleanerMainActivity.this);
            if (allCameraPhotos != null && allCameraPhotos.size() > 0) {
                for (int i = 0; i < allCameraPhotos.size(); i++) {
                    String photoPath = allCameraPhotos.get(i);
                    if (!TextUtils.isEmpty(photoPath)) {
                        // An empty stored string counts as absent; for example, with 100 photos of
                        // which 95 are stored, only 5 are read and added.
                        if (TextUtils.isEmpty(photoInfoDAO.selectPxStrInfoByPath(photoPath))) {
                            //数据库不存在，再加入数据库
                            String pxInfo = PhotoUtils.getInfoStrByPath(photoPath);
                            photoInfoDAO.add(allCameraPhotos.get(i), pxInfo);
                        }
                    }
                }
                // The database is closed only after a non-empty list was processed.
                photoInfoDAO.dbOpenHelper.getWritableDatabase().close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after an exception too, since the catch falls through, so a failed scan does not
        // block later ones.
        needPhotoPxInfos = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in resetSystemPhotoInfos.
        getContentResolver().unregisterContentObserver(photoObserver);
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {
        }
        // Clears the flag that collectAppInfos sets when it starts collecting apps.
        SharedPreferencesUitl.setUserDefaultBool(Constants.IMMEDIATELY_OUT_STOP_FOR, false);

    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen: the one-time splash, two new collection threads,
        // refreshed pager views and ad handling.
        super.onResume();
        if(firstIn){
            firstIn = false;
            initSplashView();
        }
        // Both flags are cleared before the threads start, so they read false until
        // collectAppInfos and collectApkFiles each finish and set theirs.
        SharedPreferencesUitl.setUserDefaultBool(Constants.MAIN_OK_LIST_OVER, false);
        SharedPreferencesUitl.setUserDefaultBool(Constants.MAIN_OK_LIST_OVER_PACKAGE, false);
        new Thread() {
            @Override
            public void run() {
                try {
                    collectApkFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        new Thread() {
            @Override
            public void run() {
                try {
                    collectAppInfos();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        // Refreshes the first page's memory and process views on each resume.
        if (pagerone != null) {
            pagerone.updateMemoryView();
            pagerone.updateProcessView();
        }

        //request Ad
        if (pagertwo != null) {
            // Ads are requested only if there was a connection at onCreate.
            if (isNetConnect) {
                pagertwo.requestAds(this);
            }
        }

        // An interstitial is loaded on every resume but shown only when the flag was set by an
        // event; clearing it right after limits each event to one showing.
        ADInterstitialManager.getInstance().loadAd(getApplicationContext());
        if (canShowInterstitialAd){
            ADInterstitialManager.getInstance().showAd(false);
            canShowInterstitialAd = false;
        }
    }

    /**
     * If the notification setting is on (default true), the notification is created; if off, the
     * closed state is logged once, guarded by NOTIFICATION_FIRST_TIME.
     */
    private void openFloatandNotification() {
        boolean isNotificationOpen = SharedPreferencesUitl.getUserDefaultBool(Constants.NOTIFICATION_SET_OPEN, true);
        if (isNotificationOpen) {
            //tell NotificationService side, where is one operation for create notification.
            NotificationTool.getInstance().createNotification();
        } else {
            boolean isFirstTime = SharedPreferencesUitl.getUserDefaultBool(Constants.NOTIFICATION_FIRST_TIME, true);
            if (isFirstTime) {
                // The flag is stored before logging, so the event is attempted only once even if
                // logging throws.
                SharedPreferencesUitl.setUserDefaultBool(Constants.NOTIFICATION_FIRST_TIME, false);
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("switch_state", "close");
                    FirebaseEventManage.logEventWithMap("Notification_通知栏状态", map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * collect the package files and store their count.
     */
    public void collectApkFiles() {
        // Without storage permission the list and its stored count are left as they were.
        if (PermissionsUtils.isPermissionGranted(SmallCleanerMainActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // apklist is static. It is replaced with a new list, never cleared, since other screens
            // may be copying the old one; its size is stored for other screens.
            apklist = new ArrayList<String>(fileUtils.getAllFile());
            int number = apklist.size();
            SharedPreferencesUitl.setUserDefaultInteger(Constants.SOFTWARE_INSTALLATION_PACKAGE_NUMBER, number);
        }
        // Set whether or not the scan ran, so it marks that the attempt ended, not that the list
        // was filled.
        SharedPreferencesUitl.setUserDefaultBool(Constants.MAIN_OK_LIST_OVER_PACKAGE, true);
    }


    /**
     * search for all application and store to the memory
     */
    public void collectAppInfos() {
        // Collects when isUpApi26 is false or usage access is enabled; otherwise the lists keep
        // their previous contents.
        if (!TCommonUtils.isUpApi26() || TCommonUtils.hasUsageEnable()) {
            SharedPreferencesUitl.setUserDefaultBool(Constants.IMMEDIATELY_OUT_STOP_FOR, true);
            appInfos = AppInfoProvider.getAllAppInfos(this);
            // All three fields end up referring to the same new list object; the old one is left
            // as it was for screens still copying it.
            appInfoProvidesoft = appInfoProvide = appInfos;
        }
        // Set in both cases, so it marks the end of the attempt rather than a filled list.
        SharedPreferencesUitl.setUserDefaultBool(Constants.MAIN_OK_LIST_OVER, true);
    }

    /**
     * Back needs two presses within 2000 ms to exit: a press at t shows the toast; one at t+1500
     * exits; one at t+2500 shows the toast again and restarts the window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //return or [double]key up，means ask user whether exit or not.
            //start exit logic when double push.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                try {
                    Toast.makeText(this, getResources().getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mExitTime = System.currentTimeMillis();

            } else {
                // Ad manager resources are cleared before finish() ends the activity.
                exitApp();
                finish();
                overridePendingTransition(R.anim.hold, R.anim.fade_out);
            }
            // Back is always consumed here, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    private void exitApp() {
        ADNativeManager.getInstance().clearRes();
        ADInterstitialManager.getInstance().clearRes();
    }

    /**
     * Serves the views of pagersList; notifyDataSetChanged in onMessageEvent makes it pick up the
     * second page.
     */
    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pagersList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their root view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the page's root view to the container; the same view is returned as the page
            // key.
            if (pagersList != null && pagersList.size() > 0) {
                container.addView(pagersList.get(position).getRootView());
            }
            return pagersList.get(position).getRootView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the root view, so it can be removed directly.
            container.removeView((View) object);
        }
    }

    /**
     * An empty array counts as not granted; otherwise any PERMISSION_DENIED entry fails the whole
     * check.
     */
    public static boolean permissionsGranted(@NonNull int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If any permission was denied, nothing is rescanned or relaunched.
        if(!permissionsGranted(grantResults)){
            return;
        }
        boolean isStorage = false;
        // Checks whether storage was among the granted permissions.
        for(int i=0;i<permissions.length;i++){
            if("android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[i])){
                isStorage = true;
                break;
            }
        }
        if(isStorage){
            // Starts a photo scan now that storage access is granted; a scan already running makes
            // the new one return at once.
            initSystemPhotoInfos();
        }
        // Calls the launcher that made the request; code 0 from onCreate matches no case.
        switch (requestCode) {
            case Permission_Code_JunkClean:
                onJunkCleanClicked();
                break;
            case Permission_Code_Cooler:
                onCpuCoolClicked();
                break;
            case Permission_Code_Boost:
                onPhoneBoostClicked();
                break;
            case Permission_Code_AppManager:
                onAppMnagerClicked();
                break;
            case Permission_Code_Battery:
                onBatterySaveClicked();
                break;
            case Permission_Code_PhotoClean:
                onPhotoCleanClicked();
                break;
            default:
                break;
        }
    }

    //Ad events.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEventBus event) {
        // ThreadMode.MAIN delivers this on the main thread, so the pager and its adapter can be
        // changed directly.
        if (!TextUtils.isEmpty(event.receiveName)) {
            if (event.receiveName.equalsIgnoreCase(Constants.MAINWALL_AD_RECEIVED)) {
                // Ad received.
                if (pagersList.size() == 1) {
                    // The size check adds the ad page only once, however many ad events arrive.
                    pagersList.add(pagertwo);
                    viewpageradapter.notifyDataSetChanged();
                    ll_pager_dots.setVisibility(View.VISIBLE);
                    // If the first page has already been shown for PAGEONE_KEEP_TIME, the delayed
                    // message has passed, so the switch happens here instead.
                    if ((System.currentTimeMillis() - startgetadtime) > PAGEONE_KEEP_TIME) {
                        //first page already shown long enough, go to the ad page.
                        vp_fragment_one.setCurrentItem(1);
                    }
                }
            }
        }
        // Checked separately from the ad event, so one event name is handled by at most one
        // branch.
        if (!TextUtils.isEmpty(event.receiveName)) {
            if (event.receiveName.equalsIgnoreCase(Constants.MAINPAGE_SHOULDDISPLAY_INTERSTITIALAD)) {
                //the interstitial ad is shown on the next resume.
                canShowInterstitialAd = true;
            }
        }
    }

}
