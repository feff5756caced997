/*
 * Runs a CPU-cooling screen. A background thread collects ProcessInfo entries from CpuInfoProvider
 * while a rotating scan line plays for at least three seconds. The screen then shows the battery
 * temperature, taken from ACTION_BATTERY_CHANGED broadcasts, and a list of processes the user can
 * check or uncheck. The cool button kills the background processes of the checked entries and
 * posts an estimated temperature drop through EventBus. It then plays a Lottie animation and opens
 * CompletedActivity. Main-thread steps are ordered through mHandler messages, and the shared state
 * is the cpuinfos list and the cputemp field.
 */
package com.gallabex.cleaner.booster.cpucool;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.CleanerApplication;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.FirebaseEventManage;
import com.gallabex.cleaner.booster.activity.CompletedActivity;
import com.gallabex.cleaner.booster.activity.FullscreenActivity;
import com.gallabex.cleaner.booster.ads.ADInterstitialManager;
import com.gallabex.cleaner.booster.model.MessageEventBus;
import com.gallabex.cleaner.booster.model.ProcessInfo;
import com.gallabex.cleaner.booster.utils.PermissionsUtils;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;
import com.gallabex.cleaner.booster.utils.TCommUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Only the process scan runs off the main thread; every view change is made on the main thread,
 * either through mHandler or through animation callbacks.
 */
public class CpuCoolActivity extends FullscreenActivity {

    private LottieAnimationView lottieView;
    private RelativeLayout rlOptimizeView;

    private ImageView iv_cpu_cool_content_back;
    private TextView tv_cover_show_temp, tv_cover_show_temp_unit,tv_scan_over_dis;
    private Button btn_cover_cool_cpu;
    private RecyclerView rv_list;
    private ProcessInfoAdapter adapter;
    private Context context;


    private RelativeLayout rl_scan_view;
    private RelativeLayout rl_scan_container;
    private View view_scan_line;

    private TextView iv_scan_title;




    /**
     * 真正干活的进程对象集合
     */
    private List<ProcessInfo> cpuinfos;


