/*
 * Wraps the request cache manager so every save, load and clearAll is reported, and exceptions
 * from the manager become reports instead of reaching the caller. On success, each method asks the
 * manager for the used size and proportion after the action and passes them to the reporter with
 * the data size and the time the manager took. On failure, it passes the exception. The action
 * code is 0 for save, 1 for load and 3 for clearAll, as for the AppLink fallback cache.
 */
package com.alibaba.lightapp.runtime.cache.request;

import com.alibaba.lightapp.runtime.snapshot.impl.internal.SnapshotException;
import com.alibaba.lightapp.runtime.util.OfflineOptUtils;

/**
 * 对 RequestCacheManager 进行统计上报
 */
public class StatisticsRequestCacheManager {

    /** The kind of request whose answer is cached; its name is the reported request type. */
    public enum ReqType {
        LWP
    }

    private final RequestCacheManager mManager;

    private final RequestCacheReporterImpl mReporter;

    private static volatile StatisticsRequestCacheManager sInstance = null;

    private StatisticsRequestCacheManager() {
        mManager = RequestCacheManager.getInstance();
        mReporter = new RequestCacheReporterImpl();
    }

    public static StatisticsRequestCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (StatisticsRequestCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new StatisticsRequestCacheManager();
                }
            }
        }
        return sInstance;
    }

    public void save(ReqType reqType, String appId, String key, String value) {
        String type = reqType != null ? reqType.name() : null;
        try {
            long startTime = System.currentTimeMillis();
            mManager.save(new RequestCacheManager.CacheObject(appId, key, value));
            long costTime = System.currentTimeMillis() - startTime;
            mReporter.reportSuccess(appId, key, 0, type, OfflineOptUtils.getDataSize(key, value),
                    mManager.getUsedSize(), mManager.getSizeProportion(), costTime);
        } catch (SnapshotException e) {
            mReporter.reportException(e, appId, key, 0, type);
        } catch (Throwable throwable) {
            mReporter.reportException(SnapshotException.newException(4, throwable,
                    "StatisticsRequestCacheManager.save throwable", throwable.getMessage()), appId, key, 0, type);
        }
    }

    /** Null when there is no entry or it cannot be read; the failure is reported. */
    public RequestCacheManager.CacheObject load(ReqType reqType, String appId, String key) {
        String type = reqType != null ? reqType.name() : null;
        try {
            long startTime = System.currentTimeMillis();
            RequestCacheManager.CacheObject cacheObject = mManager.load(appId, key);
            if (cacheObject == null) {
                throw SnapshotException.newException(70003, "StatisticsRequestCacheManager.load null, key =", key);
            }
            long costTime = System.currentTimeMillis() - startTime;
            mReporter.reportSuccess(appId, key, 1, type, OfflineOptUtils.getDataSize(cacheObject.key, cacheObject.value),
                    mManager.getUsedSize(), mManager.getSizeProportion(), costTime);
            return cacheObject;
        } catch (SnapshotException e) {
            mReporter.reportException(e, appId, key, 1, type);
        } catch (Throwable throwable) {
            mReporter.reportException(SnapshotException.newException(4, throwable,
                    "StatisticsRequestCacheManager.load throwable", throwable.getMessage()), appId, key, 1, type);
        }
        return null;
    }

    public void clearAll() {
        try {
            mManager.clearAll();
            mReporter.reportSuccess(null, null, 3, null, 0, mManager.getUsedSize(), mManager.getSizeProportion(), 0L);
        } catch (SnapshotException e) {
            mReporter.reportException(e, null, null, 3, null);
        } catch (Throwable throwable) {
            mReporter.reportException(SnapshotException.newException(4, throwable,
                    "StatisticsRequestCacheManager.clearAll throwable", throwable.getMessage()), null, null, 3, null);
        }
    }
}
