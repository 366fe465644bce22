/*
 * Exposes a Weex method that takes a JS call object holding a "jsApi" name and "args", wraps them
 * in a UniActionRequest and hands it to a UniPluginManager, with an adapter that sends plugin
 * responses back to the JS callback. The Activity lifecycle and onActivityResult events this
 * module receives are forwarded to the same manager, so plugins started through exec also see
 * them.
 */
package com.alibaba.lightapp.runtime.eapp.core.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.eapp.core.UniActionRequest;
import com.alibaba.lightapp.runtime.eapp.core.UniActionResponse;
import com.alibaba.lightapp.runtime.eapp.core.UniBridgeCallback;
import com.alibaba.lightapp.runtime.eapp.core.UniPluginManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * 实现Uni Plugin在Weex实例中的调用
 * 1. 支持Activity生命周期和onActivityResult回调的导出
 * 2. 提供JSMethod导出exec方法执行
 */
public class UniWeexBridge extends WXModule {
    /**
     * One manager per module instance, created in the constructor and shared by exec and every
     * lifecycle forward.
     */
    private UniPluginManager mPluginManager;

    public UniWeexBridge() {
        mPluginManager = new UniPluginManager();
    }

    /**
     * Runs off the UI thread. A null object returns without touching the callback, and any
     * exception while building or dispatching the request is printed and swallowed, so in both
     * cases the JS side gets no reply.
     */
    @JSMethod(uiThread = false)
    public void exec(JSONObject object, JSCallback jsCallback) {
        if (object == null) {
            return;
        }
        try {
            String jsapi = object.getString("jsApi");
            JSONObject json = object.getJSONObject("args");
            UniActionRequest request = new UniActionRequest(jsapi, json);
            Context ctx = mWXSDKInstance.getContext();
            // The Activity is attached only when the Weex instance's context is an Activity;
            // otherwise the request carries none.
            if (ctx != null && ctx instanceof Activity) {
                request.setActivity((Activity) ctx);
            }
            WeexBridgeCallback callback = new WeexBridgeCallback(jsCallback);
            mPluginManager.exec(request, callback);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onActivityResume() {
        mPluginManager.onActivityResume();
    }

    @Override
    public void onActivityPause() {
        mPluginManager.onActivityPause();
    }

    @Override
    public void onActivityStart() {
        mPluginManager.onActivityStart();
    }

    @Override
    public void onActivityStop() {
        mPluginManager.onActivityStop();
    }

    @Override
    public void onActivityDestroy() {
        mPluginManager.onActivityDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPluginManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 适配Callback
     */
    class WeexBridgeCallback implements UniBridgeCallback {
        private JSCallback mCallback;

        WeexBridgeCallback(JSCallback callback) {
            mCallback = callback;
        }

        /**
         * A keep response uses invokeAndKeepAlive so the same JS callback can fire again; any
         * other response uses invoke. A null callback or a null response is dropped without a
         * reply.
         */
        @Override
        public void callback(UniActionResponse response) {
            if (mCallback != null && response != null) {
                if (response.isKeep()) {
                    mCallback.invokeAndKeepAlive(response.getRawData());
                } else {
                    mCallback.invoke(response.getRawData());
                }
            }
        }
    }
}
