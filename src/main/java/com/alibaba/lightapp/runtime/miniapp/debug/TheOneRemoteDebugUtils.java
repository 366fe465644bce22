/*
 * Mirrors a mini app's file downloads and uploads to the remote-debug log while the app was
 * opened for remote debugging (its start parameters carry isRemoteDebug): each request, response
 * and error becomes one JSON line under the "TheOneRemoteDebug" tag. Pages not being debugged are
 * left alone.
 */
package com.alibaba.lightapp.runtime.miniapp.debug;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.util.H5Log;

public final class TheOneRemoteDebugUtils {

    private static final String TAG = "TheOneRemoteDebug";

    private TheOneRemoteDebugUtils() {
    }

    public static void sendNetworkRequest(H5Page page, JSONObject headers, String method, String url, String body) {
        if (!isRemoteDebug(page)) {
            return;
        }
        JSONObject message = new JSONObject();
        message.put("type", "network.request");
        message.put("method", method);
        message.put("url", url);
        message.put("headers", headers);
        message.put("body", body);
        H5Log.d(TAG, message.toJSONString());
    }

    public static void sendNetworkResponse(H5Page page, String headers, String url, int statusCode, String statusText, String body) {
        if (!isRemoteDebug(page)) {
            return;
        }
        JSONObject message = new JSONObject();
        message.put("type", "network.response");
        message.put("url", url);
        message.put("status", statusCode);
        message.put("statusText", statusText);
        message.put("headers", headers);
        message.put("body", body);
        H5Log.d(TAG, message.toJSONString());
    }

    public static void sendNetworkError(H5Page page, String url, int errorCode, String errorMessage) {
        if (!isRemoteDebug(page)) {
            return;
        }
        JSONObject message = new JSONObject();
        message.put("type", "network.error");
        message.put("url", url);
        message.put("errorCode", errorCode);
        message.put("errorMessage", errorMessage);
        H5Log.d(TAG, message.toJSONString());
    }

    /** The start parameter is a boolean or the text "true" / "1", depending on how the app was opened. */
    private static boolean isRemoteDebug(H5Page page) {
        Bundle params = page != null ? page.getParams() : null;
        if (params == null) {
            return false;
        }
        Object value = params.get("isRemoteDebug");
        return Boolean.TRUE.equals(value) || "true".equalsIgnoreCase(String.valueOf(value)) || "1".equals(String.valueOf(value));
    }
}
