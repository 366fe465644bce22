/*
 * Exposes an mtop request to Weex JavaScript. Outside debug mode, send lets a request through only
 * if the page's bundle URL is on the entry whitelist, or if both a feature switch and a Tango URL
 * check allow it. It then passes the raw request string to TunnelIServiceHelper.mtop and returns
 * the JSON-serialized result through the JS callback. request is an object-shaped entry point that
 * serializes its argument and forwards it to send with the success callback only.
 */
package com.alibaba.lightapp.runtime.weex.extend.module;

import com.alibaba.dingtalk.tango.base.TangoInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.RuntimeWXSDKInstance;
import com.alibaba.lightapp.runtime.entry.EntryChooser;
import com.alibaba.lightapp.runtime.idl.TunnelIServiceHelper;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import taurus.FeatureSwitchManager;
import taurus.JsonUtils3;
import taurus.StringUtils2;

public class DDMtopModule extends WXModule implements Destroyable {
    @JSMethod
    public void send(String apiData, final JSCallback callback) {
        // In debug running mode every permission check is skipped and the request goes straight to
        // the tunnel.
        if (Doraemon.getRunningMode() != Doraemon.MODE_DEBUG) {
            try {
                String url = mWXSDKInstance.getBundleUrl();
                // A null bundle URL is handled like a URL that is not on the whitelist.
                if (url == null || !EntryChooser.isWhiteList(url)) {
                    RuntimeTrace.trace("JsApi", "", "mtop.send not in whitelist");
                    // The && short-circuits, so Tango is asked to check the URL only when the
                    // offline-package switch is open.
                    boolean constraintPermit = FeatureSwitchManager.getInstance().isFeatureOpen("f_jsapi_offline_package_mtop_enable")
                            && TangoInterface.getInterfaceImpl().checkUrlValid(mWXSDKInstance);

                    // outside the whitelist mtop is only allowed when the offline package switch is on and tango accepts the url
                    if (!constraintPermit) {
                        RuntimeTrace.trace("JsApi", "", "mtop.send not in whitelist and tango not permit, illegal domain will be return");
                        if (callback != null) {
                            callback.invoke("illegal domain");
                        }
                        return;
                    }
                }
            } catch (Throwable e) {
                // Any throwable during the checks, including from the switch or Tango lookup, ends
                // the request without calling the callback.
                e.printStackTrace();
                RuntimeTrace.trace("JsApi", "", StringUtils2.concat("mtop.send exception and msg = ", e.getMessage()));
                return;
            }
        }

        // The activity is passed only for a RuntimeWXSDKInstance; any other instance sends null.
        TunnelIServiceHelper.mtop(mWXSDKInstance instanceof RuntimeWXSDKInstance
                ? ((RuntimeWXSDKInstance) mWXSDKInstance).getActivity() : null, apiData, new TunnelIServiceHelper.ValueCallback<String>() {
            @Override
            public void onResult(String result) {
                if (callback != null) {
                    try {
                        // The result string is serialized with JsonUtils3 before delivery, and a
                        // failing invoke is caught so it cannot escape the tunnel callback.
                        callback.invoke(JsonUtils3.toJson(result));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    @JSMethod
    public void request(JSONObject apiData, final JSCallback callback, final JSCallback callbackError) {
        if (apiData != null) {
            // A null apiData produces no request and no callback at all.
            send(apiData.toString(), callback);
        }
    }

    @Override
    public void destroy() {

    }
}
