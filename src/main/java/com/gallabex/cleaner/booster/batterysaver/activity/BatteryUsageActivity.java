package com.gallabex.cleaner.booster.batterysaver.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.TextView;

import com.gallabex.clean.booster.R;
import com.gallabex.cleaner.booster.AppSettings;
import com.gallabex.cleaner.booster.Constants;
import com.gallabex.cleaner.booster.batterysaver.view.WaterWave;
import com.gallabex.cleaner.booster.process.ProcessManagerActivity;
import com.gallabex.cleaner.booster.utils.SharedPreferencesUitl;

/**
 * Battery saver: shows the battery level, then lists the running apps and stops the checked ones
 * as phone boost does, with its own timer and title.
 */
public class BatteryUsageActivity extends ProcessManagerActivity {

    // Height of the water wave view in dp; a full battery fills it.
    private static final int WAVE_HEIGHT_DP = 160;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBatteryLevel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_battery_usage;
    }

    @Override
    protected String getEventPrefix() {
        return "batterysave";
    }

    @Override
    protected String getResultTitle() {
        return getString(R.string.boost_battery_title);
    }

    @Override
    protected boolean isOverTime() {
        return AppSettings.isBatterysaveOverTime();
    }

    @Override
    protected void recordRun() {
        AppSettings.setBatterysaveLastTime();
        SharedPreferencesUitl.setUserDefaultLong(Constants.LAST_SAVE_POWER, System.currentTimeMillis());
    }

    private void showBatteryLevel() {
        // ACTION_BATTERY_CHANGED is sticky: registering with no receiver returns the last reading.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = 0;
        if (battery != null) {
            level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        }
        ((TextView) findViewById(R.id.tv_battery_level)).setText(getString(R.string.boost_battery_level, level));
        ((WaterWave) findViewById(R.id.ww_battery)).setWaterLevel(level * WAVE_HEIGHT_DP / 100);
    }
}
