/*
 * Runs phone boost in steps. onCreate logs the enter event, sets up the views with the stop button
 * disabled, and then scans on a worker thread. On the main thread, scanDone either jumps straight
 * to the result or fills the grid and enables the button. A tap on the button stops the checked
 * apps, records the run and opens the completed screen with the count. Subclasses change the
 * layout, event prefix, title, timer and record through the protected hooks.
 */
package com.gallabex.cleaner.booster.process;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.FirebaseEventManage;
import com.gallabex.cleaner.booster.activity.CompletedActivity;
import com.gallabex.cleaner.booster.activity.FullscreenActivity;
import com.gallabex.cleaner.booster.cpucool.CpuInfoProvider;
import com.gallabex.cleaner.booster.model.ProcessInfo;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;

import java.util.List;

/**
 * Phone boost: lists the running apps, stops the checked ones on request, then opens the
 * completed screen. The battery saver is the same screen with its own layout, timer and title.
 */
public class ProcessManagerActivity extends FullscreenActivity {

    private ImageView iv_back;
    private TextView tv_process_count;
    private Button btn_stop_apps;
    private RecyclerView rv_list;

    /**
     * Written by the scan thread and read on the main thread only after scanDone runs, so the
     * button and the adapter never see it null.
     */
    private List<ProcessInfo> processInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLayoutId is a hook, so a subclass's layout must hold the same view ids that initView
        // looks up.
        setContentView(getLayoutId());

        FirebaseEventManage.logEvent(getEventPrefix() + "_enter");

        initView();
        // Runs after initView, since scanDone uses the views it finds.
        scanData();
    }

    protected int getLayoutId() {
        return R.layout.activity_process_manager;
    }

    /**
     * Prefix of the analytics events, for example phoneboost_enter and phoneboost_optionclicked.
     */
    protected String getEventPrefix() {
        return "phoneboost";
    }

    protected String getResultTitle() {
        return getString(R.string.boost_phone_title);
    }

    /**
     * False while the last run is recent, which makes scanDone skip the list.
     */
    protected boolean isOverTime() {
        return AppSettings.isPhoneBoostOverTime();
    }

    /**
     * Records the run, so the next one within 5 minutes goes straight to the result.
     */
    protected void recordRun() {
        AppSettings.setPhoneBoostLastTime();
        AppSettings.setOneBoostLastTime();
        SharedPreferencesUitl.setUserDefaultLong(Constants.LAST_PHONE_BOOST, System.currentTimeMillis());
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_process_count = (TextView) findViewById(R.id.tv_process_count);
        btn_stop_apps = (Button) findViewById(R.id.btn_stop_apps);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new GridLayoutManager(this, 4));

        // The button stays disabled until the scan is done.
        btn_stop_apps.setEnabled(false);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_stop_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseEventManage.logEvent(getEventPrefix() + "_optionclicked");
                // Disabled at once, so a second tap cannot stop apps and open the result twice.
                btn_stop_apps.setEnabled(false);
                // Runs on the main thread; the count is of checked apps, so 3 ticked out of 10
                // puts 3 in the result text.
                int killed = ProcessManager.killCheckedProcesses(ProcessManagerActivity.this, processInfos);
                recordRun();
                goResultActivity(killed);
            }
        });
    }

    private void scanData() {
        new Thread() {
            @Override
            public void run() {
                processInfos = CpuInfoProvider.getTaskInfos(ProcessManagerActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scanDone();
                    }
                });
            }
        }.start();
    }

    private void scanDone() {
        // Left with back while scanning.
        if (isFinishing()) {
            return;
        }
        // A run within the last 5 minutes, or nothing running, goes straight to the result.
        if (!isOverTime() || processInfos.size() == 0) {
            // Either case reports 0 apps stopped.
            goResultActivity(0);
            return;
        }
        tv_process_count.setText(getString(R.string.boost_running_apps, processInfos.size()));
        rv_list.setAdapter(new ProcessListAdapter(processInfos));
        btn_stop_apps.setEnabled(true);
    }

    private void goResultActivity(int killed) {
        CompletedActivity.startWithParams(this, getResultTitle(), getString(R.string.boost_apps_stopped, killed));
        // This screen closes, so back from the result does not return to it.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.hold);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
        AppSettings.notifyMainPageShowIntertitialAd();
    }
}
