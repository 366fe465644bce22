/*
 * Caches Location objects under generated ids, grouped by bizId, so a location can later be
 * fetched by its id alone. Each bizId owns its own LruCache. getCacheIdAndPutLocation stores a
 * location and returns the new id, getLocation searches every group, and onDestroy drops one
 * group.
 */
package com.alibaba.lightapp.runtime.device.lbs;

import android.location.Location;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PluginLBSCacheManger {

    public static final String KEY_LBS_WUA_CACHED_ID = "LBSWuaCacheId";

    /**
     * Per-bizId limit, so storing a 31st location under one bizId evicts that group's least
     * recently used entry.
     */
    private static final int    LRU_CACHE_SIZE = 30;

    public static PluginLBSCacheManger getInstance() {
        if (sInstance == null) {
            synchronized (PluginLBSCacheManger.class) {
                if (sInstance == null) {
                    sInstance = new PluginLBSCacheManger();
                }
            }
        }
        return sInstance;
    }

    /**
     * Concurrent, so groups can be added and removed from different threads.
     */
    private final Map<String, LruCache<String, Location>> mPageToIdToLocationMap = new ConcurrentHashMap<>();

    private static volatile PluginLBSCacheManger sInstance;

    private static final AtomicLong sLastCacheId = new AtomicLong();

    private PluginLBSCacheManger() {
    }

    public void onDestroy(String bizId) {
        if (TextUtils.isEmpty(bizId)) {
            return;
        }

        mPageToIdToLocationMap.remove(bizId);
    }

    public boolean putLocation(String bizId, String cacheId, Location location) {
        if (TextUtils.isEmpty(bizId) || TextUtils.isEmpty(cacheId) || location == null) {
            return false;
        }

        LruCache<String, Location> lruCache;
        synchronized (mPageToIdToLocationMap) {
            lruCache = mPageToIdToLocationMap.get(bizId);
            if (lruCache == null) {
                lruCache = new LruCache<>(LRU_CACHE_SIZE);
                mPageToIdToLocationMap.put(bizId, lruCache);
            }
        }

        lruCache.put(cacheId, location);
        return true;
    }

    public Location getLocation(String cacheId) {
        if (TextUtils.isEmpty(cacheId)) {
            return null;
        }

        // Returns the first group holding the id. Iteration order over the groups is unspecified,
        // and a hit also refreshes that entry's LRU position.
        for (LruCache<String, Location> lruCache : mPageToIdToLocationMap.values()) {
            if (lruCache == null) {
                continue;
            }

            Location location = lruCache.get(cacheId);
            if (location != null) {
                return location;
            }
        }

        return null;
    }

    public static String getCacheIdAndPutLocation(String bizId, Location location) {
        // The id is elapsedRealtime in milliseconds, as text, raised above the last id handed out
        // so that every id is unique. Null is returned when bizId is empty or location is null.
        long now = SystemClock.elapsedRealtime();
        long prev;
        long next;
        do {
            prev = sLastCacheId.get();
            next = Math.max(now, prev + 1);
        } while (!sLastCacheId.compareAndSet(prev, next));
        String cacheId = String.valueOf(next);
        if (!PluginLBSCacheManger.getInstance().putLocation(bizId, cacheId, location)) {
            return null;
        }

        return cacheId;
    }

}
