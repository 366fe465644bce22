/*
 * Supplies the disk store for request caching: the constructor casts the REQUESTCACHE artifact to
 * Cache and sets its directory and a 0.2 sdcard factor.
 */
package com.alibaba.lightapp.runtime.cache.request;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.BaseSnapshotCache;

/**
 * RequestCache 缓存实现类
 */
public class RequestCacheImpl extends BaseSnapshotCache {

    private static final String REQUEST_CACHE_DIR_NAME = "rqcdir";

    public RequestCacheImpl() {
        mCache = (Cache) Doraemon.getArtifact("REQUESTCACHE");
        if (mCache != null) {
            mCache.setCacheDir(REQUEST_CACHE_DIR_NAME);
            mCache.setSdcardFactor(0.2f);
        }
    }
}
