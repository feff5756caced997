package com.gallabex.cleaner.booster.language;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.gallabex.cleaner.booster.activity.FullscreenActivity;

/**
 * Hands the change of language to the system's language settings and closes.
 */
public class LanguageChangeActivity extends FullscreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(new Intent(Settings.ACTION_LOCALE_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
