/*
 * Adapts the plugin bridge to Flutter pages. newInstance wraps a FlutterPageHost in an
 * IPluginManagerContext, so the base PluginManager sees the host's activity, context and view, and
 * it keeps the host for output. Results go back two ways: exec repackages the synchronous JSON
 * result from the base class, and doCallbackToJs converts an asynchronous ActionResponse. Both
 * build a FlutterAPIResponse whose error fields come from buildErrorResult. Events and callbacks
 * need the host to be set; without it they throw outside release mode and only log in release.
 */
package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.dingtalk.flutterinterface.plugin.FlutterAPIResponse;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.CommonUtils;

import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.FlutterPageHost;
import taurus.JsonUtils3;
import taurus.Logger3;
import taurus.RuntimeComponent;

public class FlutterPluginManager extends PluginManager implements RuntimeComponent {
    private static final String TAG = "FlutterPluginManager";
    /**
     * Null until setFlutterHook runs; newInstance sets it, but a direct constructor call does not.
     */
    private FlutterPageHost mFlutterHook;

    public static FlutterPluginManager newInstance(final FlutterPageHost flutterHook) {
        // No manager is built without a host, so callers must handle a null return.
        if (flutterHook == null) {
            return null;
        }
        IPluginManagerContext pmContext = new IPluginManagerContext() {
            @Override
            public Activity getActivity() {
                return flutterHook.getActivity();
            }

            @Override
            public Context getContext() {
                return flutterHook.getContext();
            }

            @Override
            public void reload() {
                // Reloading finishes the Flutter page rather than reloading its content.
                flutterHook.finishPage();
            }

            @Override
            public String getRealUrl(String url) {
                // The url is passed to the host as an argument key, and that argument's value is
                // returned.
                return flutterHook.getArgument(url);
            }

            @Override
            public String getCurrentUrl() {
                // Reports the host's page id as the current URL.
                return flutterHook.getPageId();
            }

            @Override
            public INuvaContext getNuvaContext() {
                // No Nuva context exists for Flutter pages, so this always returns null.
                return null;
            }

            @Override
            public IConsole console() {
                // Every level writes to the "flutter" log under TAG; the levels differ only by a
                // prefix such as [W].
                return new IConsole() {
                    @Override
                    public void log(Object... objects) {
                        Logger3.log("flutter", TAG, CommonUtils.getAppendString("[L]", objects));
                    }

                    @Override
                    public void debug(Object... objects) {
                        Logger3.log("flutter", TAG, CommonUtils.getAppendString("[D]", objects));
                    }

                    @Override
                    public void info(Object... objects) {
                        Logger3.log("flutter", TAG, CommonUtils.getAppendString("[I]", objects));
                    }

                    @Override
                    public void warn(Object... objects) {
                        Logger3.log("flutter", TAG, CommonUtils.getAppendString("[W]", objects));
                    }

                    @Override
                    public void error(Object... objects) {
                        Logger3.log("flutter", TAG, CommonUtils.getAppendString("[E]", objects));
                    }
                };
            }
        };
        FlutterPluginManager manager = new FlutterPluginManager(pmContext, flutterHook.getView());
        manager.setFlutterHook(flutterHook);
        return manager;
    }

    public FlutterPluginManager(IPluginManagerContext context, View view) {
        super(context, view);
    }

    public void setFlutterHook(FlutterPageHost flutterHook) {
        mFlutterHook = flutterHook;
    }

