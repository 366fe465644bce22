/*
 * Bridges JavaScript API calls from H5 pages to the mini-app runtime. onPrepare passes the filter
 * every API name exposed by the JsApiHandler objects in ApiRegistry.services. interceptEvent
 * routes each event to handleExecEvent, which finds the PluginManager owning the page, registers
 * the bridge context as the callback for the call's session and hands the call to exec. Failures
 * are reported back through bridgeContext.sendError with numeric codes, and handleEvent never
 * handles anything itself.
 */
package com.alibaba.taurus.web.core;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.activity.ActivityHelper;
import com.alibaba.ariver.app.api.App;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.MiniappPluginManager;
import com.alibaba.lightapp.runtime.PluginManager;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityBase;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityHelper;
import com.alibaba.lightapp.runtime.ariver.instance.TheOneAppInstance;
import com.alibaba.lightapp.runtime.ariver.legacy.context.TheOneLegacyBridgeContext;
import com.alibaba.lightapp.runtime.ariver.legacy.node.ITheOneApp;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.MiniappInstance;
import com.alibaba.lightapp.runtime.miniapp.activity.MiniappActivity;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppInstanceManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5SimplePlugin;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.Iterator;
import java.util.List;

import taurus.ApiRegistry;
import taurus.JsApiHandler;
import taurus.TaurusLog4;

public class MpaasJsApiPlugin extends H5SimplePlugin {

