/*
 * Decides for each request whether to answer from the cache, the network, or both, based on the
 * StrategyConfig type. useCache dispatches by type. net-first always requests while online and, if
 * a timeout is set, falls back to the cached entry when the response is slow; offline it answers
 * only from the cache. swr returns a fresh cached entry without requesting, or a stale one
 * followed by a request. net-only and unknown types just request. The caller must pass the network
 * result to requestFinish, which cancels any pending timeout and saves the result when a request
 * was issued by net-first or swr. mTimeoutRunTag is shared by the timeout task, requestFinish and
 * destroy, so that only one of them acts.
 */
package com.alibaba.lightapp.runtime.cache.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.OfflineOptUtils;

import java.util.UUID;

import taurus.ActivityUtils;
import taurus.DigestUtils;
import taurus.JsonUtils3;
import taurus.MainThreadHandler;

/**
 * lwp request cache strategy
 */
public class RequestCacheStrategy {
    private final static String TAG = "RequestCacheStrategy";

    private final static String TIMEOUT_THREAD_GROUP = "lwp-cache-timeout";

    private final String mAppId;
    private final String mUrl;
    private final String mReqUrl;
    private final String mReqBody;
    private final String mHeader;
    private final StrategyConfig mStrategyCfg;

    private final String mCacheKey;


    // control the timeout func behavior
    private volatile String mTimeoutRunTag;
    private Runnable mTimeoutRun;

    // whether the request result should be saved to the cache
    private boolean mShouldSaveCache;


    public RequestCacheStrategy(String appId, String url, StrategyConfig strategyConfig, String reqUrl, String reqBody, String header) {
        this.mShouldSaveCache = false;
        this.mAppId = appId;
        this.mUrl = url;
        this.mReqUrl = reqUrl;
        this.mReqBody = reqBody;
        this.mHeader = header;
        this.mStrategyCfg = strategyConfig;
        String key = strategyConfig.key;
        // Without an explicit key, the cache key is a digest of the request URL, body and header
        // joined together, so identical requests share an entry.
        this.mCacheKey = TextUtils.isEmpty(key) ? DigestUtils.digest(mReqUrl + mReqBody + mHeader) : key;
    }

    public void useCache(CacheStrategyDelegate delegate) {
        if (TextUtils.equals(StrategyConfig.STRATEGY_TYPE_NET_FIRST, mStrategyCfg.type)) {
            netFirst(delegate);
        } else if (TextUtils.equals(StrategyConfig.STRATEGY_TYPE_NET_SWR, mStrategyCfg.type)) {
            swr(delegate);
        } else if (TextUtils.equals(StrategyConfig.STRATEGY_TYPE_NET_ONLY, mStrategyCfg.type)) {
            delegate.request();
        } else {
            // An unknown type falls back to a plain request with no cache read or save, and the
            // type is traced.
            delegate.request();
            RuntimeTrace.trace("Resource", mUrl, TAG, " unrecognized strategy type=", mStrategyCfg.type);
        }
    }

    public void requestFinish(String data, String header) {
        RuntimeTrace.trace("Resource", mUrl, TAG, " requestFinish");
        // Cancels the timeout before saving, so a late timeout cannot also deliver a cached result
        // after the network one.
        removeTimeoutRun();
        // Set only by swr and net-first when they actually issue a request, so fresh swr hits and
        // offline net-first lookups never write.
        if (mShouldSaveCache) {
            String cacheString = requestResult2CacheString(data, header);
            StatisticsRequestCacheManager.getInstance().save
                    (StatisticsRequestCacheManager.ReqType.LWP,
                            mAppId, mCacheKey, cacheString);
        }
    }

    public void destroy() {
        RuntimeTrace.trace("Resource", mUrl, TAG, " destroy");
        removeTimeoutRun();
    }

    public String getType() {
        return mStrategyCfg == null ? "" : mStrategyCfg.type;
    }

    private void swr(CacheStrategyDelegate delegate) {
        RequestCacheManager.CacheObject cacheObject = StatisticsRequestCacheManager.getInstance().load
                (StatisticsRequestCacheManager.ReqType.LWP, mAppId, mCacheKey);
        if (cacheObject != null) {
            // Age in milliseconds since save. maxAge and staleWhileRevalidate are in seconds,
            // hence the multiplication by 1000. Example: with maxAge 60 and swr 300, an entry 120
            // s old fails 120000 <= 60000 but passes 120000 <= 300000. The stale entry is
            // delivered with valid=false and a request still follows.
            long offset = System.currentTimeMillis() - cacheObject.time;
            RuntimeTrace.trace("Resource", mUrl, TAG, " lwp swr, maxAge=", mStrategyCfg.maxAge, ", swr=", mStrategyCfg.staleWhileRevalidate, ", elapseTime=", offset);
            if (offset <= mStrategyCfg.maxAge * 1000) {
                // from cache, valid
                returnCacheResult(true, cacheObject, delegate);
                // A fresh hit returns without requesting, so mShouldSaveCache stays false and the
                // entry is not refreshed.
                return;
            } else if (offset <= mStrategyCfg.staleWhileRevalidate * 1000) {
                // from cache, stale
                returnCacheResult(false, cacheObject, delegate);
            }
        } else {
            RuntimeTrace.trace("Resource", mUrl, TAG, " lwp swr no cache, just req");
        }

        // Reached on a miss, a stale hit, or an entry older than staleWhileRevalidate. The network
        // result is saved later in requestFinish.
        mShouldSaveCache = true;
        delegate.request();
    }

