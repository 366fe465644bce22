/*
 * Wraps the AppLink fallback cache manager so every save, load and clearAll is reported, and
 * exceptions from the manager become reports instead of reaching the caller. On success, each
 * method asks the manager for the used size and proportion after the action and passes them to the
 * reporter. On failure, it passes the exception. The action code is 0 for save, 1 for load and 3
 * for clearAll. For save and load, the app id is derived from the AppLink key at each report.
 */
package com.alibaba.lightapp.runtime.cache.applink;

import com.alibaba.lightapp.runtime.nav.AppLinkUtil;
import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotException;
import com.alibaba.lightapp.runtime.util.OfflineOptUtils;

/**
 * 对 AppLinkFallbackCacheManager 进行统计上报
 */
public class StatisticsAppLinkFallbackCacheManager {

    private final AppLinkFallbackCacheManager mManager;

    private final AppLinkFallbackCacheReporterImpl mReporter;

    private static volatile StatisticsAppLinkFallbackCacheManager sInstance = null;

    /**
     * Uses the manager singleton, so this wrapper and direct callers of
     * AppLinkFallbackCacheManager work on the same store.
     */
    private StatisticsAppLinkFallbackCacheManager() {
        mManager = AppLinkFallbackCacheManager.getInstance();
        mReporter = new AppLinkFallbackCacheReporterImpl();
    }

    /**
     * Double-checked locking on the volatile sInstance gives every thread the same instance.
     */
    public static StatisticsAppLinkFallbackCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (StatisticsAppLinkFallbackCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new StatisticsAppLinkFallbackCacheManager();
                }
            }
        }

        return sInstance;
    }

    public void save(String key, String value, long expireTimeStamp) {
        AppLinkFallbackCacheManager.CacheObject cacheObject = new AppLinkFallbackCacheManager.CacheObject(key, value, expireTimeStamp);

        try {
            // Only the manager call is timed. The data size and cache size queries run after
            // costTime is fixed.
            long startTime = System.currentTimeMillis();
            mManager.save(cacheObject);
            long costTime = System.currentTimeMillis() - startTime;

            int dataSize = OfflineOptUtils.getDataSize(key, value);

            // The size queries run after the write, so they describe the cache after this save. If
            // one of them throws SnapshotException, the entry is already saved but the action is
            // reported as a failure.
            mReporter.reportSuccess(0,
                    key,
                    AppLinkUtil.getAppIdFromAppLink(key),
                    dataSize,
                    mManager.getUsedSize(),
                    mManager.getSizeProportion(),
                    costTime
            );
        } catch (SnapshotException e) {
            mReporter.reportException(0,
                    e,
                    AppLinkUtil.getAppIdFromAppLink(key), key);
        } catch (Throwable throwable) {
            // Any other Throwable, such as a runtime exception from serialization or crypto, is
            // wrapped with code 4, its message and the cause. The reporter therefore always
            // receives a SnapshotException.
            SnapshotException snapshotException = SnapshotException.newException(4,
                    throwable,
                    "StatisticsAppLinkFallbackCacheManager.save throwable",
                    throwable.getMessage()
            );
            mReporter.reportException(0,
                    snapshotException,
                    AppLinkUtil.getAppIdFromAppLink(key),
                    key
            );
        }
    }

    public AppLinkFallbackCacheManager.CacheObject load(String key) {
        AppLinkFallbackCacheManager.CacheObject cacheObject;
        try {
            long startTime = System.currentTimeMillis();
            cacheObject = mManager.load(key);
            // The manager returns null when the stored bytes do not parse as JSON. Throwing 70003
            // here reports that case the same way as a missing entry.
            if (cacheObject == null) {
                throw SnapshotException.newException(70003, "StatisticsAppLinkFallbackCacheManager.load null, key =", key);
            }
            long costTime = System.currentTimeMillis() - startTime;

            // dataSize is taken from the stored object's key and value, while the reported key is
            // the one requested.
            int dataSize = OfflineOptUtils.getDataSize(cacheObject.key, cacheObject.value);

            mReporter.reportSuccess(1,
                    key,
                    AppLinkUtil.getAppIdFromAppLink(key),
                    dataSize,
                    mManager.getUsedSize(),
                    mManager.getSizeProportion(),
                    costTime
            );

            return cacheObject;
        } catch (SnapshotException e) {
            mReporter.reportException(1,
                    e,
                    AppLinkUtil.getAppIdFromAppLink(key),
                    key
            );
        } catch (Throwable throwable) {
            SnapshotException snapshotException = SnapshotException.newException(4,
                    throwable,
                    "StatisticsAppLinkFallbackCacheManager.load throwable",
                    throwable.getMessage()
            );
            mReporter.reportException(1,
                    snapshotException,
                    AppLinkUtil.getAppIdFromAppLink(key),
                    key
            );
        }

        // Every failure path ends here. A null return therefore covers missing, undecryptable and
        // unparsable entries alike, and callers cannot tell them apart.
        return null;
    }

    public void clearAll() {
        try {
            mManager.clearAll();

            // clearAll has no key or app id and is not timed, so those fields are null and the
            // data size and cost are 0.
            mReporter.reportSuccess(3,
                    null,
                    null,
                    0,
                    mManager.getUsedSize(),
                    mManager.getSizeProportion(),
                    0L
            );
        } catch (SnapshotException e) {
            mReporter.reportException(3,
                    e,
                    null,
                    null
            );
        } catch (Throwable throwable) {
            SnapshotException snapshotException = SnapshotException.newException(4,
                    throwable,
                    "StatisticsAppLinkFallbackCacheManager.clearAll throwable",
                    throwable.getMessage()
            );
            mReporter.reportException(3,
                    snapshotException,
                    null,
                    null
            );
        }
    }
}
