/*
 * Thin readers of remote switches and values, all in the "general" group of GaeaConfigInterface.
 * Nothing is cached: every call reads the current value, so callers see changes without a restart.
 * Boolean switches default to false and string values default to empty.
 */
package com.alibaba.lightapp.runtime.flowcontrol;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;

import taurus.LongParser;

public class JsApiGrayUtils {

    private static final String KEY_ENABLE_OP_JS_API_FLOW_CONTROL = "op_js_api_flow_control_android";

    private static final String KEY_FLOW_CONTROL_JS_API_REQUEST_MAX_COUNT = "op_flow_control_js_api_request_max_count_android";

    private static final String KEY_OP_FLOW_CONTROL_JS_API_CONFIG = "op_flow_control_js_api_config_android";

    /**
     * %s is replaced by the mini app id, giving one switch per app.
     */
    private static final String KEY_ENABLE_OPEN_PLATFORM_CONTROL_PREFIX = "op_fc_android_mini_app_black_%s";

    private static final String KEY_ENABLE_OPEN_PLATFORM_JS_API_FLOW_CONTROL = "open_platform_js_api_flow_control_android";

    private static final String FIX_1000009_JS_API_ERROR = "fix_1000009_js_api_error_android";

    public static boolean isEnableOpenPlatformJsApiFlowControl() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", KEY_ENABLE_OPEN_PLATFORM_JS_API_FLOW_CONTROL, false, false);
    }

    /**
     * An empty id returns false without a lookup, so requests with no app id are never blocked
     * here.
     */
    public static boolean isDisableOpenPlatformMiniAppRequest(String miniAppId) {
        if (TextUtils.isEmpty(miniAppId)) {
            return false;
        }
        final String KEY_ENABLE_OPEN_PLATFORM_CONTROL = String.format(KEY_ENABLE_OPEN_PLATFORM_CONTROL_PREFIX, miniAppId);
        return GaeaConfigInterface.getInstance().getBooleanValue("general", KEY_ENABLE_OPEN_PLATFORM_CONTROL, false, false);
    }

    /**
     * The value is read as a string; 100 is the fallback passed to the parser for an empty or
     * non-numeric value.
     */
    public static int getJsApiOneMinuteRequestMaxCount() {
        String maxCount = GaeaConfigInterface.getInstance().getStringValue("general", KEY_FLOW_CONTROL_JS_API_REQUEST_MAX_COUNT, "");
        return LongParser.parseIntOrDefault(maxCount, 100);
    }

    public static boolean isEnableJsApiFlowControl() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", KEY_ENABLE_OP_JS_API_FLOW_CONTROL, false, false);
    }

    /**
     * Empty by default, which FlowControlConfig treats as "use NO_FC_CONFIG".
     */
    public static String getFlowControlJsApiConfig() {
        return GaeaConfigInterface.getInstance().getStringValue("general", KEY_OP_FLOW_CONTROL_JS_API_CONFIG, "");
    }

    public static boolean isFix1000009JsApiError() {
        return GaeaConfigInterface.getInstance().getBooleanValue("general", FIX_1000009_JS_API_ERROR, false, false);
    }
}
