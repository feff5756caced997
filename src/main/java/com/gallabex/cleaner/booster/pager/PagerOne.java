/*
 * Builds the first main-screen page, which shows RAM use and storage use each as an arc gauge with
 * used/total text, and forwards taps on its boost and junk-clean areas to a FunctionClickListener.
 * initView must run first, because it inflates the layout and binds the views that
 * updateProcessView and updateMemoryView write to; initData zeroes the two gauge positions. Each
 * update method reads sizes from TCommonUtils, computes a used percentage, picks one of four
 * colours by threshold, and starts a background thread that steps its gauge toward that percentage
 * through a Handler. The percentage and the gauge position are kept in fields, so each animation
 * begins where the previous one stopped.
 */
package com.gallabex.cleaner.booster.pager;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.FirebaseEventManage;
import com.gallabex.cleaner.booster.utils.TCommonUtils;
import com.gallabex.cleaner.booster.utils.ViewClickVibrate;
import com.gallabex.cleaner.booster.view.circleprogress.ArcProgress;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页面第一页
 */
public class PagerOne extends BasePager {
    private final static String TAG = "PagerOne";
    private TextView tv_main_total_ram, tv_main_used_ram;
    private TextView tv_main_total_memory, tv_main_used_memory;
    private ArcProgress rpb_ram, rpb_memory;
    private RelativeLayout rl_memory_layout, rl_boost_layout;
    /**
     * RAM figures in bytes from the last updateProcessView call; usedMem is total minus available.
     */
    private long availMem;
    private long totalMem;
    private long usedMem;
    /**
     * RAM percentage after the adjustment in updateProcessView; it keeps its previous value when
     * total RAM reads as zero or less.
     */
    private int usedprocent;
    /**
     * Current positions of the RAM and storage gauges; the animation threads step these, so a new
     * animation starts from wherever the last one left the arc.
     */
    private int progress;
    private int memoryprogress;
    private int memoryusedprocent;
    /**
     * Storage figures in bytes from the last updateMemoryView call, taken from external storage
     * when it is mounted and from internal storage otherwise.
     */
    private long total;
    private long avail;
    private long used;

    /**
     * Receives boost and junk-clean taps; it may stay null, in which case the tap handlers skip
     * the callback.
     */
    private FunctionClickListener listener;
    public void setListener(FunctionClickListener listener) {
        this.listener = listener;
    }

