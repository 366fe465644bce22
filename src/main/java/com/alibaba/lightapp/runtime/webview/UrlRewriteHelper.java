/*
 * Rewrites web URLs in three independent ways: through the HTTP DNS helper, to prepublish hosts
 * when developer mode is on, and to replacement hosts listed in a remote switch config. The
 * prepublish path first checks an exact-URL table, then a host set whose entries get a "pre-"
 * prefix, and rebuilds the URL from its parts. The config path matches the host against JSON keys.
 * Each path returns the input unchanged, or an empty string for DNS, when it cannot rewrite.
 */
package com.alibaba.lightapp.runtime.webview;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.utils.HttpDnsHelper;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.alibaba.lightapp.runtime.util.GrayUtil;

import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import taurus.ActivityUtils;
import taurus.AppContextHolder;
import taurus.JsonUtils3;
import taurus.ServiceLocator;
import taurus.StringUtils2;

/**
 * 功能描述: url 转换Helper
 */
public class UrlRewriteHelper {

    private static final String TAG = "UrlRewriteHelper";

    /**
     * Hosts whose prepublish form is made by prefixing "pre-"; consulted only when no
     * PRE_SPECIAL_PATH entry matched.
     */
    private static Set<String> PRE_REWRITE_HOST = new HashSet<>();
    /**
     * Maps a scheme, host and path to a replacement URL. The replacement's scheme, host, port and
     * path are used, while the original query and fragment are kept.
     */
    private static Map<String, String> PRE_SPECIAL_PATH = new HashMap<String, String>();

    static {
        PRE_REWRITE_HOST.add("attend.corp.example");
        PRE_REWRITE_HOST.add("iattend.corp.example");
        PRE_REWRITE_HOST.add("oa-partner.apps.example");
        PRE_REWRITE_HOST.add("attendance.group.example");
        PRE_REWRITE_HOST.add("h5.corp.example");
        PRE_REWRITE_HOST.add("appcenter.corp.example");
        PRE_REWRITE_HOST.add("tms.corp.example");
        PRE_REWRITE_HOST.add("oa.corp.example");
        PRE_REWRITE_HOST.add("crm-app.corp.example");
        PRE_REWRITE_HOST.add("app.corp.example");
        PRE_REWRITE_HOST.add("act.corp.example");
        PRE_REWRITE_HOST.add("industry-fab.corp.example");
        PRE_REWRITE_HOST.add("callapp.corp.example");
        PRE_REWRITE_HOST.add("netmanager.corp.example");
        PRE_REWRITE_HOST.add("reservation.corp.example");
        PRE_REWRITE_HOST.add("attendance.corp.example");
        PRE_REWRITE_HOST.add("perks.corp.example");
        PRE_REWRITE_HOST.add("t.corp.example");
        PRE_REWRITE_HOST.add("aflow.corp.example");
        PRE_REWRITE_HOST.add("swform.corp.example");
        PRE_REWRITE_HOST.add("swappform.corp.example");
        PRE_REWRITE_HOST.add("page.corp.example");
        PRE_REWRITE_HOST.add("memo.corp.example");
        PRE_REWRITE_HOST.add("alidocs.corp.example");
        PRE_REWRITE_HOST.add("docs.corp.example");

        PRE_SPECIAL_PATH.put("https://tms.corp.example/markets/corp/zha", "https://tms.corp.example/markets/corp/pre-zha");
    }

    /**
     * Any failure in the helper call yields an empty string, not the input URL.
     */
    public static String rewriteDns(String url) {
        try {
            return HttpDnsHelper.a(AppContextHolder.getInstance().getContext()).h(url);
        } catch (Throwable ignore) {
        }

        return "";
    }

