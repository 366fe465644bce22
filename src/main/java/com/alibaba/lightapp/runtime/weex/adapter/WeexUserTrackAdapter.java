/*
 * Weex's tracker: the events the Weex runtime commits (an event id, its type and its parameters) go
 * to the app's user-track statistics (Tracker2) under the Weex page name "Page_Weex". RuntimeWeex
 * hands it to the engine's InitConfig when the user-track switch is on.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import taurus.Tracker2;

public class WeexUserTrackAdapter {

    private static final String PAGE = "Page_Weex";

    public void commit(Context context, String eventId, String type, Map<String, Serializable> params) {
        Map<String, String> args = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Serializable> entry : params.entrySet()) {
                args.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        args.put("type", type);
        Tracker2.getInstance().customEvent(PAGE, eventId, args);
    }
}
