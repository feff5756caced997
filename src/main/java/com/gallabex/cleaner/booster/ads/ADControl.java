/*
 * Parses a control JSON into one level per network, used to enable each network and to choose
 * between them.
 */
package com.gallabex.cleaner.booster.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class ADControl {

    int facebook = 0;//0 关闭，1 开启，大于1优先级高
    int admob = 1;

    /**
     * On malformed JSON, each field keeps either the value parsed so far or its default.
     */
    public ADControl(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            facebook = jsonObject.getInt("facebook");
            admob = jsonObject.getInt("admob");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
