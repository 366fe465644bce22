/*
 * Bridges Weex JavaScript calls to the runtime's plugin manager. exec takes a JSON object holding
 * plugin, action and args, plus a callback id, and moves to the main thread when a feature flag is
 * open. execInternal pulls out the fields, resolves the page URL through getUrl and forwards
 * everything to PluginManager.exec. Results go back by callback id, and an instance that is not a
 * RuntimeWXSDKInstance gets an error result through WXBridgeManager.
 */
package com.alibaba.lightapp.runtime.weex.extend.module;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginManager;
import com.alibaba.lightapp.runtime.RuntimeWXSDKInstance;
import com.alibaba.lightapp.runtime.entry.EntryChooser;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.weex.monitor.WeexLogger;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.Map;

import taurus.MainThreadHandler3;

public class NuvaJspiBridge extends WXModule {
    private static final String TAG = "NuvaJspiBridge";

    @WXModuleAnno(runOnUIThread = false)
    public void exec(final JSONObject object, final String callbackId) {
        // When the feature is open the call is posted to the main thread, so the plugin runs there
        // instead of on the Weex thread the annotation selects.
        if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_weex_page_package_loading")) {
            MainThreadHandler3.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    execInternal(object, callbackId);
                }
            });
        } else {
            execInternal(object, callbackId);
        }
    }

    private void execInternal(JSONObject object, String callbackId) {
        // With no instance there is no instance id to answer to, so the call is dropped without a
        // callback.
        if (mWXSDKInstance == null) return;

        String url = getUrl();
        String plugin = "";
        String action = "";
        String arguments = "";

        // If parsing throws partway, the fields already read keep their values and the rest stay
        // empty strings, and execution still continues. For example, a failure on args leaves
        // plugin and action set and arguments as "".
        try {
            plugin = object.getString("plugin");
            action = object.getString("action");
            JSONObject argument = object.getJSONObject("args");
            // A missing args entry is sent as an empty JSON object instead of null.
            if (argument == null) {
                argument = new JSONObject();
            }
            arguments = argument.toString();
        } catch (Exception e) {
            e.printStackTrace();
            WeexLogger.traceApi(TAG, "exec exception : ", e.getMessage());
        }

        if (!(mWXSDKInstance instanceof RuntimeWXSDKInstance)) {
            // Error code 3 is reported back to the same callback id so the JS caller is not left
            // waiting.
            String result = Plugin.buildErrorResult(3, "mWXSDKInstance is not instance of RuntimeWXSDKInstance").toString();
            WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, result, false);
            return;
        }

        PluginManager pluginManager = ((RuntimeWXSDKInstance) mWXSDKInstance).getPluginManager();
        if (null != pluginManager) {
            pluginManager.exec(url, plugin, action, arguments, callbackId, true, 1);
        } else {
            // Without a plugin manager the call is only logged, and no callback reaches JS.
            WeexLogger.traceApi(TAG, "plugin manager is destroyed");
        }
    }

    /**
     * Returns the bundle URL unless the instance is a RuntimeWXSDKInstance whose options hold a
     * non-empty originalUrl. In that case it returns EntryChooser.getDomainUrl of that value.
     */
    private String getUrl() {
        //获取原始url 拿到originalUrl的domain
        String url = mWXSDKInstance.getBundleUrl();

        if (null != mWXSDKInstance && mWXSDKInstance instanceof RuntimeWXSDKInstance) {
            Map options = ((RuntimeWXSDKInstance) mWXSDKInstance).getOptions();
            // Missing options, a missing originalUrl key, or an empty originalUrl all fall back to
            // the bundle URL.
            if (null == options || options.get("originalUrl") == null) {
                return url;
            }

            String originalUrl = options.get("originalUrl").toString();
            if (!TextUtils.isEmpty(originalUrl)) {
                url = EntryChooser.getDomainUrl(originalUrl);
            }
        }

        return url;
    }
}
