/*
 * Decides whether a URL should open in the KanKan web view, and exposes two related share
 * switches. needShareToKanKan first checks the circle module's enable switch. It then defers to
 * isKanKanWebViewWhiteList, which reads a JSON array of host suffixes from config, parses it once
 * into sWhiteList and matches the URL's host against each entry. Most negative outcomes, and a
 * successful match, are recorded through RuntimeTrace.
 */
package com.alibaba.lightapp.runtime.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.util.List;

import taurus.CollectionUtils3;

public class KanKanWebViewUtils {
    public static final String CIRCLE_MODULE_NAME = "circle";
    public static final String KEY_CIRCLE_DISABLE_KANKAN_SHARE_CLOSE = "disable_kankan_share_close_today_android";
    public static final String KEY_CIRCLE_DISABLE_KANKAN_SHARE_GET_URL = "disable_circle_share_to_kankan_url_android";
    public static final String KEY_CIRCLE_ENABLE_SHARE_TO_KANKAN = "enable_share_to_kankan_android";
    public static final String KEY_CIRCLE_URL_WHITE_LIST = "url_whitelist_android";
    public static final String TRACE_MODULE = "Circle";
    /**
     * Filled by the first call that finds a non-empty config string and parses it. It is never
     * refreshed, so later config changes are ignored for the rest of the process.
     */
    private static List<String> sWhiteList;

    public static boolean needShareToKanKan(Bundle bundle) {
        // A null bundle or a missing url key returns false without reading any config.
        if (bundle == null || !bundle.containsKey("url")) {
            return false;
        }
        return needShareToKanKan(bundle.getString("url"));
    }

    public static boolean needShareToKanKan(String url) {
        if (GaeaConfigInterface.getInstance().getBooleanValue(CIRCLE_MODULE_NAME, KEY_CIRCLE_ENABLE_SHARE_TO_KANKAN, false)) {
            return isKanKanWebViewWhiteList(url);
        }
        return false;
    }

    public static boolean isKanKanWebViewWhiteList(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String whiteList = GaeaConfigInterface.getInstance().getStringValue(CIRCLE_MODULE_NAME, KEY_CIRCLE_URL_WHITE_LIST, "");
        if (TextUtils.isEmpty(whiteList)) {
            RuntimeTrace.trace(TRACE_MODULE, url, "kankan", "whiteList null");
            return false;
        }
        // The parsed white list is cached for the lifetime of the process.
        if (sWhiteList == null) {
            try {
                // A parse failure leaves sWhiteList null, so the next call tries to parse the
                // current config string again.
                sWhiteList = JSONObject.parseArray(whiteList, String.class);
            } catch (Exception e) {
                e.printStackTrace();
                RuntimeTrace.trace(TRACE_MODULE, url, "kankan", "whiteList parse json error " + e.toString());
                return false;
            }
        }
        // An empty JSON array returns false silently; no trace is written for it.
        if (CollectionUtils3.isEmpty(sWhiteList)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            RuntimeTrace.trace(TRACE_MODULE, url, "kankan", "host null");
            return false;
        }
        for (int i = 0; i < sWhiteList.size(); i++) {
            String item = sWhiteList.get(i);
            // Suffix match on the host: the entry example.com matches the host a.example.com.
            // Empty entries are skipped, and the first match wins.
            if (!TextUtils.isEmpty(item) && (host.equals(item) || host.endsWith(item.startsWith(".") ? item : "." + item))) {
                RuntimeTrace.trace(TRACE_MODULE, url, "kankan", "need to nav to KankanWebView");
                return true;
            }
        }
        return false;
    }

    public static boolean disableCloseShareKanKan() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CIRCLE_MODULE_NAME, KEY_CIRCLE_DISABLE_KANKAN_SHARE_CLOSE, false);
    }

    public static boolean disableGetShareKanKanUrl() {
        return GaeaConfigInterface.getInstance().getBooleanValue(CIRCLE_MODULE_NAME, KEY_CIRCLE_DISABLE_KANKAN_SHARE_GET_URL, false);
    }
}
