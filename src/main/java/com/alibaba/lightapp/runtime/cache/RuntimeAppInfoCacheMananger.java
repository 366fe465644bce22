/*
 * Remembers which micro app (app id, agent id, corp id) a web page url was opened for, so
 * JS API calls and page menus from that url can tell their app. A page caches its ids when it
 * opens and the cache is reset when the page is destroyed. Urls match without their fragment.
 */
package com.alibaba.lightapp.runtime.cache;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RuntimeAppInfoCacheMananger {

    public static class TempMicroAppInfo {
        public String appId;
        public String agentId;
        public String corpId;
        /**
         * Set by a page that knows the app name; null until then.
         */
        public String appName;
        public boolean fromOa;
    }

    private static final RuntimeAppInfoCacheMananger INSTANCE = new RuntimeAppInfoCacheMananger();

    private final Map<String, TempMicroAppInfo> mInfos = new ConcurrentHashMap<>();

    public static RuntimeAppInfoCacheMananger getInstance() {
        return INSTANCE;
    }

    /**
     * Caches the ids for the url; ids of 0 or Long.MAX_VALUE mean "no app" and are kept empty.
     */
    public void packageMicroAppInfo(String url, long appId, long agentId, boolean fromOa) {
        String key = keyOf(url);
        if (key == null) {
            return;
        }
        TempMicroAppInfo info = new TempMicroAppInfo();
        info.appId = isValidId(appId) ? String.valueOf(appId) : null;
        info.agentId = isValidId(agentId) ? String.valueOf(agentId) : null;
        info.fromOa = fromOa;
        try {
            Uri uri = Uri.parse(url);
            String corpId = uri.getQueryParameter("corpId");
            if (TextUtils.isEmpty(corpId)) {
                corpId = uri.getQueryParameter("corpid");
            }
            info.corpId = corpId;
        } catch (Exception e) {
            info.corpId = null;
        }
        mInfos.put(key, info);
    }

    /**
     * The ids cached for the url; a page opened for no app (a link followed in a page, a home tab)
     * or that has no url yet belongs to no app and gets empty ids (the web view reads them at each
     * page start).
     */
    public TempMicroAppInfo getTempMicroAppInfo(String url) {
        String key = keyOf(url);
        TempMicroAppInfo info = key != null ? mInfos.get(key) : null;
        return info != null ? info : new TempMicroAppInfo();
    }

    public void resetMicroAppInfo() {
        mInfos.clear();
    }

    private static boolean isValidId(long id) {
        return id != 0 && id != Long.MAX_VALUE;
    }

    private static String keyOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int hash = url.indexOf('#');
        return hash >= 0 ? url.substring(0, hash) : url;
    }
}
