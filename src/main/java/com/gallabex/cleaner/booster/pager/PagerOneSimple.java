/*
 * Text-only variant of the first main-screen page: it shows RAM and storage use as used/total
 * sizes plus a percentage label, and has a single boost button that forwards to a
 * FunctionClickListener. initView must run before the update methods, which write into the views
 * it binds. The percentage is computed much as in PagerOne but shown at once, with no gauge,
 * colour or animation.
 */
package com.gallabex.cleaner.booster.pager;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.utils.TCommonUtils;

import org.greenrobot.eventbus.EventBus;

public class PagerOneSimple extends BasePager {
    private final static String TAG = "PagerOne";
    /**
     * The percent labels receive the computed percentage followed by a percent sign.
     */
    private TextView tv_main_total_ram, tv_main_used_ram, tvRamPercent;
    private TextView tv_main_total_memory, tv_main_used_memory, tvMemoryPercent;
    private long availMem;
    private long totalMem;
    private long usedMem;
    private int usedprocent;
    private int progress;
    private int memoryprogress;
    private int memoryusedprocent;
    private long total;
    private long avail;
    private long used;

    /**
     * The only view given a click handler; nothing in this class calls onJunkCleanClicked.
     */
    private Button fl_oneboost;

    private FunctionClickListener listener;
    public void setListener(FunctionClickListener listener) {
        this.listener = listener;
    }

    public PagerOneSimple(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        view = View.inflate(context, R.layout.main_pager_one_simple, null);
        try{
            EventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        tvMemoryPercent = (TextView) view
                .findViewById(R.id.tv_memory_percent);
        tv_main_total_memory = (TextView) view
                .findViewById(R.id.tv_main_total_memory);
        tv_main_used_memory = (TextView) view
                .findViewById(R.id.tv_main_used_memory);

        tvRamPercent = (TextView) view
                .findViewById(R.id.tv_ram_percent);
        tv_main_total_ram = (TextView) view
                .findViewById(R.id.tv_main_total_ram);
        tv_main_used_ram = (TextView) view
                .findViewById(R.id.tv_main_used_ram);

        fl_oneboost = (Button) view
                .findViewById(R.id.btn_boost);
        // A plain OnClickListener, so no base-class behaviour runs before the tap is forwarded.
        fl_oneboost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPhoneBoostClicked();
            }
        });
        return view;
    }

    private void onPhoneBoostClicked() {
        if (listener != null) {
            listener.onBoostClicked();
        }
    }

    private void onJunkCleanClicked() {
        if (listener != null) {
            listener.onJunkClicked();
        }
    }

    @Override
    public void initData() {
        progress = 0;
        memoryprogress = 0;
    }

    public void updateProcessView() {
        // The adjustment is skipped only when both the phone-boost and the one-boost over-time
        // flags are true; if either is false, percentages above 20 are lowered as in PagerOne, so
        // 55 shows as 47%.
        boolean isOvertime = AppSettings.isPhoneBoostOverTime() && AppSettings.isOneBoostOverTime();
        availMem = TCommonUtils.getAvailMemory(context);
        totalMem = TCommonUtils.getTotalMemory(context);
        usedMem = totalMem - availMem;
        // A non-positive total skips the division and leaves usedprocent at its previous value.
        if (totalMem > 0) {
            usedprocent = (int) (usedMem * 100 / totalMem);
            if (!isOvertime  && usedprocent > 20) {
                if (usedprocent < 50) {
                    usedprocent = usedprocent - 5;
                } else if (usedprocent < 70) {
                    usedprocent = usedprocent - 8;
                } else if (usedprocent < 90) {
                    usedprocent = usedprocent - 10;
                }
            }
        }

        tv_main_total_ram.setText("/"
                + Formatter.formatFileSize(context, totalMem));
        tv_main_used_ram.setText(Formatter.formatFileSize(context,
                usedMem));
        // The label shows the adjusted percentage, while the size texts above show raw byte
        // values.
        tvRamPercent.setText(usedprocent + "%");
    }

    public void updateMemoryView() {
        boolean isMoutSDCard = false;
        // External storage is used only when its state equals MEDIA_MOUNTED; any other state falls
        // back to internal storage sizes.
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
        // No adjustment is applied to storage; for example 32 GB total and 8 GB free gives 75%,
        // and a non-positive total keeps the previous value.
        if (total > 0) {
            memoryusedprocent = (int) (used * 100 / total);
        }
        tvMemoryPercent.setText(memoryusedprocent + "%");
    }

    /**
     * Declared separately from PagerOne's interface of the same name, so a host implements each
     * one on its own.
     */
    public interface FunctionClickListener {
        void onBoostClicked();
        void onJunkClicked();
    }
}