    private static final String TAG = "JsApiPlugin";

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        super.onPrepare(h5EventFilter);
        if (ApiRegistry.services == null) {
            return;
        }
        Iterator<JsApiHandler> it = ApiRegistry.services.iterator();
        while (it.hasNext()) {
            JsApiHandler item = it.next();
            // Every API name of every handler is passed to the filter, so a name shared by two
            // handlers is passed twice.
            List<String> apiList = item.getApiNameList();
            Iterator<String> nameIt = apiList.iterator();
            while (nameIt.hasNext()) {
                String name = nameIt.next();
                h5EventFilter.a(name);
            }
        }
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext) {
        return handleExecEvent(event, bridgeContext);
    }


    /**
     * Returns true whenever the event has been answered here, either with an error or by
     * forwarding it to exec. It returns false only for getAuthCode, leaving that API to other
     * handling.
     */
    protected boolean handleExecEvent(H5Event event, H5BridgeContext bridgeContext) {
        Activity activity = event.getActivity();
        H5Page page = event.getH5page();
        if (page == null) {
            // Error codes used here are 10005 for a missing page, 10001 for an empty API name and
            // 10002 for a missing or unsupported plugin manager.
            bridgeContext.sendError(10005, "page is null");
            TaurusLog4.logError(TAG, "page is null");
            return true;
        }
        String apiName = event.getAction();
        if ("getAuthCode".equals(apiName)) {
            return false;
        }
        if (TextUtils.isEmpty(apiName)) {
            bridgeContext.sendError(10001, "api is null");
            TaurusLog4.logError(TAG, "api is null");
            return true;
        }
        TaurusLog4.logError(TAG, TAG +  " api:" + apiName);
        JSONObject paramObj = event.getParam();
        // A missing parameter object becomes an empty JSON object, so exec receives "{}" rather
        // than failing on null.
        if (paramObj == null) {
            paramObj = new JSONObject();
        }

        String alias = H5Utils.getString(event.getParam(), "alias");
        com.alibaba.lightapp.runtime.PluginManager pluginManager = null;
        // The plugin manager is looked up in this order, and the first match wins. First comes the
        // mini-app activity's own instance, then the helper of a TheOneActivityBase when it is a
        // TheOneActivityHelper. Otherwise the instance registered for the page's appId is used,
        // and finally the app instance of the page node.
        if (activity instanceof MiniappActivity) {
            pluginManager = ((MiniappActivity) activity).getMiniappInstance().getPluginManager();
        } else if (activity instanceof TheOneActivityBase) {
            ActivityHelper activityHelper = ((TheOneActivityBase) activity).getActivityHelper();
            if (activityHelper instanceof TheOneActivityHelper) {
                pluginManager = ((TheOneActivityHelper) activityHelper).getMiniAppPluginManager();
            }
        } else {
            if (page.getParams() != null) {
                String appId = page.getParams().getString("appId");
                // Embedded web views may carry no appId, in which case the id is read from the
                // MINI-PROGRAM-WEB-VIEW-TAG parameter instead.
                if (TextUtils.isEmpty(appId) && MiniAppUtil.isEmbedWebView(page)) {
                    appId = H5Utils.getString(page.getParams(), "MINI-PROGRAM-WEB-VIEW-TAG");
                }
                MiniappInstance instance =
                        MiniAppInstanceManager.getInstance().getMiniAppInstance(appId);
                if (instance != null) {
                    pluginManager = instance.getPluginManager();
                }

                if ((pluginManager == null) && (page instanceof PageNode)) {
                    // fall back to the plugin manager of the page's app instance
                    App app = ((PageNode) page).getApp();
                    if (app instanceof ITheOneApp) {
                        TheOneAppInstance theOneAppInstance = ((ITheOneApp) app).getAppInstance();
                        if (theOneAppInstance != null) {
                            pluginManager = theOneAppInstance.getPluginManager();
                        }
                    }
                }
            }
        }

        if (pluginManager != null) {
            // The callback registration below casts to MiniappPluginManager, so any other kind is
            // rejected before anything is registered.
            if (!(pluginManager instanceof MiniappPluginManager)) {
                bridgeContext.sendError(10002, "plugin manager is invalid");
                return true;
            }
            final String backUrl = page.getUrl();
            // The bridge context id serves as the session that links the eventual result back to
            // this bridge context through the callback registration.
            String session = bridgeContext.getId();
            ActionRequest.MiniAppInfo miniAppInfo = new ActionRequest.MiniAppInfo();
            Bundle bundle = page.getParams();
            miniAppInfo.miniAppId = H5Utils.getString(bundle, "appId");
            // Applies the same MINI-PROGRAM-WEB-VIEW-TAG fallback as above, additionally gated by
            // a runtime feature switch that defaults to on.
            if (TextUtils.isEmpty(miniAppInfo.miniAppId) && MiniAppUtil.isEmbedWebView(page) && RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_enable_embed_web_view_mini_app_id_query", true)) {
                miniAppInfo.miniAppId = H5Utils.getString(bundle, "MINI-PROGRAM-WEB-VIEW-TAG");
            }
            miniAppInfo.corpId = H5Utils.getString(bundle, "ddCorpId");
            miniAppInfo.micrpAppId = H5Utils.getString(bundle, "ddAppId");
            miniAppInfo.microAgentId = H5Utils.getString(bundle, "ddAgentId");
            miniAppInfo.type = H5Utils.getString(bundle, "ddAppType");
            if (TextUtils.equals(alias, "internal.util") && TextUtils.equals(apiName, "registerNativeCall")) {
                ((MiniappPluginManager) pluginManager).setInternalCallback(session, bridgeContext);
            } else {
                ((MiniappPluginManager) pluginManager).setCallback(session, bridgeContext);
            }
            // The appx domain is passed only when the switch is on and the bridge context is the
            // legacy type that can supply it; otherwise exec gets null.
            boolean ex = SwitchManager.isFeatureOpen("ra_5910x_appx_domain_android");
            String domain = null;
            if (ex && bridgeContext instanceof TheOneLegacyBridgeContext) {
                domain = ((TheOneLegacyBridgeContext)bridgeContext).getAppxDomain();
            }
            // exec receives the serialized parameters, the session registered above and the
            // collected mini app info.
            pluginManager.exec(
                    backUrl,
                    null,
                    apiName,
                    paramObj.toString(),
                    session,
                    true,
                    2,
                    miniAppInfo,
                    page,
                    backUrl,
                    domain);
        } else {
            bridgeContext.sendError(10002, "plugin manager is null");
        }
        return true;
    }

    @Override
    public void onRelease() {
    }

    @Override
    public boolean handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        return false;
    }
}
