/*
 * Calls the app's JS APIs without a page (for mini-app widgets and business preloads): call hands
 * service, action and arguments to its own plugin manager as a preload mock request
 * (ActionRequest.FROM_TYPE_PRELOAD_MOCK) and answers the ICallback from the plugin's response, OK as
 * onSuccess and ERROR as onFail (a kept callback may answer more than once). It is the plugin
 * manager's host: no activity, the application context, no url. onCreate makes the plugin manager
 * (call makes it when needed), onDestroy drops it and the pending callbacks.
 */
package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import taurus.AppContext2;

public class MockH5JsapiCaller implements IPluginManagerContext {
    private static final String TAG = "MockH5JsapiCaller";
    private static final AtomicInteger sCallbackSeq = new AtomicInteger();

    public interface ICallback {
        void onSuccess(Object result);

        void onFail(Object result);
    }

    private final Map<String, ICallback> mCallbacks = new ConcurrentHashMap<>();
    private PluginManager mPluginManager;

    public synchronized void onCreate() {
        if (mPluginManager == null) {
            mPluginManager = new MockPluginManager(this);
        }
    }

    public void call(String service, String action, com.alibaba.fastjson.JSONObject args, ICallback callback) {
        if (TextUtils.isEmpty(service) || TextUtils.isEmpty(action)) {
            if (callback != null) {
                callback.onFail("service or action is empty");
            }
            return;
        }
        PluginManager pluginManager;
        synchronized (this) {
            onCreate();
            pluginManager = mPluginManager;
        }
        String callbackId = TAG + "_" + sCallbackSeq.incrementAndGet();
        if (callback != null) {
            mCallbacks.put(callbackId, callback);
        }
        String jsonArgs = args == null ? "{}" : args.toJSONString();
        pluginManager.exec("", service, action, jsonArgs, callbackId, true, ActionRequest.FROM_TYPE_PRELOAD_MOCK);
    }

    public synchronized void onDestroy() {
        mCallbacks.clear();
        mPluginManager = null;
    }

    private void answer(ActionResponse response, String callbackId) {
        if (response == null || callbackId == null || response.getStatus() == ActionResponse.Status.NO_RESULT) {
            return;
        }
        ICallback callback = response.getKeepCallback() ? mCallbacks.get(callbackId) : mCallbacks.remove(callbackId);
        if (callback == null) {
            return;
        }
        if (response.getStatus() == ActionResponse.Status.OK) {
            callback.onSuccess(response.getMessage());
        } else {
            callback.onFail(response.getMessage());
        }
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    @Override
    public Context getContext() {
        return AppContext2.getApplicationContext();
    }

    @Override
    public void reload() {
    }

    @Override
    public String getRealUrl(String url) {
        return url;
    }

    @Override
    public String getCurrentUrl() {
        return "";
    }

    @Override
    public INuvaContext getNuvaContext() {
        return null;
    }

    @Override
    public IConsole console() {
        return new IConsole() {
            @Override
            public void log(Object... messages) {
                Log.i(TAG, Arrays.toString(messages));
            }

            @Override
            public void debug(Object... messages) {
                Log.d(TAG, Arrays.toString(messages));
            }

            @Override
            public void info(Object... messages) {
                Log.i(TAG, Arrays.toString(messages));
            }

            @Override
            public void warn(Object... messages) {
                Log.w(TAG, Arrays.toString(messages));
            }

            @Override
            public void error(Object... messages) {
                Log.e(TAG, Arrays.toString(messages));
            }
        };
    }

    /** Answers go to the caller's callbacks; there is no page to fire events on. */
    private static class MockPluginManager extends PluginManager {
        private final MockH5JsapiCaller mCaller;

        MockPluginManager(MockH5JsapiCaller caller) {
            super(caller);
            mCaller = caller;
        }

        @Override
        public void doCallbackToJs(ActionResponse response, String callbackId) {
            mCaller.answer(response, callbackId);
        }

        @Override
        public void dispatchEvent(String event, JSONObject params) {
        }
    }
}
