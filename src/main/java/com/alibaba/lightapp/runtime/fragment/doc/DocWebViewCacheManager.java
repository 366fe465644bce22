/*
 * Keeps WebViewWrapper objects keyed by arcId so a later screen can reuse a page that is already
 * loaded. Each wrapper is held through a SoftReference, so the garbage collector may reclaim it
 * under memory pressure. addCache stores a wrapper, getCache reads it back, and onDestroy tears
 * down every wrapper still alive and empties the map; all of this state is static.
 */
package com.alibaba.lightapp.runtime.fragment.doc;

import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocWebViewCacheManager {
    /**
     * 单实例对象
     */
    private static DocWebViewCacheManager sInstance;

    /**
     * The initial capacity of 2 is only a sizing hint: the map grows without eviction, and adding
     * the same arcId again replaces the earlier reference.
     */
    private static LinkedHashMap<String, SoftReference<WebViewWrapper>> mWebViewWrapperLinkedHashMap = new LinkedHashMap<>(2);

    /**
     * 构造函数声明为Private
     */
    private DocWebViewCacheManager() {
    }

    public static DocWebViewCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (DocWebViewCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new DocWebViewCacheManager();
                }
            }
        }
        return sInstance;
    }

    public static WebViewWrapper getCache(String arcId) {
        //向缓存读取webView
        if (mWebViewWrapperLinkedHashMap.get(arcId) == null) {
            return null;
        }
        // Returns null when the wrapper has already been collected, even though its key is still
        // in the map.
        return mWebViewWrapperLinkedHashMap.get(arcId).get();
    }

    public static void addCache(String arcId, WebViewWrapper wrapper) {
        //将本次的arcId和WebView存入缓存
        mWebViewWrapperLinkedHashMap.put(arcId, new SoftReference<>(wrapper));
    }

    public static void onDestroy() {
        //收回所有WebViewWrapper
        for (Map.Entry<String, SoftReference<WebViewWrapper>> entry : mWebViewWrapperLinkedHashMap.entrySet()) {
            // Entries whose wrapper was collected are skipped here, and the clear below drops them
            // anyway.
            WebViewWrapper webViewWrapper = entry != null && entry.getValue() != null ? entry.getValue().get() : null;
            if (webViewWrapper != null) {
                webViewWrapper.clearCache(true);
                webViewWrapper.stopLoading();
                webViewWrapper.freeMemory();
                webViewWrapper.handleDestroy();
            }
        }
        mWebViewWrapperLinkedHashMap.clear();
    }
}
