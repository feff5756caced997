/*
 * Sends Firebase Analytics events through two static calls that use the application instance and
 * swallow exceptions raised inside their try blocks. One logs a name on its own, and the other
 * copies a string map into a Bundle of parameters.
 */
package com.gallabex.cleaner.booster;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseEventManage {

    public static void logEvent(String eventName) {
        // Relies on CleanerApplication.onCreate having already stored the application instance.
        FirebaseAnalytics firebaseAnalytics= FirebaseAnalytics.getInstance(CleanerApplication.getInstance());
        try {
            if(eventName != null&&!eventName.isEmpty()){
                firebaseAnalytics.logEvent(eventName, null);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void logEventWithMap(String eventName, HashMap<String, String> map) {
        // Nothing is logged when the name or the map is null; an empty map logs the event with an
        // empty bundle.
        if(eventName != null&&map != null){
            try {
                FirebaseAnalytics firebaseAnalytics= FirebaseAnalytics.getInstance(CleanerApplication.getInstance());
                Bundle bundle = new Bundle();
                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // A null value fails both instanceof tests, so its key is left out of the
                    // bundle and not sent.
                    if(value instanceof Number)
                        bundle.putInt(key, (Integer)value);
                    else if(value instanceof String)
                        bundle.putString(key, (String)value);
                }
                firebaseAnalytics.logEvent(eventName, bundle);
            }
            catch(Exception ex){
                // 统计失败时忽略
            }
        }
    }
}
