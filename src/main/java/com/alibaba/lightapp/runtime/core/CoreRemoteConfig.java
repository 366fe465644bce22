/*
 * Applies a remote UC core configuration by reading one switch string and parsing it as a JSON
 * array of {"f": name, "p": params} entries. Each entry's params go to a matching applier that
 * writes into the UC GlobalSettings or UCSettings. Entries run in array order, and unknown names
 * and non-object items are skipped. Any throw stops the remaining entries while keeping those
 * already applied, and the error is only traced.
 */
package com.alibaba.lightapp.runtime.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.uc.webview.export.extension.GlobalSettings;
import com.uc.webview.export.extension.UCSettings;

import taurus.JsonUtils3;

class CoreRemoteConfig {
    /**
     * These strings must match the remote "f" values exactly as written.
     */
    private static final String CFG_KEY_UPDATE_BUSINESS_INFO = "updateBussinessInfo";
    private static final String CFG_KEY_SET_GLOBAL_BOOL_VALUE = "setGlobalBoolValue";
    private static final String CFG_KEY_SET_GLOBAL_STRING_VALUE = "setGlobalStringValue";

    public static void apply() {
        // The empty default means an absent switch leads straight to the early return below.
        String s = SwitchManager.getConfigStr("6325x_uc_remote_config_android", "");

        RuntimeTrace.trace("UCCore", null, "uc remote config: ", new Object[]{s});

        if (TextUtils.isEmpty(s)) {
            return;
        }

        try {
            // 格式： [{"f": "updateBussinessInfo", "p": {...}}, {"f": "setGlobalStringValue", "p": {...}}, ...]
            JSONArray array = JsonUtils3.parseArray(s);
            // A null result from the parser also ends without applying anything.
            if (array == null) {
                return;
            }
            for (Object o : array) {
                if (o instanceof JSONObject) {
                    JSONObject json = (JSONObject) o;
                    // A missing "f" gives null, and TextUtils.equals with null is false for every
                    // branch, so the entry is ignored.
                    String function = json.getString("f");
                    JSONObject params = json.getJSONObject("p");
                    if (TextUtils.equals(function, CFG_KEY_UPDATE_BUSINESS_INFO)) {
                        applyUpdateBussinessInfo(params);
                    } else if (TextUtils.equals(function, CFG_KEY_SET_GLOBAL_BOOL_VALUE)) {
                        applySetGlobalBoolValue(params);
                    } else if (TextUtils.equals(function, CFG_KEY_SET_GLOBAL_STRING_VALUE)) {
                        applySetGlobalStringValue(params);
                    }
                }
            }
        } catch (Throwable e) {
            RuntimeTrace.trace("UCCore", null, "uc remote config apply error: ", new Object[]{e.getMessage()});
        }
    }

    private static void applySetGlobalStringValue(JSONObject params) {
        if (params == null) {
            return;
        }
        // Parameters are positional: v0 is the setting key and v1 is its value.
        String key = params.getString("v0");
        String value = params.getString("v1");
        // An empty key is rejected, but an empty value string is still written, since the value is
        // only checked for null.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        GlobalSettings.set(key, value);
        RuntimeTrace.trace("UCCore", null, "remote cfg apply applySetGlobalStringValue: ", new Object[]{key, value});
    }

    private static void applySetGlobalBoolValue(JSONObject params) {
        if (params == null) {
            return;
        }
        String key = params.getString("v0");
        // getBoolean yields a Boolean, so a missing v1 shows up as null and is skipped instead of
        // becoming false.
        Boolean value = params.getBoolean("v1");
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        GlobalSettings.set(key, value.booleanValue());
        RuntimeTrace.trace("UCCore", null, "remote cfg apply applySetGlobalBoolValue: ", new Object[]{key, value});
    }

    private static void applyUpdateBussinessInfo(JSONObject params) {
        if (params == null) {
            return;
        }
        // All four of v0 to v3 are required. For p = {"v0": 1, "v1": 2, "v2": "a", "v3": {}} the
        // call becomes updateBussinessInfo(1, 2, "a", {}), with v3 passed through as whatever JSON
        // type it holds.
        Integer v0 = params.getInteger("v0");
        Integer v1 = params.getInteger("v1");
        String v2 = params.getString("v2");
        Object v3 = params.get("v3");

        if (v0 == null || v1 == null || TextUtils.isEmpty(v2) || v3 == null) {
            return;
        }

        UCSettings.updateBussinessInfo(v0, v1, v2, v3);
        RuntimeTrace.trace("UCCore", null, "remote cfg apply applyUpdateBussinessInfo: ", new Object[]{v0, v1, v2, v3});
    }
}