    /**
     * With the new dev-rewrite feature on, everything goes to DevUrlRewriteHelperV2, even empty
     * input. Otherwise a rewrite happens only in dev mode 1, for http or https URLs whose scheme,
     * host, port and path exactly match a special entry or whose host is in PRE_REWRITE_HOST.
     */
    public static String rewritePrepub(String originUrl) {
        if( GrayUtil.isFeatureOn(GrayUtil.FEATURE_NEW_DEV_URL_REWRITE)){
            return DevUrlRewriteHelperV2.rewriteDevUrl(originUrl);
        }

        if (TextUtils.isEmpty(originUrl)) {
            return originUrl;
        }

        //1、判断调试开关
        ContactInterface api = ServiceLocator.getInstance().getService(ContactInterface.class);
        if (api.getDevMode()!= 1) {
            return originUrl;
        }

        //2、不是http、https连接，直接返回
        if (!originUrl.startsWith("https") && !originUrl.startsWith("http")) {
            return originUrl;
        }

        //3、解析url，并进行改写
        Uri uri = Uri.parse(originUrl);
        // Query, path and fragment are taken in encoded form so they can be appended back as is.
        String scheme = uri.getScheme();
        String host = uri.getHost();
        int port = uri.getPort();
        String path = uri.getEncodedPath();
        String query = uri.getEncodedQuery();
        String fragment = uri.getEncodedFragment();
        String dest = originUrl;

        boolean needRewrite = false;
        // A special entry takes priority. On a match it supplies scheme, host, port and path, and
        // the search stops.
        for (String prer : PRE_SPECIAL_PATH.keySet()) {
            Uri pre = Uri.parse(prer);
            if (TextUtils.equals(scheme, pre.getScheme()) && TextUtils.equals(host, pre.getHost()) && (port == pre.getPort()) && TextUtils.equals(path, pre.getPath())) {
                needRewrite = true;
                uri = Uri.parse(PRE_SPECIAL_PATH.get(prer));
                scheme = uri.getScheme();
                host = uri.getHost();
                port = uri.getPort();
                path = uri.getEncodedPath();
                break;
            }
        }
        if (!needRewrite) {
            // Example: a listed host X becomes pre-X, while scheme, port, path, query and fragment
            // stay as parsed.
            if (PRE_REWRITE_HOST.contains(host)) {
                needRewrite = true;
                host = doRewritePrepubHost(host);
            }
        }

        if (!needRewrite) {
            return originUrl;
        }

        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        if (scheme != null) {
            sb.append(scheme).append("://");
        }
        if (host != null) {
            sb.append(host);
        }
        if (port != -1) {
            sb.append(":").append(port);
        }
        if (path != null) {
            sb.append(path);
        }
        if (query != null) {
            sb.append("?").append(query);
        }
        if (fragment != null) {
            sb.append("#").append(fragment);
        }

        dest = sb.toString();
        ActivityUtils.log(StringUtils2.join(new String[]{"url rewritten as [ ", dest, " ]"}));
        Log.d(TAG, "rewritePrepub originUrl=" + originUrl + " newUrl=" + dest);
        return dest;
    }

    /**
     * Prefixes "pre-" to the host; for the one host with a special case, the host is first
     * replaced by another name and the prefix is then added to that name.
     */
    private static String doRewritePrepubHost(String host) {
        StringBuilder preHost = new StringBuilder();
        preHost.append("pre-");
        if ("attendance.group.example".equals(host)) {
            host = "attendance.corp.example";
        }
        preHost.append(host);
        return preHost.toString();
    }

    /**
     * Uses the H5 switch key; rewriteRVEmbedWebViewURL does the same rewrite with its own key.
     */
    public static String rewriteWebViewURL(String url) {
        return rewriteURL(url, "ga_6020x_h5_host_rewrite_android");
    }

    public static String rewriteRVEmbedWebViewURL(String url) {
        return rewriteURL(url, "ga_6020x_wv_host_rewrite_android");
    }

    private static String rewriteURL(String url, String configKey) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String newUrl = url;
        // 配置格式为"host1":"newHost1","host2":"newHost2"
        URI uri = null;
        try {
            uri = URI.create(url);
        } catch (Throwable e) {
            MiniLogger.traceApi(TAG, "rewriteURL, parse uri throws: " + e.getMessage());
            return url;
        }

        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            MiniLogger.traceApi(TAG, "rewriteURL, empty host, url=" + url);
            return url;
        }

        // A missing switch value defaults to an empty string, which returns the url unchanged.
        String configStr = SwitchManager.getConfigStr(configKey, "");
        if (TextUtils.isEmpty(configStr)) {
            return url;
        }

        if (TextUtils.equals(configStr, "empty")) {
            return url;
        }

        com.alibaba.fastjson.JSONObject config = JsonUtils3.parseObject(configStr);
        if (config == null) {
            config = null;
        }

        if (config == null) {
            return url;
        }

        for (String hostKey : config.keySet()) {
            if (TextUtils.equals(host, hostKey)) {
                try {
                    // The five-argument URI constructor takes no port, so a port in the original
                    // is not carried over; it also quotes illegal characters in the decoded path,
                    // query and fragment. If construction throws, newUrl keeps its previous value.
                    newUrl = (new URI(
                            uri.getScheme().toLowerCase(),
                            config.getString(hostKey),
                            uri.getPath(),
                            uri.getQuery(),
                            uri.getFragment()))
                            .toString();
                    MiniLogger.traceApi(TAG, "rewriteURL: ", url, " -> ", newUrl,
                            ", based on remote key=", configKey, ", cfg=" + configStr);

                } catch (Throwable e) {
                    MiniLogger.traceApi(TAG, "rewriteURL, trans new url throws: " + e.getMessage());
                }
            }
        }

        return newUrl;
    }
}
