/*
 * Handles navigation between mini apps requested from JS. navigateToMiniProgram builds a dingtalk
 * open_mini_app URL from appId, path and ddAppParams, stores the calling activity with
 * NavigationHelper.putH5BackRecord under the target appId, and opens the URL with start params
 * referrerInfo and flagNavigateBack "2". navigateBackMiniProgram later finds that record by its
 * own appId, stores the returned referrerInfo keyed by the hashCode of the source activity or
 * source AppNode, closes or backgrounds the current page, and flags the source app as coming back
 * from a mini program. The two methods share state only through NavigationHelper's static records.
 */
package com.alibaba.lightapp.runtime.ariver.extensions;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.ariver.TheOneActivityBase;
import com.alibaba.lightapp.runtime.ariver.manager.TheOneContainerTaskManager;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.helper.NavigationHelper;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.miniapp.util.MiniAppUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaActivity;

/**
 * 处理 JS 请求中的应用间跳转
 */
public class TheOneNavigationExtension implements BridgeExtension {

    private static final String TAG = "AriverInt:" + TheOneNavigationExtension.class.getSimpleName();


    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.URGENT)
    public BridgeResponse navigateBackMiniProgram(@BindingParam("param") JSONObject param, @BindingNode(App.class) App app) {
        if (app == null || app.getStartParams() == null) {
            return BridgeResponse.UNKNOWN_ERROR;
        }
        // Only apps started with flag "1" or "2" may go back. navigateToMiniProgram below sets
        // "2", and any other value gets error 2.
        String flagNavigateBack = app.getStartParams().getString("flagNavigateBack");

        // 判断是否是有效的navigateBack操作
        if (!TextUtils.equals("1", flagNavigateBack) && !TextUtils.equals("2", flagNavigateBack)) {
            return new BridgeResponse.Error(2, "current app is not launched by navigateToMiniProgram");
        }

        // This key is the current app's own appId, the same appId under which
        // navigateToMiniProgram stored the caller's activity.
        Activity h5BackRecord = NavigationHelper.getH5BackRecord(app.getAppId());
        if (h5BackRecord == null || h5BackRecord.isFinishing()) {
            return new BridgeResponse.Error(3, "back failed,source app is destroyed");
        }
        // h5Back becomes 1 only when switch "ra_6320x_alipay_navto_android" is on and
        // sourcePlatform is "ALIPAY". The source is then the AppNode from getAppBackRecord instead
        // of the activity.
        int h5Back = 0;
        if (SwitchManager.isFeatureOpen("ra_6320x_alipay_navto_android") && TextUtils.equals(app.getStartParams().getString("sourcePlatform"), "ALIPAY")) {
            h5Back = 1;
        } else {
            h5Back = 0;
        }
        // 授权小程序的返回结果由 handleNavBack 回传, 此时不再记录返回参数
        if (!SwitchManager.isFeatureOpen("ra_6315x_alipay_auth_jsapi_android") || h5Back != 0
                || !TheOneOpenAuthMiniAppExtension.handleNavBack(app.getStartParams().getString("referrerInfo"), param != null ? param.getString("referrerInfo") : "")) {
            // This block is skipped only when the auth switch is on, h5Back is 0 and handleNavBack
            // handed referrerInfo to a waiting auth callback. Because of short-circuit evaluation,
            // handleNavBack is called only in that case. Example: switch on, h5Back 0,
            // handleNavBack true → nothing recorded; any other combination records.
            if (h5Back == 0) {
                // Keyed by the source activity's hashCode. A null param stores null.
                NavigationHelper.putParamsRecord(h5BackRecord.hashCode(), param != null ? param.getString("referrerInfo") : null);
            } else {
                // An Alipay-sourced return without an AppNode record fails here, before the
                // current page is touched.
                AppNode appRecord = NavigationHelper.getAppBackRecord(app.getAppId());
                if (appRecord == null) {
                    return new BridgeResponse.Error(3, "source app is null");
                }
                NavigationHelper.putParamsRecord(appRecord.hashCode(), param != null ? param.getString("referrerInfo") : null);
            }
        }

        Activity curActivity;
        // getActivePage or getRender may return null; any exception this throws becomes error 3,
        // and the page is not closed.
        try {
            curActivity = app.getActivePage().getRender().getActivity();
        }catch (Exception e){
            return new BridgeResponse.Error(3, "current app error:" + e.getMessage());
        }
        // Keep-alive apps are moved to the back of their task and handed to the exit handler
        // instead of being finished. A failure returns error 3 after referrerInfo has already been
        // recorded.
        if(MiniAppUtil.isNeedTaskKeepAlive(app.getStartParams())){
            try {
                boolean result = TheOneContainerTaskManager.getInstance().moveTaskToBack(curActivity, true, false);
                TheOneContainerTaskManager.getInstance().handleExitKeepAliveMiniApp(curActivity);
                RVLogger.d(TAG, "navigateBackMiniProgram curActivity:" + curActivity.hashCode() + "isMoveTaskToBackSuccess ret:"  + result);
            }catch (Throwable e){
                MiniLogger.traceTask(TAG, "navigateBackMiniProgram ", e.getMessage());
                return new BridgeResponse.Error(3, "navigateBackMiniProgram fail " + e.getMessage());
            }
        }else{
            MultiTaskManager.handleMultiTaskFinish(curActivity);
            RVLogger.d(TAG, "navigateBackMiniProgram curActivity:" + curActivity.hashCode() + "handleMultiTaskFinish");
        }

        // Sets setFromNaviBackMini(true) on the source's App when the source is a
        // TheOneActivityBase holding an AppNode. Otherwise, and only on the Alipay path, it is set
        // on the AppNode back record.
        if (h5BackRecord instanceof TheOneActivityBase) {
            App activityApp = ((TheOneActivityBase) h5BackRecord).getActivityHelper().getApp();
            if (activityApp instanceof AppNode) {
                ((AppNode) activityApp).setFromNaviBackMini(true);
            }
        } else {
            if (h5Back != 0) {
                AppNode appRecord = NavigationHelper.getAppBackRecord(app.getAppId());
                // This error can only come after the current page has already been closed or
                // backgrounded.
                if (appRecord == null) {
                    return new BridgeResponse.Error(3, "source app is null");
                }
                appRecord.setFromNaviBackMini(true);
            }
        }

        return BridgeResponse.SUCCESS;
    }

    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.URGENT)
    public BridgeResponse navigateToMiniProgram(@BindingParam("appId") String appId,
                                                @BindingParam("path") String path,
                                                @BindingParam("ddAppParams") JSONObject ddAppParams,
                                                @BindingParam("extraData") JSONObject extraData,
                                                @BindingNode(App.class) App app) {
        if (app == null || app.getStartParams() == null) {
            return BridgeResponse.newError(1000006, "app or startParams is null");
        }
        if (TextUtils.isEmpty(appId)) {
            return BridgeResponse.INVALID_PARAM;
        }
        // Becomes the target's "referrerInfo" start param, {"appId":..., "extraData":{...}}.
        // extraData is added only when it is non-empty. handleNavBack later reads
        // extraData.clientId from it.
        final JSONObject referrerInfoJsonObj = new JSONObject();
        referrerInfoJsonObj.put("appId", appId);
        if(extraData != null && extraData.size() > 0){
            referrerInfoJsonObj.put("extraData", extraData);
        }

        Uri.Builder builder = Uri.parse("dingtalk://dingtalkclient/action/open_mini_app")
                .buildUpon();
        builder.appendQueryParameter("miniAppId", appId);
        if (!TextUtils.isEmpty(path)) {
            builder.appendQueryParameter("page", path);
        }

        // Entries with null values are skipped. In release mode, buildId, deployVersion and
        // protocol (case-insensitive) are dropped. In other modes buildId becomes version plus
        // source=DEBUG. Example, non-release: {"buildId":"7"} adds source=DEBUG&version=7.
        if (ddAppParams != null && ddAppParams.size() > 0) {
            for (String key : ddAppParams.keySet()) {
                Object value = ddAppParams.get(key);
                if (value != null) {
                    if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
                        if ("buildId".equalsIgnoreCase(key) || "deployVersion".equalsIgnoreCase(key) || "protocol".equalsIgnoreCase(key)) {
                            continue;
                        }
                    } else {
                        if ("buildId".equalsIgnoreCase(key)) {
                            builder.appendQueryParameter("source", "DEBUG");
                            key = "version";
                        }
                    }
                    builder.appendQueryParameter(key, String.valueOf(value));
                }
            }
        }

        // Built once just to inspect the query. deployVersion with no protocol gets protocol=1.0.
        // Release mode drops deployVersion, so this applies only outside release.
        Uri fromDeployVersion = builder.build();
        if (fromDeployVersion.getQueryParameter("deployVersion") != null && fromDeployVersion.getQueryParameter("protocol") == null) {
            builder.appendQueryParameter("protocol", "1.0");
        }

        String scheme = builder.build().toString();
        Bundle bundle = new Bundle();
        bundle.putString("url", scheme);
        bundle.putString("referrerInfo", referrerInfoJsonObj.toJSONString());
        // Marks the opened app as started here, which navigateBackMiniProgram accepts as a valid
        // back target.
        bundle.putString("flagNavigateBack", "2");

        // The caller must be a TheOneActivityBase, or a NebulaActivity when the auth switch is on.
        // Its activity is recorded under the target appId before the URL is opened.
        if(app.getAppContext() != null &&
                (app.getAppContext().getContext() instanceof TheOneActivityBase ||
                        (SwitchManager.isFeatureOpen("ra_6315x_alipay_auth_jsapi_android") && app.getAppContext().getContext() instanceof NebulaActivity))){
            NavigationHelper.putH5BackRecord(appId, (Activity)app.getAppContext().getContext());
            RuntimeNavigator.open(app.getAppContext().getContext(), bundle);
            return BridgeResponse.SUCCESS;
        }
        // Every other context, including a null AppContext, is traced and rejected with code
        // 1000006.
        RuntimeTrace.trace("lightapp", TAG, "navigateToMiniProgram fail: scheme:" + scheme);
        return BridgeResponse.newError(1000006, "context is null");
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }
}
