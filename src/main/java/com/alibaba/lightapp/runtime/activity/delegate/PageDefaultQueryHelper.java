/*
 * Gives default boolean query options and an editor-toolbar rewrite for pages whose host is on a
 * fixed list of document hosts. Both lookups work only while the named feature switch is open. A
 * host matches when its lowercase form equals a listed host exactly. Subdomains and partial
 * matches do not count. A null return means no default applies, and the caller keeps its own
 * behaviour.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.StringUtils;
import com.alibaba.fastjson.util.TypeUtils;
import com.alibaba.lightapp.runtime.feature.SwitchManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import taurus.Logger3;

public class PageDefaultQueryHelper {

    private static final String TAG = "PageDefaultQueryHelper";
    /**
     * Compared for exact equality against the lowercased URL host.
     */
    private static Set<String> HOST_WHITE_LIST = new HashSet<>();
    /**
     * Default values for listed hosts. A key not in this map yields null even on a listed host.
     */
    private static Map<String, Boolean> DEFAULT_VALUE_MAP = new HashMap<>();

    static {
        // 添加对文档页面的特殊处理
        HOST_WHITE_LIST.add("meet.office-suite.example");  //线上
        HOST_WHITE_LIST.add("staging-meet.office-suite.example");   //pre
        HOST_WHITE_LIST.add("test-meet.office-suite.example");   //daily
        HOST_WHITE_LIST.add("workspace.office-suite.example");  //线上
        HOST_WHITE_LIST.add("files.office-suite.example");   //线上
        HOST_WHITE_LIST.add("staging-workspace.office-suite.example");  //pre
        HOST_WHITE_LIST.add("test-workspace.office-suite.example");   //daily
        DEFAULT_VALUE_MAP.put("showmenu", false);
        DEFAULT_VALUE_MAP.put("dd_close", false);
        DEFAULT_VALUE_MAP.put("dd_progress", false);
        DEFAULT_VALUE_MAP.put("androidBackCloseSeparate", true);
    }

    /**
     * 获取URL中Uri特殊处理后的key的值
     *
     * @param url url字符串
     * @param key key
     * @return 提取出来的bool
     */
    public static Boolean getBooleanDefaultBoolean(String url, String key) {
        // Empty input and parse failures both give null rather than throwing.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return getBooleanDefaultBoolean(Uri.parse(url), key);
        } catch (Exception ex) {
            Logger3.log("lightapp", TAG, StringUtils.getAppendString("getBooleanDefaultBoolean:", ex.getLocalizedMessage()));
            return null;
        }
    }
    /**
     * 获取URL中Uri特殊处理后的key的值
     *
     * @param uri uri
     * @param key key
     * @return 提取出来的bool
     */
    public static Boolean getBooleanDefaultBoolean(Uri uri, String key) {
        if (uri == null) {
            return null;
        }
        // While the switch is closed, no URL gets a default.
        if (!SwitchManager.isFeatureOpen("ra_6022X_disable_page_default_query_android")) {
            return null;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        for (String url : HOST_WHITE_LIST) {
            if (host.toLowerCase().equals(url)) {
                // The first matching host returns the default for the key, which can be null when
                // the key is not in the map.
                return DEFAULT_VALUE_MAP.get(key);
            }
        }
        return null;
    }
    /**
     * 判断URL是否为文档白名单URL
     *
     * @param url url字符串
     * @return 是否为doc url
     */
    public static Boolean isDocPageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!SwitchManager.isFeatureOpen("ra_6022X_disable_page_default_query_android")) {
            return false;
        }
        try {
            // Any parse exception is logged, and the result falls through to false.
            String host = Uri.parse(url).getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            for (String whiteUrl : HOST_WHITE_LIST) {
                if (host.toLowerCase().equals(whiteUrl)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            Logger3.log("lightapp", TAG, StringUtils.getAppendString("isDocPageUrl:", ex.getLocalizedMessage()));
        }
        return false;
    }

    private static final String PARAM_EDITOR_TOOLBAR = "dt_editor_toolbar";
    private static final String EDITOR_TOOLBAR_QUERY_TRUE = "dt_editor_toolbar=true";
    // 匹配值为false的dt_editor_toolbar参数
    private static final String REGEX_EDITOR_TOOLBAR_QUERY_FALSE = "&*dt_editor_toolbar=false";

    /**
     * 为文档页面URL追加显示编辑栏的参数
     *
     * @param url 原始url
     * @return 追加后的url
     */
    public static String rewriteEditToolbar4DocPageUrl(String url) {
        // Non-document URLs, and all URLs while the switch is closed, are returned unchanged.
        if (!PageDefaultQueryHelper.isDocPageUrl(url)) {
            return url;
        }
        try {
            Uri uri = Uri.parse(url);
            String key = PARAM_EDITOR_TOOLBAR;
            Boolean hasToolbar = TypeUtils.castToBoolean(uri.getQueryParameter(key));
            // If the toolbar parameter already casts to true, the URL is kept as is and no
            // duplicate is added.
            if (hasToolbar != null && hasToolbar) {
                return url;
            }
            String query = uri.getEncodedQuery();
            if(!TextUtils.isEmpty(query)){
                query = query.replaceAll(REGEX_EDITOR_TOOLBAR_QUERY_FALSE,"");
            }
            String newQuery;
            if (!TextUtils.isEmpty(query)) {
                // Example: the query a=1&dt_editor_toolbar=false is reduced to a=1, then becomes
                // a=1&dt_editor_toolbar=true. An empty query becomes just dt_editor_toolbar=true.
                newQuery = StringUtils.getAppendString(query, "&", EDITOR_TOOLBAR_QUERY_TRUE);
            } else {
                newQuery = EDITOR_TOOLBAR_QUERY_TRUE;
            }
            // The scheme, authority, path and fragment are kept, and only the query is replaced.
            return uri.buildUpon().encodedQuery(newQuery).build().toString();
        } catch (Exception ex) {
            Logger3.log("lightapp", TAG, StringUtils.getAppendString("appendEditToolbar4DocPageUrl:", ex.getLocalizedMessage()));
        }
        // If any step throws, the original URL is returned unchanged.
        return url;
    }
}
