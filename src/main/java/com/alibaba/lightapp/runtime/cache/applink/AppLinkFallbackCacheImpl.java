/*
 * Supplies the disk store behind the AppLink fallback snapshot cache: the constructor casts the
 * APPLINKFALLBACKCACHE artifact to Cache, then sets its directory and a 0.2 sdcard factor before
 * any read or write.
 */
package com.alibaba.lightapp.runtime.cache.applink;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.BaseSnapshotCache;

/**
 * AppLink fallback协议页面快照缓存 缓存实现类
 */
public class AppLinkFallbackCacheImpl extends BaseSnapshotCache {

    private static final String APPLINK_FALLBACK_CACHE_DIR_NAME = "alfbcdir";

    public AppLinkFallbackCacheImpl() {
        mCache = (Cache) Doraemon.getArtifact("APPLINKFALLBACKCACHE");
        if (mCache != null) {
            mCache.setCacheDir(APPLINK_FALLBACK_CACHE_DIR_NAME);
            mCache.setSdcardFactor(0.2f);
        }
    }
}
