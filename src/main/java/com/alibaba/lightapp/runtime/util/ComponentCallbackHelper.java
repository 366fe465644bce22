/*
 * Tells listeners in this app that a component call was closed, by sending a local broadcast whose
 * extra carries an error JSON. Nothing is sent when the context is null.
 */
package com.alibaba.lightapp.runtime.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;

import taurus.Logger3;

public class ComponentCallbackHelper {
    public static final String TAG = "ComponentCallbackHelper";

    public static final String CALL_COMPONENT_KEY_CROSS_FAIL = "cross_data_fail";

    private static final String COMPONENT_CALLBACK_ERROR_CLOSE = "22";

    public static void sendComponentErrorBroadcast(Context context) {
        if (context == null)
            return;

        JSONObject errorJson = new JSONObject();
        // The payload serializes to errorCode 22 with errorMessage Close and is stored under the
        // cross_data_fail extra key.
        errorJson.put("errorCode", COMPONENT_CALLBACK_ERROR_CLOSE);
        errorJson.put("errorMessage", "Close");
        String callbackDataString = errorJson.toJSONString();
        Intent broadcastIntent = new Intent("intent_key_call_component_callback");
        broadcastIntent.putExtra(CALL_COMPONENT_KEY_CROSS_FAIL, callbackDataString);
        Logger3.log("lightapp", TAG, "sendComponentErrorBroadcast");
        // LocalBroadcastManager delivers only to receivers registered with it inside this app, not
        // to system-wide receivers.
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

}
