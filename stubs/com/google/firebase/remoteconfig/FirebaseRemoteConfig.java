// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (artifact firebase-config, not served).
package com.google.firebase.remoteconfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which is not served.
 * fetchAndActivate reads, synchronously, a JSON object of string values from the file named by the
 * system property "remote.config". With no property, no file or bad JSON nothing is fetched and
 * every key reads "".
 */
public class FirebaseRemoteConfig {

    private static final String CONFIG_FILE_PROPERTY = "remote.config";

    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Replaces the active values with the file's. Returns whether anything was fetched.
     */
    public synchronized boolean fetchAndActivate() {
        values.clear();
        String path = System.getProperty(CONFIG_FILE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        try {
            InputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(new String(out.toByteArray(), "UTF-8"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, json.optString(key));
            }
            return true;
        } catch (Exception e) {
            values.clear();
            return false;
        }
    }

    public synchronized String getString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