    public PagerOne(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.main_pager_one, null);
        try{
            // Any exception from registering with the default EventBus is printed and ignored, so
            // the views below are still bound.
            EventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        rpb_memory = (ArcProgress) view
                .findViewById(R.id.rpb_memory);
        tv_main_total_memory = (TextView) view
                .findViewById(R.id.tv_main_total_memory);
        tv_main_used_memory = (TextView) view
                .findViewById(R.id.tv_main_used_memory);

        rpb_ram = (ArcProgress) view
                .findViewById(R.id.rpb_ram);
        tv_main_total_ram = (TextView) view
                .findViewById(R.id.tv_main_total_ram);
        tv_main_used_ram = (TextView) view
                .findViewById(R.id.tv_main_used_ram);

        rl_memory_layout = (RelativeLayout) view
                .findViewById(R.id.rl_memory_layout);
        rl_boost_layout = (RelativeLayout) view
                .findViewById(R.id.rl_boost_layout);
        // Both areas call super.onClick first, so the ViewClickVibrate base behaviour runs before
        // the tap is forwarded.
        rl_boost_layout.setOnClickListener(new ViewClickVibrate() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                onPhoneBoostClicked();
            }
        });
        rl_memory_layout.setOnClickListener(new ViewClickVibrate() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                onJunkCleanClicked();
            }
        });
        return view;
    }

    /**
     * The analytics event is logged only when a listener is set, whereas onJunkCleanClicked logs
     * its event even with no listener.
     */
    private void onPhoneBoostClicked() {
        if (listener != null) {
            FirebaseEventManage.logEvent("pageone_phoneboost");
            listener.onBoostClicked();
        }
    }

    private void onJunkCleanClicked() {
        FirebaseEventManage.logEvent("pageone_junkclean");
        if (listener != null) {
            listener.onJunkClicked();
        }
    }

    @Override
    public void initData() {
        // Both gauges start at zero, so the first animation sweeps up from an empty arc.
        progress = 0;
        memoryprogress = 0;
    }

    public void updateProcessView() {
        boolean isOvertime = AppSettings.isPhoneBoostOverTime();
        availMem = TCommonUtils.getAvailMemory(context);
        totalMem = TCommonUtils.getTotalMemory(context);
        usedMem = totalMem - availMem;
        // With a non-positive total the division is skipped and usedprocent keeps its previous
        // value (0 before any reading); usedMem * 100 is computed in long before narrowing to int.
        if (totalMem > 0) {
            usedprocent = (int) (usedMem * 100 / totalMem);
            // Unless isPhoneBoostOverTime is true, percentages above 20 are lowered by 5 below 50,
            // by 8 below 70 and by 10 below 90, and left as they are from 90 up; for example 65
            // becomes 57 and 92 stays 92.
            if (!isOvertime && usedprocent > 20) {
                if (usedprocent < 50) {
                    usedprocent = usedprocent - 5;
                } else if (usedprocent < 70) {
                    usedprocent = usedprocent - 8;
                } else if (usedprocent < 90) {
                    usedprocent = usedprocent - 10;
                }
            }
        }

        // The size texts show the raw byte values, while the colour and gauge follow the adjusted
        // percentage.
        tv_main_total_ram.setText("/"
                + Formatter.formatFileSize(context, totalMem));
        tv_main_used_ram.setText(Formatter.formatFileSize(context,
                usedMem));
        // Colour bands are below 50, below 70, below 85 and the rest; the chosen colour goes to
        // the used-size text, the arc text and the finished arc stroke together.
        if (usedprocent < 50) {
            tv_main_used_ram.setTextColor(context.getResources().getColor(R.color.main_value_step_one));
            rpb_ram.setTextColor(context.getResources().getColor(R.color.main_value_step_one));
            rpb_ram.setFinishedStrokeColor(context.getResources().getColor(R.color.main_value_step_one));
        } else if (usedprocent < 70) {
            tv_main_used_ram.setTextColor(context.getResources().getColor(R.color.main_value_step_two));
            rpb_ram.setTextColor(context.getResources().getColor(R.color.main_value_step_two));
            rpb_ram.setFinishedStrokeColor(context.getResources().getColor(R.color.main_value_step_two));
        } else if (usedprocent < 85) {
            tv_main_used_ram.setTextColor(context.getResources().getColor(R.color.main_value_step_three));
            rpb_ram.setTextColor(context.getResources().getColor(R.color.main_value_step_three));
            rpb_ram.setFinishedStrokeColor(context.getResources().getColor(R.color.main_value_step_three));
        } else {
            tv_main_used_ram.setTextColor(context.getResources().getColor(R.color.main_value_step_four));
            rpb_ram.setTextColor(context.getResources().getColor(R.color.main_value_step_four));
            rpb_ram.setFinishedStrokeColor(context.getResources().getColor(R.color.main_value_step_four));
        }

        // The Handler binds to the calling thread's Looper, so this method must be called on the
        // main thread for the posted setProgress calls to reach the view.
        final Handler uiHandle = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception, including an interrupt during sleep, ends the animation at its
                // current position without being reported.
                try {
                    // Overshoot animation: count up to usedprocent + 3 at 30 ms per step, then
                    // back down to usedprocent at 60 ms per step; from 0 with usedprocent 40 it
                    // rises to 43 in 43 steps and falls to 40 in 3. If progress is already above
                    // usedprocent + 2, only the descent runs.
                    while (progress <= (usedprocent + 2)) {
                        progress++;
                        // Each posted Runnable reads progress when it runs on the UI thread, not
                        // the value it had when it was posted.
                        uiHandle.post(new Runnable() {
                            public void run() {
                                rpb_ram.setProgress(progress);
                            }
                        });
                        Thread.sleep(30);
                    }
                    while (progress > (usedprocent)) {
                        progress--;
                        uiHandle.post(new Runnable() {
                            public void run() {
                                rpb_ram.setProgress(progress);
                            }
                        });
                        Thread.sleep(60);
                    }
                } catch (Exception e) {

                }

            }
        }).start();
    }

    /**
     * Same flow as updateProcessView but for storage and with no percentage adjustment; for
     * example 64 GB total and 16 GB free gives 48 GB used, 75 percent and the third colour band.
     */
    public void updateMemoryView() {
        boolean isMoutSDCard = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            isMoutSDCard = true;
        } else {
            isMoutSDCard = false;
        }
        total = isMoutSDCard ? TCommonUtils.getSDTotalSize() : TCommonUtils.getRomTotalSize();
        avail = isMoutSDCard ? TCommonUtils.getSDAvailableSize() : TCommonUtils.getRomAvailableSize();
        used = total - avail;
        tv_main_total_memory.setText("/"
                + Formatter.formatFileSize(context, total));
        tv_main_used_memory.setText(Formatter.formatFileSize(context,
                used));
        // A non-positive total leaves memoryusedprocent at its previous value.
        if (total > 0) {
            memoryusedprocent = (int) (used * 100 / total);
        }
        // The storage colour bands are narrower than the RAM bands: below 50, below 65, below 80,
        // then the fourth colour.
        if (memoryusedprocent < 50) {
            tv_main_used_memory.setTextColor(context.getResources().getColor(R.color.main_value_step_one));
            rpb_memory.setTextColor(context.getResources().getColor(R.color.main_value_step_one));
            rpb_memory.setFinishedStrokeColor(context.getResources().getColor(R.color.main_value_step_one));
        } else if (memoryusedprocent < 65) {
            tv_main_used_memory.setTextColor(context.getResources().getColor(R.color.main_value_step_two));
            rpb_memory.setTextColor(context.getResources().getColor(R.color.main_value_step_two));
            rpb_memory.setFinishedStrokeColor(context.getResources().getColor(R.color.main_value_step_two));
        } else if (memoryusedprocent < 80) {
            tv_main_used_memory.setTextColor(context.getResources().getColor(R.color.main_value_step_three));
            rpb_memory.setTextColor(context.getResources().getColor(R.color.main_value_step_three));
            rpb_memory.setFinishedStrokeColor(context.getResources().getColor(R.color.main_value_step_three));
        } else {
            tv_main_used_memory.setTextColor(context.getResources().getColor(R.color.main_value_step_four));
            rpb_memory.setTextColor(context.getResources().getColor(R.color.main_value_step_four));
            rpb_memory.setFinishedStrokeColor(context.getResources().getColor(R.color.main_value_step_four));
        }

        final Handler uihandle = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same overshoot as the RAM gauge: up to memoryusedprocent + 3 at 30 ms per
                    // step, then down to memoryusedprocent at 60 ms per step.
                    while (memoryprogress <= (memoryusedprocent + 2)) {
                        memoryprogress++;
                        uihandle.post(new Runnable() {
                            public void run() {
                                rpb_memory.setProgress(memoryprogress);
                            }
                        });
                        Thread.sleep(30);
                    }
                    while (memoryprogress > (memoryusedprocent)) {
                        memoryprogress--;
                        uihandle.post(new Runnable() {
                            public void run() {
                                rpb_memory.setProgress(memoryprogress);
                            }
                        });
                        Thread.sleep(60);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Implemented by the host: onBoostClicked fires from the boost area and onJunkClicked from the
     * memory area.
     */
    public interface FunctionClickListener {
        void onBoostClicked();
        void onJunkClicked();
    }
}
