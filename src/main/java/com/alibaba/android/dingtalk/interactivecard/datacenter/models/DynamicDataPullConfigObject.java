/*
 * How the dynamic data of an interactive card is pulled (pullStrategy), read from the JSON the
 * card service sends with the card.
 */
package com.alibaba.android.dingtalk.interactivecard.datacenter.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class DynamicDataPullConfigObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public int pullStrategy;

    /** Parses the config JSON; null or unparsable JSON gives null. */
    public static DynamicDataPullConfigObject formIdl(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            DynamicDataPullConfigObject config = new DynamicDataPullConfigObject();
            config.pullStrategy = object.optInt("pullStrategy");
            return config;
        } catch (JSONException e) {
            return null;
        }
    }
}
