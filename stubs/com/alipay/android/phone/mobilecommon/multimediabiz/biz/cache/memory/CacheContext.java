/*
 * Stand-in for CacheContext of the Alipay multimedia SDK (outside code that no registry serves),
 * written from its callers: the shared entry to the SDK's bitmap caches, one memory cache per
 * business id and a disk cache. The SDK's cache engine is not rebuilt: nothing fills these caches
 * here, so a lookup finds nothing (null), claiming no hit.
 */
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.cache.memory;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Map;

public class CacheContext {
    private static final CacheContext INSTANCE = new CacheContext();

    private final MemoryCacheEngine mMemoryCacheEngine = new MemoryCacheEngine();

    private final DiskCache mDiskCache = new DiskCache();

    public static CacheContext get() {
        return INSTANCE;
    }

    public MemoryCacheEngine getMemoryCacheEngine() {
        return mMemoryCacheEngine;
    }

    public DiskCache getDiskCache() {
        return mDiskCache;
    }

    /** The memory caches, one per business id (null is a business id too). */
    public static class MemoryCacheEngine {
        private static final int CACHE_ENTRIES = 32;
        private final Map<String, LruCache<String, Bitmap>> caches = new HashMap<>();

        public synchronized LruCache<String, Bitmap> getMemCache(String businessId) {
            LruCache<String, Bitmap> cache = caches.get(businessId);
            if (cache == null) {
                cache = new LruCache<>(CACHE_ENTRIES);
                caches.put(businessId, cache);
            }
            return cache;
        }
    }

    /** The disk cache: the path of the file cached under a key, null when none is. */
    public static class DiskCache {
        public String getPath(String key) {
            return null;
        }
    }
}
