/*
 * Rewrites a web page URL to the host of a chosen development environment when the app runs in a
 * developer mode. rewriteDevUrl lazily loads a host table from a bundled asset into a static map.
 * It first checks a fixed table of special paths, then looks up the URL's host and asks
 * getRewriteHost for the replacement host that matches the current environment code. genUrl puts
 * the URL back together from its parts. A missing input, table or mapping returns the original URL
 * unchanged.
 */
package com.alibaba.lightapp.runtime.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.AssetsUtil;

import java.util.HashMap;
import java.util.Map;

import taurus.AppContextHolder;
import taurus.ActivityUtils;
import taurus.JsonUtils3;
import taurus.StringUtils2;

public class DevUrlRewriteHelperV2 {

    /**
     * Keyed by the original host, and each value is a JSON object holding one replacement host per
     * environment key. It stays null until the asset parses, so a failed load is tried again on
     * every call.
     */
    private static Map<String, JSONObject> mDevUrlRewriteMap;

    /**
     * Maps a full scheme, host and path to another one and is checked before the host table. The
     * rewritten URL takes scheme, host, port and path from the value but keeps the input's query
     * and fragment.
     */
    private static Map<String, String> PRE_SPECIAL_PATH = new HashMap<String, String>();
    static {
        PRE_SPECIAL_PATH.put("https://tms.dingtalk.com/markets/dingtalk/zha", "https://tms.dingtalk.com/markets/dingtalk/pre-zha");
    }

    /**
     * 路由规则:
     *     ContactInterface.getInterfaceImpl().getDevModeV2();
     *     0: daily;
     *     1: pre;
     *     3: trunk;
     *     4: project;
     *     其他: 原始url.
     */
    public static String rewriteDevUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        // devMode 为 2 时直接返回原始url
        if (ContactInterface.getInterfaceImpl().getDevMode() == 2) {
            return url;
        }

        // The special-path table below is only consulted once this map has loaded, because a null
        // map returns before it.
        if (mDevUrlRewriteMap == null) {
            loadDevUrlRewriteMap();
        }
        if (mDevUrlRewriteMap == null) {
            return url;
        }

        Uri inputUri = Uri.parse(url);
        String scheme = inputUri.getScheme();
        String host = inputUri.getHost();
        int port = inputUri.getPort();
        String path = inputUri.getEncodedPath();
        String query = inputUri.getEncodedQuery();
        String ref = inputUri.getEncodedFragment();

        // 特殊路径开关
        for (String key : PRE_SPECIAL_PATH.keySet()) {
            Uri uri = Uri.parse(key);
            // Port is -1 on both sides when neither URL names one, so a key without a port matches
            // only inputs that have no port.
            if (TextUtils.equals(scheme, uri.getScheme()) && TextUtils.equals(host, uri.getHost()) && port == uri.getPort() && TextUtils.equals(path, uri.getEncodedPath())) {
                Uri rewriteUri = Uri.parse(PRE_SPECIAL_PATH.get(key));
                return genUrl(rewriteUri.getScheme(), rewriteUri.getHost(), rewriteUri.getPort(), rewriteUri.getEncodedPath(), query, ref);
            }
        }

        // Only the host is looked up, and scheme, port, path, query and fragment are carried over
        // unchanged by genUrl below.
        JSONObject hostJSON = mDevUrlRewriteMap.get(host);
        if (hostJSON == null) {
            return url;
        }

        String rewriteHost = getRewriteHost(hostJSON);
        if (TextUtils.isEmpty(rewriteHost)) {
            return url;
        }
        return genUrl(scheme, rewriteHost, port, path, query, ref);
    }

    /**
     * Returns null for any environment code other than 0, 1, 3 or 4, or when the object lacks that
     * key. The caller then keeps the original URL.
     */
    private static String getRewriteHost(JSONObject hostJSON) {
        if (hostJSON == null) {
            return null;
        }

        switch (ContactInterface.getInterfaceImpl().getDevModeV2()) {
            case 1:
                return hostJSON.getString(KEY_PRE);
            case 0:
                return hostJSON.getString(KEY_DAILY);
            case 3:
                return hostJSON.getString(KEY_TRUNK);
            case 4:
                return hostJSON.getString(KEY_PROJECT);
            default:
                return null;
        }
    }

    private static String genUrl(String scheme, String host, int port, String path, String query, String ref) {
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        if (null != scheme) {
            sb.append(scheme).append("://");
        }
        if (null != host) {
            sb.append(host);
        }
        if (port != -1) {
            sb.append(":").append(port);
        }
        if (null != path) {
            sb.append(path);
        }
        if (null != query) {
            sb.append("?").append(query);
        }
        if (null != ref) {
            sb.append("#").append(ref);
        }
        String url = sb.toString();
        ActivityUtils.log(StringUtils2.join(new String[]{"url rewritten as [ ", url, " ]"}));
        return url;
    }

    private static void loadDevUrlRewriteMap() {
        String json = AssetsUtil.getString(AppContextHolder.getInstance().getContext(), ASSETS_PATH);
        try {
            // A parse failure is only traced, which leaves the map null.
            mDevUrlRewriteMap = JsonUtils3.parse(json, Map.class);
        } catch (Exception e) {
            RuntimeTrace.trace("lightapp", null, CommonUtils.getStackMsg(e));
        }
    }

    private static String ASSETS_PATH = "DevRewriteUrlInfo.json";

    private static String KEY_PRE = "pre";
    private static String KEY_TRUNK = "trunk";
    private static String KEY_DAILY = "daily";
    private static String KEY_PROJECT = "project";
}
