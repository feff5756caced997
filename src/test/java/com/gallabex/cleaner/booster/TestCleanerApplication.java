package com.gallabex.cleaner.booster;

import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;

/**
 * Robolectric uses this in place of CleanerApplication. It does Android's part of creating the Facebook
 * init provider that the manifest declares, before Application.onCreate, as a device would.
 */
public class TestCleanerApplication extends CleanerApplication {

    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(FacebookInitProvider.class, getPackageName() + ".FacebookInitProvider");
        super.onCreate();
    }
}
