/*
 * Forwards exec calls from Windmill scripts to a WindJspiPluginManager. It checks the plugin,
 * action and args parameters, serializes args to JSON and resolves the calling page URL. It then
 * registers the responder with a shared RuntimeWMLSDKInstance to get a callback id and hands
 * everything to the plugin manager. The instance and manager are created once per bridge and
 * reused, and the manager runs plugins on AsyncTask's serial executor.
 */
package com.alibaba.lightapp.runtime.windmill.apis.jspi;

import android.os.AsyncTask;

import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;

import java.util.HashMap;
import java.util.Map;

import taurus.BridgeResponder;
import taurus.JsonUtils3;
import taurus.WMLAppHost;

/**
 * Windmill script api for jsbridge.
 * <p>
 * Forwards jspi plugin calls from windmill scripts to the plugin manager.
 */
public class WindmillJspiBridge extends JSBridge {

    private static final String PLUGIN_KEY = "plugin";
    private static final String ACTION_KEY = "action";
    private static final String ARGS_KEY = "args";

    private RuntimeWMLSDKInstance mWMLInstance;
    private WindJspiPluginManager mPluginManager;

    @JSBridgeMethod(uiThread = false)
    public void exec(Map<String, Object> params, BridgeResponder responder) {

        if (params.get(PLUGIN_KEY) == null) {
            responder.fail("plugin params lost");
            return;
        }

        if (params.get(ACTION_KEY) == null) {
            responder.fail("action params lost");
            return;
        }

        // args may be absent, in which case an empty map is used, but when present it must be a
        // Map.
        if (params.get(ARGS_KEY) != null && !(params.get(ARGS_KEY) instanceof Map)) {
            responder.fail("args params should be map");
            return;
        }

        Map<Object, Object> args = (Map<Object, Object>) params.get(ARGS_KEY);

        if (null == args) {
            args = new HashMap<>();
        }

        String plugin = params.get(PLUGIN_KEY).toString();

        String action = params.get(ACTION_KEY).toString();

        String jsonArgs = "";

        // If serialization throws, the error is printed and the plugin receives an empty string
        // instead of JSON.
        try {
            jsonArgs = JsonUtils3.toJson(args);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The responder's name is the fallback URL. When its context, cast to WMLAppHost, has an
        // AppCodeModel, that model's orgUrl is used instead.
        String currentUrl = responder.getName();

        if (responder != null && responder.getContext() != null) {
            AppCodeModel appCodeModel = ((WMLAppHost) responder.getContext()).getAppCode();
            if (appCodeModel != null) {
                currentUrl = appCodeModel.orgUrl;
            }
        }

        if (mWMLInstance == null) {
            mWMLInstance = new RuntimeWMLSDKInstance();
        }

        // Every call rebinds the shared instance to the current responder, so the context and
        // global events follow the latest call. The callback id still ties this call's reply to
        // its own responder.
        mWMLInstance.setContext(responder);
        String callbackId = mWMLInstance.addCallback(responder);

        if (mPluginManager == null) {
            mPluginManager = new WindJspiPluginManager(mWMLInstance);

            mPluginManager.setExecutorService(AsyncTask.SERIAL_EXECUTOR);
        }

        mPluginManager.exec(currentUrl, plugin, action, jsonArgs, callbackId, true, 3);
    }
}
