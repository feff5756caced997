package com.gallabex.cleaner.booster;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Remote settings (ad controls, latest version codes). getKey returns "" for a key that was not
 * fetched, so callers fall back to their defaults.
 */
public class RemoteConfigTool {

    private static RemoteConfigTool instance;
    private FirebaseRemoteConfig remoteConfig;

    private RemoteConfigTool() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    public static synchronized RemoteConfigTool getInstance() {
        if (instance == null) {
            instance = new RemoteConfigTool();
        }
        return instance;
    }

    public void fetchAndActivate() {
        remoteConfig.fetchAndActivate();
    }

    public String getKey(String key) {
        return remoteConfig.getString(key);
    }
}
