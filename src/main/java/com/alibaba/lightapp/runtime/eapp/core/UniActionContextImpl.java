/*
 * The context of one call of the unified script API: it keeps the calling activity and sends the
 * call's answers to the bridge callback. frameworkError answers a call the manager could not
 * dispatch with {errorCode, errorMessage}, the error shape of the runtime's plugins.
 */
package com.alibaba.lightapp.runtime.eapp.core;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.eapp.api.UniActionContext;

public class UniActionContextImpl implements UniActionContext {
    private final UniBridgeCallback mCallback;
    private Activity mActivity;

    public UniActionContextImpl(UniBridgeCallback callback) {
        mCallback = callback;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void frameworkError(int errorCode, String errorMessage) {
        JSONObject result = new JSONObject();
        result.put(Plugin.KEY_ERROR_CODE, errorCode);
        result.put(Plugin.KEY_ERROR_MSG, errorMessage);
        if (mCallback != null) {
            mCallback.callback(new UniActionResponse(result, false));
        }
    }
}
