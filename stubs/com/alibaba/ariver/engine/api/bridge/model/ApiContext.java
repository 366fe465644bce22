/*
 * Stand-in for the Ariver ApiContext (outside mini-app container SDK): where a JS API call comes from (app, page,
 * activity); callBridgeApi makes a further call through the same bridge.
 */
package com.alibaba.ariver.engine.api.bridge.model;

import android.app.Activity;
import android.content.Context;

import com.alibaba.ariver.engine.common.bridge.dispatch.BridgeDispatcher;

public class ApiContext {
    private final String appId;
    private final String url;
    private final Activity activity;
    private final Context appContext;

    public ApiContext(String appId, String url, Activity activity, Context appContext) {
        this.appId = appId;
        this.url = url;
        this.activity = activity;
        this.appContext = appContext;
    }

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getAppContext() {
        return appContext != null ? appContext : activity;
    }

    public void callBridgeApi(NativeCallContext context, SendToNativeCallback callback, boolean needPermission) {
        BridgeDispatcher.getInstance().dispatch(context, callback, needPermission);
    }
}
