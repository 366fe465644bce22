/*
 * Times the loading of runtime web pages: when the page host was created, when the url was loaded,
 * when the page started, when the bridge script was injected, the last redirect, and when the
 * page finished. At finish the durations from creation, load and page start are reported (with
 * the offline-package state of the page) as one H5 performance record, and the timings of that
 * url are dropped.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RuntimePerformanceMagician {

    private static final RuntimePerformanceMagician INSTANCE = new RuntimePerformanceMagician();

    private final Map<String, Long> mOnCreateTimes = new ConcurrentHashMap<>();
    private final Map<String, Long> mLoadUrlTimes = new ConcurrentHashMap<>();
    private final Map<String, Long> mPageStartTimes = new ConcurrentHashMap<>();
    private final Map<String, Long> mJsInjectStartTimes = new ConcurrentHashMap<>();
    private final Map<String, Long> mJsInjectEndTimes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> mCustomized = new ConcurrentHashMap<>();
    private volatile long mFinalRedirectTime;
    private volatile long mInitEndTime;

    public static RuntimePerformanceMagician getInstance() {
        return INSTANCE;
    }

    public void setRuntimeOnCreateTime(String url, long time) {
        put(mOnCreateTimes, url, time);
    }

    public void clearRuntimeOnCreateTime(String url) {
        remove(mOnCreateTimes, url);
    }

    public void setRuntimeLoadUrlTime(String url, long time) {
        put(mLoadUrlTimes, url, time);
    }

    public void setPageStartTime(String url, long time, boolean customized) {
        put(mPageStartTimes, url, time);
        if (!TextUtils.isEmpty(url)) {
            mCustomized.put(url, customized);
        }
    }

    public void clearPageStartTime(String url) {
        remove(mPageStartTimes, url);
        if (!TextUtils.isEmpty(url)) {
            mCustomized.remove(url);
        }
    }

    /**
     * Records the start (end false) or the end (end true) of the bridge script injection.
     */
    public void setJsInjectTime(String url, long time, boolean end) {
        put(end ? mJsInjectEndTimes : mJsInjectStartTimes, url, time);
    }

    public void setFinalRedirectTime(long time) {
        mFinalRedirectTime = time;
    }

    public void setInitEndTime(long time) {
        mInitEndTime = time;
    }

    /**
     * Reports the page and forgets its timings; durations whose start is unknown are reported
     * as -1.
     */
    public void setPageFinishTime(String url, long time, String miniAppId, String offlineStatus, Object offlineDetail) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        long fromCreate = since(mOnCreateTimes.get(url), time);
        long fromLoad = since(mLoadUrlTimes.get(url), time);
        long fromStart = since(mPageStartTimes.get(url), time);
        Long injectStart = mJsInjectStartTimes.get(url);
        Long injectEnd = mJsInjectEndTimes.get(url);
        long inject = injectStart != null && injectEnd != null ? injectEnd - injectStart : -1L;
        long fromRedirect = mFinalRedirectTime > 0 ? since(mFinalRedirectTime, time) : -1L;
        long fromInit = mInitEndTime > 0 ? since(mInitEndTime, time) : -1L;
        Boolean customized = mCustomized.get(url);

        RuntimeStatistics.commitH5Perf(url, offlineStatus != null ? offlineStatus : "none", fromLoad, fromStart);
        RuntimeTrace.trace("H5", url, "RuntimePerformance", "miniAppId=", miniAppId,
                "fromCreate=", fromCreate, "fromLoad=", fromLoad, "fromStart=", fromStart,
                "jsInject=", inject, "fromRedirect=", fromRedirect, "fromInit=", fromInit,
                "customized=", customized, "offline=", offlineStatus, offlineDetail);

        mLoadUrlTimes.remove(url);
        mPageStartTimes.remove(url);
        mJsInjectStartTimes.remove(url);
        mJsInjectEndTimes.remove(url);
        mCustomized.remove(url);
    }

    private static long since(Long start, long now) {
        return start != null && start > 0 ? now - start : -1L;
    }

    /**
     * Records, for a mini app's web page, whether its offline package interception is enabled and
     * available and which package version it is.
     */
    public void commitH5OfflineStatics(String miniAppId, boolean enable, boolean available, String version) {
        RuntimeStatistics.commit("H5OfflineStatics", "miniAppId", miniAppId, "enable", enable,
                "available", available, "version", version);
    }

    private static void put(Map<String, Long> map, String url, long time) {
        if (!TextUtils.isEmpty(url)) {
            map.put(url, time);
        }
    }

    private static void remove(Map<String, Long> map, String url) {
        if (!TextUtils.isEmpty(url)) {
            map.remove(url);
        }
    }
}
