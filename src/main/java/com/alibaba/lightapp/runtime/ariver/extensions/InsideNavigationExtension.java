/*
 * Lets a running mini program open another mini program through the custom open_mini_app scheme
 * URL, and sends stored data back to the page when the app resumes. navigateToDingTalkMiniProgram
 * builds that URL from appId, path and ddAppParams, and packs it with a referrerInfo JSON into a
 * Bundle. It then writes back-navigation records through NavigationHelper for both the current
 * Activity and the AppNode, and hands the Bundle to RuntimeNavigator. On resume,
 * InsideNavigationAppResumeExtension looks up H5 parameters keyed by the App's hash code and
 * forwards any it finds as an appResume event. Both paths do nothing unless the same feature
 * switch is open.
 */
package com.alibaba.lightapp.runtime.ariver.extensions;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.AppUtils;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppResumePoint;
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
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.helper.NavigationHelper;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.alipay.mobile.nebulax.integration.mpaas.activity.NebulaActivity;

import taurus.Logger3;

/**
 * 小程序内跳转API
 *
 */
public class InsideNavigationExtension implements BridgeExtension {

    private static final String TAG = "InsideNavigationExtension";

    /**
     * Used as a key in the navigation Bundle; referrerInfo carries the same marker under the
     * literal key "sourcePlatform".
     */
    public static final String KEY_SOURCE_PLATFORM = "sourcePlatform";
    public static final String VALUE_SOURCE_PLATFORM_ALIPAY = "ALIPAY";

    /**
     * The checks run in a fixed order: a closed switch gives error 1, a missing App or start
     * params gives UNKNOWN_ERROR, and an empty appId gives INVALID_PARAM. SUCCESS is returned only
     * when the App's Context is a NebulaActivity; every other outcome ends in error 3.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.URGENT)
    public BridgeResponse navigateToDingTalkMiniProgram(@BindingParam("appId") String appId, @BindingParam("path") String path,
                                                        @BindingParam("ddAppParams") JSONObject ddAppParams,
                                                        @BindingParam("extraData") JSONObject extraData,
                                                        @BindingNode(App.class) App app) {
        if (!SwitchManager.isFeatureOpen("ra_6320x_alipay_navto_android")) {
            return new BridgeResponse.Error(1, "not implemented!");
        }
        if (null == app || null == app.getStartParams()) {
            return BridgeResponse.UNKNOWN_ERROR;
        }
        if (TextUtils.isEmpty(appId)) {
            return BridgeResponse.INVALID_PARAM;
        }
        // referrerInfo always holds the target appId and the source marker, and holds extraData
        // only when it is non-empty; it travels as a JSON string in the Bundle.
        JSONObject referrerInfo = new JSONObject();
        referrerInfo.put("appId", appId);
        if (null != extraData && extraData.size() > 0) {
            referrerInfo.put("extraData", extraData);
        }
        referrerInfo.put("sourcePlatform", VALUE_SOURCE_PLATFORM_ALIPAY);
        Uri.Builder builder = Uri.parse("dingtalk://dingtalkclient/action/open_mini_app").buildUpon();
        builder.appendQueryParameter("miniAppId", appId);
        if (!TextUtils.isEmpty(path)) {
            builder.appendQueryParameter("page", path);
        }
        // Each non-null ddAppParams entry becomes a query parameter, with its value converted
        // through String.valueOf.
        if (null != ddAppParams && ddAppParams.size() > 0) {
            for (String key : ddAppParams.keySet()) {
                Object value = ddAppParams.get(key);
                if (null != value) {
                    // For example, {"buildId":"42","foo":"x"} yields source=DEBUG&version=42&foo=x
                    // outside release mode. In release mode it yields only foo=x, because buildId,
                    // deployVersion and protocol are dropped regardless of case.
                    if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
                        if ("buildId".equalsIgnoreCase(key)
                                || "deployVersion".equalsIgnoreCase(key)
                                || "protocol".equalsIgnoreCase(key)) {
                            continue;
                        }
                    } else {
                        if ("buildId".equalsIgnoreCase(key)) {
                            // 将 buildId 转换为 version 传递
                            builder.appendQueryParameter("source", "DEBUG");
                            key = "version";
                        }
                    }
                    builder.appendQueryParameter(key, String.valueOf(value));
                }
            }
        }
        // protocol defaults to 1.0 when deployVersion is present and no protocol was given.
        // Release mode drops deployVersion, so this default only applies outside release mode.
        if (builder.build().getQueryParameter("deployVersion") != null
                && builder.build().getQueryParameter("protocol") == null) {
            builder.appendQueryParameter("protocol", "1.0");
        }
        String url = builder.build().toString();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("referrerInfo", referrerInfo.toJSONString());
        bundle.putString("flagNavigateBack", "2");
        bundle.putString(KEY_SOURCE_PLATFORM, VALUE_SOURCE_PLATFORM_ALIPAY);
        try {
            // The back records are keyed by the target appId and are written before the navigation
            // starts.
            if (app.getAppContext() != null && app.getAppContext().getContext() instanceof NebulaActivity) {
                NavigationHelper.putH5BackRecord(appId, (Activity) (app.getAppContext().getContext()));
                NavigationHelper.putAppBackRecord(appId, (AppNode) app);
                RuntimeNavigator.open(app.getAppContext().getContext(), bundle);
                return BridgeResponse.SUCCESS;
            }
        } catch (Exception ex) {
            Logger3.log("lightapp", TAG, "navigateToDingTalkMiniProgram fail: scheme:" + url + " " + ex.getMessage());
        }
        // Reached when the app context is null, when its Context is not a NebulaActivity, or after
        // an exception was logged above.
        Logger3.log("lightapp", TAG, "navigateToDingTalkMiniProgram fail: scheme:" + url);
        return BridgeResponse.newError(3, "context is null");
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

    /**
     * A resume hook that returns data to the page once it comes back to the foreground after a
     * navigation.
     */
    public static class InsideNavigationAppResumeExtension implements AppResumePoint {
        @Override
        public void onAppResume(App app) {
            try {
                if (!SwitchManager.isFeatureOpen("ra_6320x_alipay_navto_android")) {
                    return;
                }
                // The lookup is keyed by app.hashCode(). The org.json object is reparsed from its
                // string form into fastjson and nested under "data". Any exception is logged here
                // and never reaches the resume flow.
                org.json.JSONObject h5Param = NavigationHelper.getH5Param(app.hashCode());
                if (h5Param != null) {
                    JSONObject param = new JSONObject();
                    param.put("data", JSON.parseObject(h5Param.toString()));
                    AppUtils.sendToApp(app, "appResume", param, null);
                }
            } catch (Exception ex) {
                RVLogger.e(TAG, "onAppResume", ex);
            }
        }

        @Override
        public void onInitialized() {
        }

        @Override
        public void onFinalized() {
        }
    }
}