    private void netFirst(CacheStrategyDelegate delegate) {
        if (OfflineOptUtils.checkNetAvailable(null)) {
            // set the timeout func
            if (mStrategyCfg.timeout > 0) {
                // Time plus a random UUID marks a live timeout. Clearing the tag is how the
                // timeout task, requestFinish or destroy claims the outcome.
                mTimeoutRunTag = System.currentTimeMillis() + UUID.randomUUID().toString();
                mTimeoutRun = new Runnable() {
                    @Override
                    public void run() {
                        // The delayed runnable fires on the main thread, and the cache load and
                        // decryption then run on a worker thread from the named group.
                        ActivityUtils.obtainThread(TIMEOUT_THREAD_GROUP).start(new Runnable() {
                            @Override
                            public void run() {
                                // Null means requestFinish or destroy already ran. Otherwise the
                                // tag is cleared first, so the fallback runs at most once.
                                if (claimTimeoutTag()) {
                                    RequestCacheManager.CacheObject cacheObject = StatisticsRequestCacheManager.getInstance().load
                                            (StatisticsRequestCacheManager.ReqType.LWP, mAppId, mCacheKey);
                                    if (cacheObject != null) {
                                        returnCacheResult(true, cacheObject, delegate);
                                    } else {
                                        // A timeout with no cache still reports valid=true, but
                                        // with a null result.
                                        delegate.onCacheResult(true, null);
                                        RuntimeTrace.trace("Resource", mUrl, TAG, " net-first time out but no cache");
                                    }
                                } else {
                                    RuntimeTrace.trace("Resource", mUrl, TAG, " net-first net has return, tag = ", mTimeoutRunTag);
                                }
                            }
                        });
                    }
                };

                // timeout is in seconds, so 3 gives a 3000 ms delay. The request below is issued
                // either way, so the delegate may get a cached result and later the network
                // result.
                MainThreadHandler.getHandler().postDelayed(mTimeoutRun, mStrategyCfg.timeout * 1000);
            } else {
                RuntimeTrace.trace("Resource", mUrl, TAG, " net-first but no timeout, timeoutSeconds = ", mStrategyCfg.timeout);
            }

            mShouldSaveCache = true;
            delegate.request();
        } else {
            // Offline with net-first: the answer comes only from the cache, and no request is made
            // or saved.
            RequestCacheManager.CacheObject cacheObject = StatisticsRequestCacheManager.getInstance().load
                    (StatisticsRequestCacheManager.ReqType.LWP, mAppId, mCacheKey);
            if (cacheObject != null) {
                // from cache
                returnCacheResult(true, cacheObject, delegate);
            } else {
                delegate.onCacheResult(true, null);
                RuntimeTrace.trace("Resource", mUrl, TAG, " net-first net not available & no cache");
            }
        }
    }

    private void removeTimeoutRun() {
        // Callbacks are removed only while the tag is set. Once the timeout task has cleared it,
        // the runnable has already run.
        if (claimTimeoutTag()) {
            MainThreadHandler.getHandler().removeCallbacks(mTimeoutRun);
        }
    }

    private synchronized boolean claimTimeoutTag() {
        if (mTimeoutRunTag == null) {
            return false;
        }
        mTimeoutRunTag = null;
        return true;
    }

    /**
     * Reads the JSON written by requestResult2CacheString. A missing "d" or "h" keeps the empty
     * default, and a parse failure is traced while the delegate still gets the result with only
     * time filled.
     */
    private void returnCacheResult(boolean fromCache, RequestCacheManager.CacheObject cacheObject, CacheStrategyDelegate delegate) {
        CacheResult cacheResult = new CacheResult();
        if (cacheObject != null) {
            try {
                cacheResult.time = cacheObject.time;
                JSONObject jsonObject = JsonUtils3.parseObject(cacheObject.value);
                if (jsonObject.containsKey("d")) {
                    cacheResult.data = jsonObject.getString("d");
                }
                if (jsonObject.containsKey("h")) {
                    cacheResult.header = jsonObject.getString("h");
                }
            } catch (Throwable t) {
                RuntimeTrace.trace("Resource", mUrl, TAG, " returnCacheResult put res throws", t.getMessage());
            }
        }
        delegate.onCacheResult(fromCache, cacheResult);
    }

    /**
     * A null result or header is left out, so a later load returns "" for that field.
     */
    private String requestResult2CacheString(String result, String header) {
        JSONObject jsonObject = new JSONObject();
        if (result != null) {
            jsonObject.put("d", result);
        }
        if (header != null) {
            jsonObject.put("h", header);
        }
        return jsonObject.toString();
    }

    public static class CacheResult {
        public long time;
        public String data = "";
        public String header = "";
    }

    /**
     * maxAge, timeout and staleWhileRevalidate are in seconds, and type defaults to net-only.
     */
    public static class StrategyConfig {
        public static final String STRATEGY_TYPE_NET_ONLY = "net-only";
        public static final String STRATEGY_TYPE_NET_FIRST = "net-first";
        public static final String STRATEGY_TYPE_NET_SWR = "swr";

        public long maxAge;
        public long timeout;
        public String type = STRATEGY_TYPE_NET_ONLY;
        public String key;
        public long staleWhileRevalidate;
    }

    public interface CacheStrategyDelegate {
        void request();

        /**
         * valid is true for fresh cache or a net-first fallback and false for a stale swr entry.
         * cacheResult is null when net-first finds no cache.
         */
        void onCacheResult(boolean valid, CacheResult cacheResult);
    }

}
