/*
 * Remembers, for the whole process, which URLs were found safe, keyed by an MD5 of scheme, host,
 * port and path, so the query and fragment do not affect a lookup. cacheResult stores only
 * positive results, and checkCacheSafe answers false for anything absent or without a key.
 */
package com.alibaba.lightapp.runtime.webview;

import android.net.Uri;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.http.util.TextUtils;
import com.alipay.mobile.common.utils.MD5Util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.LongParser;

public class URLCheckCache {

    /**
     * Concurrent map because it is static and shared across threads; nothing here ever removes an
     * entry.
     */
    static private Map<String, Boolean> sCache = new ConcurrentHashMap<String, Boolean>();

    public static boolean checkCacheSafe(String url) {
        url = url2CacheKey(url);
        if (!TextUtils.isEmpty(url) && sCache.containsKey(url)) {
            return LongParser.toBoolean(sCache.get(url));
        }
        return false;
    }

    public static void cacheResult(String url, boolean safe) {
        if (!safe) {
            return;
        }

        url = url2CacheKey(url);
        if (!TextUtils.isEmpty(url)) {
            sCache.put(url, true);
        }
    }

    private static String url2CacheKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String key = null;
        try {
            // 清理一下 URL
            Uri uri = Uri.parse(url);
            key = uri.getScheme()
                    + uri.getHost()
                    + uri.getPort()
                    + uri.getPath();
            key = MD5Util.encrypt(key);
        } catch (Throwable ignore) {}

        return key;
    }
}
