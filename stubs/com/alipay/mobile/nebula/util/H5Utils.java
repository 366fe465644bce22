/*
 * Stand-in for the mPaaS Nebula H5Utils (outside web container SDK): the same helpers as the DingTalk build of
 * the container (dingtalk.alipay.mobile.nebula.util.H5Utils), which this hands on to.
 */
package com.alipay.mobile.nebula.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.Executor;

public class H5Utils {
    public static Context getContext() {
        return dingtalk.alipay.mobile.nebula.util.H5Utils.getContext();
    }

    public static <T> T getProvider(String name) {
        return dingtalk.alipay.mobile.nebula.util.H5Utils.getProvider(name);
    }

    public static <T> T findServiceByInterface(String name) {
        return dingtalk.alipay.mobile.nebula.util.H5Utils.findServiceByInterface(name);
    }

    public static Executor getExecutor(String type) {
        return dingtalk.alipay.mobile.nebula.util.H5Utils.getExecutor(type);
    }

    public static void runNotOnMain(String type, Runnable runnable) {
        dingtalk.alipay.mobile.nebula.util.H5Utils.runNotOnMain(type, runnable);
    }

    public static boolean isDebuggable(Context context) {
        return dingtalk.alipay.mobile.nebula.util.H5Utils.isDebuggable(context);
    }

    public static boolean isMainProcess() {
        return dingtalk.alipay.mobile.nebula.util.H5Utils.isMainProcess();
    }

    public static boolean isNebulaActivity(Activity activity) {
        return dingtalk.alipay.mobile.nebula.util.H5Utils.isNebulaActivity(activity);
    }

    public static String getString(Bundle bundle, String key) {
        return dingtalk.alipay.mobile.nebula.util.H5Utils.getString(bundle, key);
    }

    public static String getString(JSONObject json, String key) {
        return dingtalk.alipay.mobile.nebula.util.H5Utils.getString(json, key);
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        return dingtalk.alipay.mobile.nebula.util.H5Utils.getBoolean(bundle, key, defaultValue);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return dingtalk.alipay.mobile.nebula.util.H5Utils.getBoolean(json, key, defaultValue);
    }

    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
        return dingtalk.alipay.mobile.nebula.util.H5Utils.getJSONObject(json, key, defaultValue);
    }

    public static long getLong(JSONObject json, String key, long defaultValue) {
        return dingtalk.alipay.mobile.nebula.util.H5Utils.getLong(json, key, defaultValue);
    }
}
