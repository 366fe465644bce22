/*
 * Routes the ddExec and webDdExec bridge calls from a page to a MiniappPluginManager, which runs
 * the named service action. handleExecEvent first checks the page and the serviceName and
 * actionName arguments. It then looks for a plugin manager in order: a MiniappActivity, a
 * TheOneActivityBase helper, an immersive container fragment, the instance registered for the
 * page's app id, and finally the page's app instance. With a manager found, it builds the mini-app
 * identity from the page params, stores the bridge context under its id for the reply, and calls
 * exec. Every path answers the event and returns true.
 */
package com.alibaba.lightapp.runtime.miniapp.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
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
import com.alibaba.lightapp.runtime.ariver.proxy.ImmerseMiniAppFragment;
import com.alibaba.lightapp.runtime.feature.RuntimeFeatureManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.MiniappInstance;
import com.alibaba.lightapp.runtime.miniapp.activity.MiniappActivity;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppInstanceManager;
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppPermissionHintManager;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.h5container.api.H5SimplePlugin;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

public class MiniappNuvaBridgePlugin extends H5SimplePlugin {
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);

        // Both action names are passed to the filter, and handleEvent sends either of them to the
        // same handler.
        filter.a("ddExec");

        filter.a("webDdExec");
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext clientContext) {
        boolean eventHandled;
        String action = event.getAction();
        // Any other action goes to the base plugin.
        if ("ddExec".equals(action) || "webDdExec".equals(action)) {
            eventHandled = handleExecEvent(event, clientContext);
        } else {
            eventHandled = super.handleEvent(event, clientContext);
        }
        return eventHandled;
    }

    protected boolean handleExecEvent(H5Event event, H5BridgeContext clientContext) {

        // The activity may be null or of any type; only the instanceof checks below decide how it
        // is used.
        Activity activity = event.getActivity();

        H5Page h5Page = event.getH5page();
        // Errors go back through the bridge context with a numeric code and still count as
        // handled: 10005 for no page, 10001 for a missing service or action, and 10002 for no
        // usable manager.
        if (h5Page == null) {
            clientContext.sendError(10005, "page is null");
            return true;
        }

        String serviceName = H5Utils.getString(event.getParam(), "serviceName");
        String actionName = H5Utils.getString(event.getParam(), "actionName");

        // Both names are required, and an empty string counts as missing just like null.
        if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(actionName)) {
            clientContext.sendError(10001, "api is null");
            return true;
        }

        JSONObject jsonParam = H5Utils.getJSONObject(event.getParam(), "args", null);
        // Missing args become an empty object, so exec always receives a JSON string, at least
        // "{}".
        if (jsonParam == null) {
            jsonParam = new JSONObject();
        }
        H5Utils.getString(event.getParam(), "alias");
        PluginManager pluginManager;
        // The first matching branch wins, and only the final else has further fallbacks.
        if (activity instanceof MiniappActivity) {
            MiniappInstance miniappInstance = ((MiniappActivity) activity).getMiniappInstance();
            pluginManager = miniappInstance.getPluginManager();
        } else if (activity instanceof TheOneActivityBase) {
            ActivityHelper activityHelper = ((TheOneActivityBase) activity).getActivityHelper();
            if (activityHelper instanceof TheOneActivityHelper) {
                pluginManager = ((TheOneActivityHelper) activityHelper).getMiniAppPluginManager();
            } else {
                // A TheOne activity without the expected helper type ends with no manager, and the
                // fragment and app-id fallbacks are not tried.
                pluginManager = null;
            }
        } else {
            // 尝试从沉浸式的Fragment里获取PluginManager
            pluginManager = tryGetImmerseCtnrMiniPluginManager(activity);

            if (pluginManager == null) {
                Bundle bundle = h5Page.getParams();
                if (bundle != null) {
                    String appId = bundle.getString("appId");
                    // An embedded web view may carry no appId, in which case the id is read from
                    // the web-view tag param instead.
                    if (TextUtils.isEmpty(appId)
                            && MiniAppUtil.isEmbedWebView(h5Page)) {
                        appId = H5Utils.getString(h5Page.getParams(), "MINI-PROGRAM-WEB-VIEW-TAG");
                    }
                    // The instance registry is queried even if appId is still empty; a null result
                    // simply moves on to the page's app.
                    MiniappInstance miniappInstance =
                            MiniAppInstanceManager.getInstance().getMiniAppInstance(appId);
                    if (miniappInstance != null) {
                        pluginManager = miniappInstance.getPluginManager();
                    }
                    // Last fallback: the app instance of the page's app, used when that app is an
                    // ITheOneApp.
                    if (pluginManager == null && h5Page instanceof PageNode) {
                        App app = ((PageNode) h5Page).getApp();
                        if (app instanceof ITheOneApp) {
                            TheOneAppInstance instance = ((ITheOneApp) app).getAppInstance();
                            if (instance != null) {
                                pluginManager = instance.getPluginManager();
                            }
                        }
                    }
                }
            }
        }
        if (pluginManager != null) {
            // Only the MiniappPluginManager subtype can hold the callback, so any other manager is
            // rejected with 10002.
            if (!(pluginManager instanceof MiniappPluginManager)) {
                clientContext.sendError(10002, "plugin manager is invalid");
            } else {
                String url = h5Page.getUrl();
                // The bridge context id keys the stored callback and is also passed to exec, which
                // ties the later reply to this call.
                String id = clientContext.getId();
                ActionRequest.MiniAppInfo miniAppInfo = new ActionRequest.MiniAppInfo();
                Bundle bundle = h5Page.getParams();
                miniAppInfo.miniAppId = H5Utils.getString(bundle, "appId");
                // This repeats the embedded web-view fallback for the app id, here also gated by a
                // feature switch that defaults to on.
                if (TextUtils.isEmpty(miniAppInfo.miniAppId)
                        && MiniAppUtil.isEmbedWebView(h5Page)
                        && RuntimeFeatureManager.getInstance()
                        .isFeatureOpen("hybrid_enable_embed_web_view_mini_app_id_query", true)) {
                    miniAppInfo.miniAppId = H5Utils.getString(bundle, "MINI-PROGRAM-WEB-VIEW-TAG");
                }
                miniAppInfo.corpId = H5Utils.getString(bundle, "ddCorpId");
                miniAppInfo.micrpAppId = H5Utils.getString(bundle, "ddAppId");
                miniAppInfo.microAgentId = H5Utils.getString(bundle, "ddAgentId");
                miniAppInfo.type = H5Utils.getString(bundle, "ddAppType");
                // registerNativeCall on internal.util is stored as the internal callback; every
                // other call uses the regular callback slot.
                if (TextUtils.equals(serviceName, "internal.util")
                        && TextUtils.equals(actionName, "registerNativeCall")) {
                    ((MiniappPluginManager) pluginManager).setInternalCallback(id, clientContext);
                } else {
                    ((MiniappPluginManager) pluginManager).setCallback(id, clientContext);
                }
                // The permission hint check runs before exec whenever its switch, which defaults
                // to on, is open.
                if (RuntimeFeatureManager.getInstance().isFeatureOpen("hybrid_nuva_bridge_check_permission_hint",
                        true)) {
                    MiniAppPermissionHintManager.getInstance().checkShowH5PluginHint(event, serviceName, actionName);
                }

                String appxDomain = null;
                // The appx domain is forwarded only when the switch is on and the context is the
                // legacy bridge type; otherwise exec gets null.
                if (SwitchManager.isFeatureOpen("ra_5910x_appx_domain_android")
                        && clientContext instanceof TheOneLegacyBridgeContext) {
                    appxDomain = ((TheOneLegacyBridgeContext) clientContext).getAppxDomain();
                }

                // The page url is passed in two positions, and true and 2 are the same for every
                // call made from this plugin.
                pluginManager.exec(url, serviceName, actionName, jsonParam.toString(), id,
                        true, 2, miniAppInfo, h5Page, url, appxDomain);
            }
        } else {
            clientContext.sendError(10002, "plugin manager is null");
        }
        // Every path, including those that sent an error, returns true, so the base plugin never
        // receives these two actions.
        return true;
    }

    /**
     * 尝试从沉浸式的Fragment里获取PluginManager
     */
    private PluginManager tryGetImmerseCtnrMiniPluginManager(Activity activity) {
        // 尝试从沉浸式的Fragment里获取PluginManager
        if (GrayUtil.checkImmerseFullScreenOpen() && GrayUtil.checkImmerseMiniOpen()
                && activity instanceof DingtalkBaseActivity) {
            // Reached only when both immersive gray switches are on and the activity is a
            // DingtalkBaseActivity; otherwise the method returns null.
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            // The container fragment is found by its tag; a missing fragment or one of another
            // type yields null.
            Fragment fragment = fragmentManager.findFragmentByTag("ImmerseContainer");
            if (fragment instanceof ImmerseMiniAppFragment) {
                TheOneActivityHelper activityHelper = ((ImmerseMiniAppFragment) fragment).getTheOneActivityHelper();
                // A fragment that has no helper yet also yields null, which lets the caller fall
                // back to the app-id lookup.
                if (activityHelper != null) {
                    return activityHelper.getMiniAppPluginManager();
                }
            }
            return null;
        }
        return null;
    }
}
