/*
 * The entry of an exclusive (private deployment) SDK loaded into the app: it hears the app's
 * lifecycle (attach, create, login, logout), serves channels and API calls from pages, and names
 * the URL schemes and web hosts it handles. An entry overrides what it offers; by default it
 * handles no scheme or host and answers channel and API calls as not supported.
 */
package com.alibaba.android.rimet.exclusive;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsExclusiveSdkEntry {

    public void onAttachToApplication(Context context) {
    }

    public void onPreApplicationCreate(Context context) {
    }

    public void onApplicationCreate(Context context) {
    }

    public void onLogin() {
    }

    public void onLogout() {
    }

    public void createChannel(String channelId, JSONObject params, Callback callback) {
        notSupported(callback, "createChannel");
    }

    public void releaseChannel(String channelId, JSONObject params) {
    }

    public void invokeApi(JSONObject params, Callback callback) {
        notSupported(callback, "invokeApi");
    }

    public List<String> getSupportScheme() {
        return new ArrayList<String>();
    }

    public List<String> getSupportWebHost() {
        return new ArrayList<String>();
    }

    private static void notSupported(Callback callback, String what) {
        if (callback == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("exception", what + " not supported");
        } catch (JSONException e) {
            // the message is left out
        }
        callback.onResult(false, data);
    }
}
