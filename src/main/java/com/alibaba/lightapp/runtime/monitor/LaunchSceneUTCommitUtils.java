/*
 * Reports a mini-app launch to the analytics tracker. The launch URL is first unwrapped from an
 * embedded scheme parameter, then classified into one of two launch events with its app id. It is
 * then tagged with a launch scene and sent as a custom hit. Launches that match neither URL
 * pattern are not reported, and each lookup logs failures through MiniLogger rather than throwing.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class LaunchSceneUTCommitUtils {

    public static final String TAG = "LaunchSceneUTCommitUtils";

    /**
     * Both inputs are required: the URL drives classification and the bundle drives the scene
     * lookup.
     */
    public static void tryCommitAppType(String originUrl, Bundle params) {

        if (TextUtils.isEmpty(originUrl) || params == null) {
            return;
        }

        String url = getUrlFromMiniAppScheme(originUrl);

        String event = null;
        String miniAppId = null;

        MiniLogger.traceTask(TAG, "tryCommitAppType : originUrl : " + originUrl);

        try {
            Uri uri = Uri.parse(url);

            // The startapp prefix selects the first event with the appId query value. An
            // open_mini_app URL with a non-empty miniAppId below overrides both the event and the
            // id. If neither matched, event stays empty and the method returns without sending.
            if (url.startsWith("dingtalk://platformapi/startapp?")) {
                // 支付宝小程序
                event = "Alipay_Miniapp_Start";
                miniAppId = uri.getQueryParameter("appId");
            }

            String alipaySpecialAppId = tryGetAppIdFromDTMiniApp(url);
            // 钉钉小程序
            if (!TextUtils.isEmpty(alipaySpecialAppId)) {
                event = "DT_Miniapp_Start";
                miniAppId = alipaySpecialAppId;
            } else if (TextUtils.isEmpty(event)) {
                return;
            }

        } catch (Throwable t) {
            MiniLogger.traceTask(TAG, "tryCommitAppType:getType", t.getMessage());
        }

        // The properties carry the app id, the unwrapped URL rather than originUrl, and the scene.
        String scene = getSceneType(params, url);

        Map<String, String> properties = new HashMap<String, String>();
        properties.put("appId", miniAppId);
        properties.put("ddUrl", url);
        properties.put("mini_app_launch_scene", scene);

        try { //上报
            // The hit is built with event id 2101 and the chosen event name; a throw while
            // building or sending is only logged.
            final UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder("Page_Dingtalk_Miniapp", 2101, event, null, null,
                    properties);

            final Map<String, String> originParams = builder.build();
            UTAnalytics.getInstance().getDefaultTracker().send(originParams);
        } catch (Throwable t) {
            MiniLogger.traceTask(TAG, "tryCommitAppType", t.getMessage());
        }

    }

    /**
     * Reads mini_app_scheme, falling back to micro_app_scheme when that is empty. It returns the
     * decoded value only if it starts with the open_mini_app scheme; otherwise, or on any parse
     * error, originUrl comes back unchanged. For example, a page URL whose mini_app_scheme holds
     * an open_mini_app link yields that link.
     */
    private static String getUrlFromMiniAppScheme(String originUrl) {
        try {
            Uri parse = Uri.parse(originUrl);
            String mini_app_scheme = parse.getQueryParameter("mini_app_scheme");

            // 这里兼容历史遗留问题
            if (TextUtils.isEmpty(mini_app_scheme)) {
                mini_app_scheme = parse.getQueryParameter("micro_app_scheme");
            }

            if (!TextUtils.isEmpty(mini_app_scheme) && mini_app_scheme.startsWith("dingtalk://dingtalkclient/action/open_mini_app")) {

                return mini_app_scheme;

            }
        } catch (Throwable t) {
            MiniLogger.traceTask(TAG, "getUrlFromMiniAppScheme", t.getMessage());
        }
        return originUrl;
    }

    /**
     * Yields the miniAppId query value only for open_mini_app URLs, and null for anything else.
     */
    private static String tryGetAppIdFromDTMiniApp(String originUrl) {
        if (!TextUtils.isEmpty(originUrl) && originUrl.startsWith("dingtalk://dingtalkclient/action/open_mini_app")) {

            Uri uri = Uri.parse(originUrl);

            return uri.getQueryParameter("miniAppId");
        }
        return null;
    }

    /**
     * The scene is taken in this order: the bundle's mini_app_launch_scene, then the same key in
     * the URL query, then IMCard when checkFromIM matches, else default. An exception in the first
     * two steps is logged and falls through to the IM check.
     */
    private static String getSceneType(Bundle params, String url) {

        String mini_app_launch_scene = "";

        try {
            // 外面的参数传递
            mini_app_launch_scene = params.getString("mini_app_launch_scene");

            if (!TextUtils.isEmpty(mini_app_launch_scene)) {
                MiniLogger.traceTask(TAG, "getSceneType : from bundle : " + mini_app_launch_scene);
                return mini_app_launch_scene;
            }

            Uri parse = Uri.parse(url);
            // url中的参数传递
            mini_app_launch_scene = parse.getQueryParameter("mini_app_launch_scene");

            if (!TextUtils.isEmpty(mini_app_launch_scene)) {
                MiniLogger.traceTask(TAG, "getSceneType : from url : " + mini_app_launch_scene);
                return mini_app_launch_scene;
            }
        } catch (Throwable t) {
            MiniLogger.traceTask(TAG, "getSceneType", t.getMessage());
        }

        if (checkFromIM(params)) {
            return "IMCard";

        } else {
            return "default";
        }

    }

    /**
     * True only when ding_content_type is 1007 or 1008. Bundle.getInt returns 0 for a missing key,
     * so a bundle without it reports false.
     */
    private static boolean checkFromIM(Bundle params) {

        int type = -1;

        boolean isTypeIM = false;

        try {
            type = params.getInt("ding_content_type");

            MiniLogger.traceTask(TAG, "checkFromIM: ding_content_type :", type);

            if (type == 1007 || type == 1008) {
                isTypeIM = true;
            }
        } catch (Throwable t) {
            MiniLogger.traceTask(TAG, "checkFromIM", t.getMessage());
        }

        return isTypeIM;

    }
}