    @Override
    public void dispatchEvent(String eventType, JSONObject data) {
        if (mFlutterHook != null) {
            mFlutterHook.sendEvent(eventType, data);
        } else {
            // Outside release mode a missing host throws; in release the event is dropped and
            // logged.
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("try to dispatchEvent, but flutterHook is not ready");
            }

            Logger3.log("flutter", TAG, "[PluginManager] try to dispatchEvent, but flutterHook is not ready");
        }
    }

    @Override
    public void doCallbackToJs(ActionResponse ar, String callbackId) {
        if (mFlutterHook != null) {
            FlutterAPIResponse flutterResult = null;
            // A null response reaches the host as a null result.
            if (null != ar) {
                flutterResult = new FlutterAPIResponse();
                flutterResult.result = ar.getMessage();
                flutterResult.keepCallback = ar.getKeepCallback();
                JSONObject errorResult = buildErrorResult(ar.getMessage());
                flutterResult.errorCode = errorResult == null ? 0 : errorResult.optInt("errorCode");
                flutterResult.errorMessage = errorResult == null ? "" : errorResult.optString("errorMessage");
            }

            mFlutterHook.sendResponse(flutterResult, callbackId);
        } else {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("try to dispatchEvent, but flutterHook is not ready");
            }

            Logger3.log("flutter", TAG, "[PluginManager] try to doCallbackToJs, but flutterHook is not ready");
        }
    }

    /**
     * Turns a result into an object with errorCode and errorMessage. A String becomes errorMessage
     * with no code. An org.json object is returned as it is. A fastjson object has both fields
     * copied, with a missing code read as 0. Anything else gives null, which callers turn into
     * code 0 and message "". For example, the string "ok" yields code 0 and message "ok".
     */
    private JSONObject buildErrorResult(Object result) {
        if (result instanceof String) {
            JSONObject errorJsonObj = new JSONObject();
            try {
                errorJsonObj.put("errorMessage", result);
            } catch (JSONException e1) {
                Logger3.log("flutter", TAG, CommonUtils.getAppendString("[PluginManager] doCallbackToJs parse json err=", e1.getMessage()));
            }

            return errorJsonObj;
        } else if (result instanceof JSONObject) {
            return (JSONObject)result;
        } else if (result instanceof com.alibaba.fastjson.JSONObject) {
            JSONObject errorJsonObj = new JSONObject();
            try {
                com.alibaba.fastjson.JSONObject fastErrorJsonObj = (com.alibaba.fastjson.JSONObject)result;
                errorJsonObj.put("errorCode", fastErrorJsonObj.getIntValue("errorCode"));
                errorJsonObj.put("errorMessage", fastErrorJsonObj.getString("errorMessage"));
            } catch (JSONException e1) {
                Logger3.log("flutter", TAG, CommonUtils.getAppendString("[PluginManager] doCallbackToJs parse json err=", e1.getMessage()));
            }

            return errorJsonObj;
        }

        return null;
    }

    @Override
    public void setExecutorService(Executor executor) {
        super.setExecutorService(executor);
    }

    @Override
    public String exec(String service, String action, String args, String appId, String callbackId, boolean async, int fromType) {
        String result = super.exec(service, action, args, appId, callbackId, async, fromType);

        if (!TextUtils.isEmpty(result)) {
            com.alibaba.fastjson.JSONObject jsonObject = JsonUtils3.parse(result);
            // Only message and keepCallback are carried over; keepCallback reads as false when it
            // is absent.
            Object rawResult = jsonObject.get("message");
            boolean keepCallback = jsonObject.getBooleanValue("keepCallback");

            FlutterAPIResponse flutterResult = new FlutterAPIResponse();
            flutterResult.result = rawResult;
            flutterResult.keepCallback = keepCallback;
            // A nested message object parsed by fastjson takes the fastjson branch. For example,
            // {"message":{"errorCode":3,"errorMessage":"x"},"keepCallback":true} gives errorCode
            // 3, errorMessage "x" and keepCallback true.
            JSONObject errorResult = buildErrorResult(rawResult);
            flutterResult.errorCode = errorResult == null ? 0 : errorResult.optInt("errorCode");
            flutterResult.errorMessage = errorResult == null ? "" : errorResult.optString("errorMessage");

            return JsonUtils3.toJson(flutterResult);
        }

        // A null or empty result from the base class is returned unchanged.
        return result;
    }

    /**
     * This and the other lifecycle overrides only forward to PluginManager.
     */
    @Override
    public void handlePause() {
        super.handlePause();
    }

    @Override
    public void handleResume() {
        super.handleResume();
    }

    @Override
    public void handleCreate() {
        super.handleCreate();
    }

    @Override
    public void handleNewIntent(Intent intent) {
        super.handleNewIntent(intent);
    }

    @Override
    public void handleDestroy() {
        super.handleDestroy();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
    }
}
