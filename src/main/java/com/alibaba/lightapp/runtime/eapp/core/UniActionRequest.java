/*
 * One call of the unified script API: the API name ("plugin.method"), its arguments and the
 * activity the calling page lives in, when there is one.
 */
package com.alibaba.lightapp.runtime.eapp.core;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public class UniActionRequest {
    private final String mApi;
    private final JSONObject mArgs;
    private Activity mActivity;

    public UniActionRequest(String api, JSONObject args) {
        mApi = api;
        mArgs = args;
    }

    public String getApi() {
        return mApi;
    }

    public JSONObject getArgs() {
        return mArgs;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