    private static final int MSG_START_SCAN_CPU = 0;
    private static final int MSG_FINISH_SCAN_CPU = 1;
    private static final int MSG_LET_COOL_CPU = 2;
    private static final String TAG = "CpuCoolActivity";
    /**
     * Whole degrees Celsius from the latest battery broadcast; it stays 0 until the first
     * broadcast arrives.
     */
    int cputemp = 0;
    /**
     * Counts the checked packages for which killBackgroundProcesses returned without throwing
     * during the last killNormally call.
     */
    int killsuccess;
    /**
     * Set when the scan animation starts and compared against finishscantime, so the scan overlay
     * stays up for at least 3000 ms.
     */
    long startscantime=0;
    long finishscantime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpu_cool);

        try {
            // Any exception from registering is printed and ignored, so the screen still opens
            // without EventBus.
            EventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        FirebaseEventManage.logEvent("cpucool_enter");

        context = this;

        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver normally gets the current
        // value right after registering, before the scan finishes. It is unregistered in
        // onDestroy.
        registerReceiver(batteryreceiver, ifilter);

        // initView must run first, because the listeners and the scan both use the views it looks
        // up.
        initView();
        initListener();

        if(TCommUtil.checkNetWorkConnection(CpuCoolActivity.this)) {
            ADInterstitialManager.getInstance().loadAd(CleanerApplication.getContext());
        }

        scanData();
    }

    private void initView() {
        iv_cpu_cool_content_back = (ImageView) findViewById(R.id.iv_cpu_cool_content_back);

        tv_cover_show_temp = (TextView) findViewById(R.id.tv_cover_show_temp);
        tv_cover_show_temp_unit = (TextView) findViewById(R.id.tv_cover_show_temp_unit);
        tv_scan_over_dis = (TextView) findViewById(R.id.tv_scan_over_dis);
        btn_cover_cool_cpu = (Button) findViewById(R.id.btn_cover_cool_cpu);

        // The button stays disabled until scanDone enables it, so cooling cannot start before
        // cpuinfos exists.
        btn_cover_cool_cpu.setEnabled(false);

        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(CpuCoolActivity.this, LinearLayoutManager.HORIZONTAL, false));

        tv_cover_show_temp.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Light.otf"));
        tv_cover_show_temp_unit.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeue-Light.otf"));


        rl_scan_view = (RelativeLayout) findViewById(R.id.rl_scan_view);

        rl_scan_container = (RelativeLayout) findViewById(R.id.rl_scan_container);
        view_scan_line = findViewById(R.id.view_scan_line);

        iv_scan_title = (TextView) findViewById(R.id.iv_scan_title);


        // 避免点击出发底层界面的点击事件
        rl_scan_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        rlOptimizeView = (RelativeLayout) findViewById(R.id.rl_optimize_layout);
        lottieView = (LottieAnimationView) findViewById(R.id.lottie_optimize_view);
        // 避免点击出发底层界面的点击事件
        rlOptimizeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }

    private void initListener() {
        iv_cpu_cool_content_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseEventManage.logEvent("cpucool_backClicked");
                onBackPressed();
            }
        });
        btn_cover_cool_cpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseEventManage.logEvent("cpucool_optionclicked");
                // 在这里进行记录时间
                SharedPreferencesUitl.setUserDefaultLong(Constants.LAST_COOL_CPU, System.currentTimeMillis());
                Message m = Message.obtain();
                m.what = MSG_LET_COOL_CPU;
                mHandler.sendMessage(m);
                btn_cover_cool_cpu.setEnabled(false);
            }
        });
    }

    private void scanData() {
        // Queues MSG_START_SCAN_CPU ahead of the thread's finish message. Because both go through
        // the same main-thread queue, startscantime is always set before the finish handler reads
        // it.
        startScanCpu();
        new Thread() {
            @Override
            public void run() {
                // 1.初始化数据
                long startTime = System.currentTimeMillis();
                // 真正干活的进程对象集合
                cpuinfos = CpuInfoProvider.getTaskInfos(CpuCoolActivity.this);


                long endTime = System.currentTimeMillis();

                if (cpuinfos.size() > 0) {
                    // Checked entries sort before unchecked ones. Collections.sort is stable, so
                    // for [a unchecked, b checked, c checked] the result is [b, c, a].
                    Collections.sort(cpuinfos, new Comparator<ProcessInfo>() {
                        @Override
                        public int compare(ProcessInfo o1, ProcessInfo o2) {
                            if (o1.isChecked() && !o2.isChecked()) {
                                return -1;
                            } else if (!o1.isChecked() && o2.isChecked()) {
                                return 1;
                            } else {
                                return 0;
                            }
                        }
                    });
                }

                Log.i(TAG, "initdata use time:" + (endTime - startTime) + "， size " + cpuinfos.size());

                // Switches back to the main thread before touching mHandler, so the finish step
                // runs alongside the other UI work.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cpuinfos != null) {
                            Message m = Message.obtain();
                            m.what = MSG_FINISH_SCAN_CPU;
                            mHandler.sendMessage(m);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates it; this field is
     * initialised while the activity is built on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_SCAN_CPU: {
                    startScanAnim();
                }
                break;
                case MSG_FINISH_SCAN_CPU: {
                    if (cpuinfos != null) {
                        Log.i(TAG, "cpuinfos: " + cpuinfos.size());
                        finishscantime = System.currentTimeMillis();

                        // Enforces the minimum scan time: if the scan started at 1000 ms and
                        // finished at 2200 ms, the interval is 1200, so scanDone is delayed by
                        // 1800 ms and runs 3000 ms after the start.
                        long userinterval = finishscantime - startscantime;
                        if(userinterval<3000){
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    scanDone();
                                }
                            }, 3000-userinterval);
                        }else {
                            scanDone();
                        }
                    }
                }
                break;
                case MSG_LET_COOL_CPU: {
                    /**
                     * 点击降温按钮
                     * 开始杀死进行,全部的进程信息全部处理一遍 cpuinfos
                     */
                    startCoolAnim();
                }
                break;
            }
        }
    };

    private BroadcastReceiver batteryreceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // EXTRA_TEMPERATURE is reported in tenths of a degree Celsius, and the integer
                // division drops the fraction: 367 becomes 36.
                int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
                Log.i("Batterytemp:", "  " + temp + "℃");
                cputemp = temp;

                MessageEventBus event = new MessageEventBus();
                event.receiveName = "cpu_cool_temp";
                // Type 7 carries the scanned temperature; killNormally posts type 6 with the
                // estimated drop under the same receiveName.
                event.type = 7;
                event.scanovercputemp = cputemp;
                EventBus.getDefault().post(event);

            }
        }

    };

    private void scanDone() {
        endScanAnim();
        // 降温按钮动画 渐现出来
        unitFadeIn(btn_cover_cool_cpu, 1000, 0, 1);

        btn_cover_cool_cpu.setEnabled(true);


        // Only temperatures strictly above 52 get the warning text and the amber colour; 52 itself
        // counts as fine.
        if (cputemp > 52) {
            tv_scan_over_dis.setText(getResources().getString(R.string.cpu_temp_too_high));
            tv_cover_show_temp.setTextColor(0xFFFFB502);
            tv_cover_show_temp_unit.setTextColor(0xFFFFB502);
            tv_scan_over_dis.setTextColor(0xFFFFB502);
        } else {
            tv_scan_over_dis.setText(getResources().getString(R.string.cpu_temp_fine));
            tv_cover_show_temp.setTextColor(0xFFFFFFFF);
            tv_scan_over_dis.setTextColor(0xFFFFFFFF);
            tv_cover_show_temp_unit.setTextColor(0xFFFFFFFF);
        }

        //获取用户设置的温度单位
        if (AppSettings.getTempUnit() == 0) {
            //摄氏度
            tv_cover_show_temp.setText(String.format("%d", cputemp));
            tv_cover_show_temp_unit.setText(getString(R.string.temp_c));
        } else {
            //华氏度
            int tf = (int) (cputemp * 1.8 + 32);
            tv_cover_show_temp.setText(String.format("%d", tf));
            tv_cover_show_temp_unit.setText(getString(R.string.temp_f));
        }

        // The adapter is created only now, so the process list appears when the scan ends; it
        // reads cpuinfos directly and keeps no copy.
        if (cpuinfos != null) {
            adapter = new ProcessInfoAdapter();
            rv_list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

    }

    // 开始扫描直接
    public void startScanCpu() {
        Message m = Message.obtain();
        m.what = MSG_START_SCAN_CPU;
        mHandler.sendMessage(m);
    }

    // 结束直接动画
    private ObjectAnimator scanAnimator;

    public void endScanAnim() {
        if (scanAnimator != null) {
            // The rotation repeats indefinitely, so it has to be paused here explicitly.
            scanAnimator.pause();
        }

        view_scan_line.clearAnimation();

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator oaScaleX = ObjectAnimator.ofFloat(rl_scan_container, "scaleX", 0.1f);
        ObjectAnimator oaScaleY = ObjectAnimator.ofFloat(rl_scan_container, "scaleY", 0.1f);

        animatorSet.setDuration(800);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        // Shrinks the scan container to 10% on both axes together over 800 ms.
        animatorSet.play(oaScaleX).with(oaScaleY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                iv_scan_title.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                boolean needtocooltips = AppSettings.isCpuCoolOverTime();

                // If cooling is due and processes were found, the overlay is removed to reveal the
                // list and the cool button. Otherwise the screen goes straight to
                // CompletedActivity without killing anything.
                if (needtocooltips && cpuinfos.size() != 0) {
                    // 最后直接隐藏
                    FirebaseEventManage.logEvent("cpucool_gotooption");
                    rl_scan_container.clearAnimation();
                    rl_scan_view.setVisibility(View.GONE);
                } else {
                    FirebaseEventManage.logEvent("cpucool_autotocomplete");
                    goResultActivity();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    // 开始直接动画
    public void startScanAnim() {
        startscantime = System.currentTimeMillis();

        rl_scan_view.setVisibility(View.VISIBLE);
        scanAnimator = ObjectAnimator.ofFloat(view_scan_line, "rotation", 360f);
        scanAnimator.setDuration(1000);
        // The line keeps rotating until endScanAnim pauses it.
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scanAnimator.start();
    }

    // 正式开始降温->扫描->修复，的动画
    public void startCoolAnim() {
        // When the permission is missing, the code only requests it with code 1111 and kills
        // nothing; the button has already been disabled by its click handler.
        if (!PermissionsUtils.isPermissionGranted(CpuCoolActivity.this, Manifest.permission.KILL_BACKGROUND_PROCESSES)) {
            PermissionsUtils.requestPermission(CpuCoolActivity.this, Manifest.permission.KILL_BACKGROUND_PROCESSES, 1111);
        } else {
            killNormally();
            showSnowAndHideBtnAnim();
        }
    }

    public void unitFadeIn(View view, long time, float from, float to) {
        Animation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setDuration(time);
        // Keeps the final alpha of 1 after the animation ends, so the button stays visible.
        alphaAnimation.setFillAfter(true);
        view.startAnimation(alphaAnimation);

    }





    /**
     * 设置为 系统进程不能杀死，使用正常方式
     */
    public void killNormally() {
        killsuccess = 0;
        ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        if (cpuinfos != null && cpuinfos.size() > 0) {
            // Only the checked entries are passed.
            for (ProcessInfo info : cpuinfos) {
                // The checked flags are the ones toggled in the list rows, so unchecking a row
                // exempts that package.
                if (!info.isChecked()) continue;
                try {
                    actManager.killBackgroundProcesses(info.getPackName());
                    killsuccess++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Estimated drop, using integer division: 10 kills give 2. Above 45 °C, any estimate below
        // 5 gets 0 to 4 added at random, so the result falls between 2 and 6. At 45 °C or below,
        // the kill count is discarded and the drop is a random 0 or 1.
        int downTemperature = killsuccess/4;
        if (cputemp > 45) {
            if (downTemperature<5){
                Random rand = new Random();
                downTemperature+=rand.nextInt(5);
            }
        } else {
            Random rand = new Random();
            downTemperature=rand.nextInt(2);
        }
        Log.i(TAG, "killsuccess: " + killsuccess + "个进程");

        MessageEventBus event = new MessageEventBus();
        event.receiveName = "cpu_cool_temp";
        event.type = 6;
        event.coolhowmuch = downTemperature;
        EventBus.getDefault().post(event);
    }

    private class ProcessInfoAdapter extends RecyclerView.Adapter {

        @Override

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the item layout's own layout parameters are not
            // applied from a RecyclerView parent.
            View view = View.inflate(getApplicationContext(), R.layout.item_process_freeable_1, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions index straight into cpuinfos, so the row order is the checked-first order
            // from the sort.
            final ProcessInfo info = cpuinfos.get(position);
            if (holder instanceof ViewHolder && info != null) {
                ((ViewHolder) holder).bindData(info);
            }
        }

        /**
         * 此方法应该返回 数据集合的总长度
         *
         * @return
         */
        @Override
        public int getItemCount() {
            return cpuinfos.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_process_icon;
        TextView tv_item_process_name;
        TextView tv_item_process_size;
        CheckBox cb_process;

        public ViewHolder(View view) {
            super(view);
            iv_process_icon = (ImageView) view.findViewById(R.id.iv_process_icon);
            tv_item_process_name = (TextView) view.findViewById(R.id.tv_item_process_name);
            tv_item_process_size = (TextView) view.findViewById(R.id.tv_item_process_size);
            cb_process = (CheckBox) view.findViewById(R.id.cb_process);
        }

        public void bindData(final ProcessInfo info) {
            iv_process_icon.setImageDrawable(info.getAppIcon());
            tv_item_process_size.setVisibility(View.INVISIBLE);



            String process_name = info.getAppName();

            // Names longer than 16 characters are cut to their first 16: an 18-character name
            // loses its last two.
            if(process_name.length()>16){
                process_name=info.getAppName().substring(0, 16);
            }

            tv_item_process_name.setText(process_name);

            // 和复选框的状态显示同步
            if (info.isChecked()) {
                tv_item_process_name.setTextColor(0xFF434343);
                cb_process.setChecked(true);
            } else {
                tv_item_process_name.setTextColor(0xAA757575);
                cb_process.setChecked(false);
            }

            // A CheckBox toggles itself before the click listener runs, so the listener sets the
            // box from the model's flag to keep the two in sync. Listeners are rebound on every
            // bind because holders are reused for other entries.
            cb_process.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isChecked()) {
                        cb_process.setChecked(false);
                        info.setChecked(false);
                        tv_item_process_name.setTextColor(0xAA757575);
                    } else {
                        cb_process.setChecked(true);
                        info.setChecked(true);
                        tv_item_process_name.setTextColor(0xFF434343);
                    }
                }
            });

            // A tap anywhere on the row toggles the entry in the same way as the checkbox.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.isChecked()) {
                        cb_process.setChecked(false);
                        info.setChecked(false);
                        tv_item_process_name.setTextColor(0xAA757575);
                    } else {
                        cb_process.setChecked(true);
                        info.setChecked(true);
                        tv_item_process_name.setTextColor(0xFF434343);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while either full-screen overlay is showing, so neither the scan nor the
        // cooling animation can be left halfway.
        if (rl_scan_view.getVisibility() == View.VISIBLE) {
            return;
        }
        if (rlOptimizeView.getVisibility() == View.VISIBLE) {
            return;
        }
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
        AppSettings.notifyMainPageShowIntertitialAd();
    }

    @Override
    protected void onDestroy() {
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(batteryreceiver);
        /**
         * 取消EventBus 订阅者行为
         */

        try {
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onDestroy();
    }

    public void showSnowAndHideBtnAnim() {
        rlOptimizeView.setVisibility(View.VISIBLE);
        lottieView.playAnimation();
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Records the cooling time before leaving, and goResultActivity then finishes this
                // activity.
                AppSettings.setCpuCoolLastTime();
                goResultActivity();
                lottieView.cancelAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    public void goResultActivity() {
        FirebaseEventManage.logEvent("cpucool_tocomplete");
        // Opens the result screen with the cooling title and message, then finishes this activity
        // so that Back does not return to it.
        CompletedActivity.startWithParams(this, getString(R.string.cpu_cooling), getString(R.string.cpu_cool_over_dis_01));
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.hold);
    }
}
