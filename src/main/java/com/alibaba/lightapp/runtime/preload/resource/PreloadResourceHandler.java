/*
 * Routes resource preloading of a micro app's pages to the handler the app's module registered
 * under the app's id: opening a page of the app asks the handler to preload what the page needs,
 * leaving it stops the loading, and a page asking for a resource gets it from that handler. Calls
 * for apps without a registered handler do nothing (or answer an error for a resource request).
 */
package com.alibaba.lightapp.runtime.preload.resource;

import com.alibaba.wukong.Callback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.CacheKey;
import taurus.ResourceMessageHandler;

public class PreloadResourceHandler {
    private static final PreloadResourceHandler INSTANCE = new PreloadResourceHandler();

    private final Map<Long, ResourceMessageHandler> mHandlers = new ConcurrentHashMap<>();

    public static PreloadResourceHandler getInstance() {
        return INSTANCE;
    }

    public void register(long uniqueId, ResourceMessageHandler handler) {
        if (handler == null) {
            mHandlers.remove(uniqueId);
        } else {
            mHandlers.put(uniqueId, handler);
        }
    }

    public void handlePreloadMessage(long appId, String url) {
        ResourceMessageHandler handler = mHandlers.get(appId);
        if (handler != null) {
            handler.handlePreloadMessage(new CacheKey(appId, url));
        }
    }

    public void stopLoadResource(long appId) {
        ResourceMessageHandler handler = mHandlers.get(appId);
        if (handler != null) {
            handler.stopLoadResource(new CacheKey(appId, null));
        }
    }

    public void handleGetResourceMessage(CacheKey cacheKey, Callback<Object> callback) {
        ResourceMessageHandler handler = cacheKey != null ? mHandlers.get(cacheKey.getUid()) : null;
        if (handler != null) {
            handler.handleGetResourceMessage(cacheKey, callback);
        } else if (callback != null) {
            callback.onException("-1", "no resource handler");
        }
    }
}
