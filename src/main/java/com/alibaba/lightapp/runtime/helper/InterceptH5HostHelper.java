/*
 * Decides whether a mini app request for an http or https URL is caught, by checking the URL's
 * host against a per-mini-app whitelist of hosts; intercept returns true when the host is outside
 * the list. The whitelist lives in a Config held in mConfigCache and in storage under SP_PREFIX
 * plus the mini app id. getCache loads it and may start a background refresh. fetchConfig
 * refreshes it synchronously through rpcCall, which blocks on the RPC and saves the result with
 * setCache.
 */
package com.alibaba.lightapp.runtime.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.miniapp.rpc.MiniAppIService;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppKvSettingModel;
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppKvSettingQueryModel;
import com.alibaba.lightapp.runtime.module.ServiceFactoryWrapper;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.lightapp.runtime.util.ProgressDialogMagician;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import taurus.LoadCallback;
import taurus.ActivityHelper2;
import taurus.JsonUtils3;
import taurus.PreferenceStore;

public class InterceptH5HostHelper {

    private static final String SP_PREFIX = "MINI_JSAPI_OPENLINK_HOST_CONFIG_";
    private static final String RPC_CONFIG_NAME = "JSAPI_OPENLINK_WHITE_HOST";

    /**
     * Holds one Config per helper instance; the calling thread, background refreshes and the RPC
     * callback all read and replace it.
     */
    private volatile Config mConfigCache;
    private Context mCtx;

    /**
     * Returns false for an empty URL, a scheme other than http or https, an empty host, a request
     * whose requestFrom is not appx, a missing mini app id, no config, or a whitelisted host.
     */
    public boolean intercept(final ActionRequest request, String url, Context ctx) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Stored so fetchConfig can show its loading dialog on this context.
        mCtx = ctx;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        final String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (!"appx".equals(request.args.optString("requestFrom"))) {
            RuntimeTrace.trace("lightapp", getClass().getSimpleName(), "requestFrom!=appx");
            return false;
        }
        if (request.miniAppInfo != null && !TextUtils.isEmpty(request.miniAppInfo.miniAppId)) {
            String miniAppId = request.miniAppInfo.miniAppId;
            Config config = getCache(miniAppId);

            // With no cached or stored config, this fetches synchronously using data version 0.
            if (config == null) {
                config = fetchConfig(miniAppId, config);
            }
            if (config == null) {
                RuntimeTrace.trace("lightapp", getClass().getSimpleName(), "config null");
                return false;
            }
            if (containHost(config, host)) {
                return false;
            }

            // A config fetched less than 60000 ms ago is trusted, so an unlisted host is caught at
            // once. An older one is fetched again first, so a host added to the whitelist since
            // then is let through.
            if (System.currentTimeMillis() - config.timeStamp < 60000) {
                //minute option
                return true;
            } else {
                config = fetchConfig(miniAppId, config);
                return !containHost(config, host);
            }
        } else {
            RuntimeTrace.trace("lightapp", getClass().getSimpleName(), "miniAppInfo null");
            return false;
        }
    }

    /**
     * Blocks the calling thread until rpcCall returns, which takes up to 20 seconds. A loading
     * dialog is scheduled on the main thread after 500 ms. Because the dismiss runnable is posted
     * to the same looper, a fetch that ends within 500 ms runs the dismiss first and sets finish,
     * so the dialog is never shown.
     */
    private Config fetchConfig(final String miniAppId, final Config c) {
        // Sends the known data version so the reply can be compared with it; a null config queries
        // with 0.
        long dataVersion = c == null ? 0 : c.dataVersion;
        final Boolean[] finish = {false};
        if (mCtx != null) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!finish[0]) {
                        ProgressDialogMagician.showLoadingDialog(mCtx);
                    }
                }
            }, 500);
        }
        Config config = rpcCall(miniAppId, dataVersion);
        //如果拉取的时候返回null，而且本地有缓存，则用本地的
        if (config == null) {
            // On timeout, RPC error or an exception in the callback, the in-memory config is used
            // instead, and it may itself be null.
            config = mConfigCache;
        }
        if (mCtx != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finish[0] = true;
                    ProgressDialogMagician.dismissLoadingDialog();
                }
            });
        }
        return config;
    }

    /**
     * @param appId
     * @param dataVersion
     * @return null when error!!
     */
    private Config rpcCall(final String appId, long dataVersion) {
        final MiniAppKvSettingQueryModel queryModel = new MiniAppKvSettingQueryModel();
        queryModel.miniAppId = appId;
        queryModel.dataVersion = dataVersion;
        queryModel.name = RPC_CONFIG_NAME;

        // The latch turns the callback-based RPC into a blocking call. Every callback path counts
        // it down, and await gives up after 20000 ms, leaving configBox empty so the result is
        // null.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final Config[] configBox = new Config[1];

        ActivityHelper2.getExecutor(Plugin.TAG).start(new Runnable() {
            @Override
            public void run() {
                ServiceFactoryWrapper.get(MiniAppIService.class).getMiniAppKvSetting(queryModel, new LoadCallback<MiniAppKvSettingModel>() {
                    @Override
                    public void onLoadSuccess(MiniAppKvSettingModel model) {
                        RuntimeTrace.trace("lightapp", getClass().getSimpleName(), CommonUtils.getAppendString(
                                "rpc success:", JsonUtils3.toJson(model)));

                        Config config = new Config();

                        try {
                            // Stamps when the config was fetched; intercept and
                            // checkAndAsyncFetchConfig measure its age from this value.
                            config.timeStamp = System.currentTimeMillis();
                            if (RPC_CONFIG_NAME.equals(model.name)) {
                                //若返回值为false，则 dataVersion设置为0,清空host
                                if (!model.valid) {
                                    config.whitehosts = null;
                                    config.dataVersion = 0;
                                } else {
                                    // When the server version matches the cached one, the cached
                                    // hosts are reused instead of parsing data again.
                                    if (mConfigCache != null && longValue(model.dataVersion) == mConfigCache.dataVersion) {
                                        config.dataVersion = mConfigCache.dataVersion;
                                        config.whitehosts = mConfigCache.whitehosts;
                                        RuntimeTrace.trace("lightapp", getClass().getSimpleName(), CommonUtils.getAppendString(
                                                "same dataVersion"));
                                    } else if (mConfigCache == null || longValue(model.dataVersion) > mConfigCache.dataVersion) {
                                        try {
                                            // Parses model.data as a JSON array of host strings
                                            // into a Set.
                                            config.whitehosts = JSON.parseObject(model.data, new TypeReference<Set<String>>() {
                                            });
                                            config.dataVersion = longValue(model.dataVersion);
                                        } catch (Exception e) {
                                            // On a parse failure, dataVersion stays 0, so the next
                                            // query asks with version 0.
                                            config.whitehosts = null;//数据有误，清空缓存
                                            RuntimeTrace.trace("lightapp", getClass().getSimpleName(), CommonUtils.getStackMsg(e));
                                        }
                                    } else {
                                        config.dataVersion = mConfigCache.dataVersion;
                                        config.whitehosts = mConfigCache.whitehosts;
                                    }
                                }
                                // updateInterval is in seconds; checkAndAsyncFetchConfig
                                // multiplies it by 1000.
                                config.updateInterval = longValue(model.updateInterval);
                                // Saved in memory and in storage before the latch is released, so
                                // the waiting thread and later getCache calls see it.
                                setCache(appId, config);

                                configBox[0] = config;
                            } else {
                                // A reply for another setting name is not saved; the current
                                // in-memory config is returned instead.
                                configBox[0] = mConfigCache;
                                RuntimeTrace.trace("lightapp", getClass().getSimpleName(), CommonUtils.getAppendString(
                                        "error name", model.name));
                            }
                        } catch (Exception e) {
                            RuntimeTrace.trace("lightapp", getClass().getSimpleName(), CommonUtils.getStackMsg(e));
                        } finally {
                            unlock();
                        }
                    }

                    //网络非法、业务异常均导致callback出发
                    @Override
                    public void onException(String s, String s1, Throwable throwable) {
                        unlock();
                    }

                    private void unlock() {
                        countDownLatch.countDown();
                    }
                });
            }
        });

        try {
            countDownLatch.await(20000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return configBox[0];
    }

    /**
     * A null whitelist counts as containing no host.
     */
    private boolean containHost(Config config, String host) {
        if (config.whitehosts != null) {
            return config.whitehosts.contains(host);
        } else {
            return false;
        }

    }

    /**
     * Returns the in-memory config first, otherwise the stored one. In either case it starts a
     * background refresh when the config is older than its update interval. It returns null when
     * the stored JSON fails to parse.
     */
    private Config getCache(String miniAppId) {
        if (mConfigCache != null) {
            checkAndAsyncFetchConfig(miniAppId, mConfigCache);
            return mConfigCache;
        }

        // The default empty string means nothing is stored; the method then falls through and
        // returns mConfigCache, which is null here.
        String configJson = PreferenceStore.getString(CommonUtils.getAppendString(SP_PREFIX, miniAppId), "");
        Config config = null;
        try {
            if (!TextUtils.isEmpty(configJson)) {
                config = JSON.parseObject(configJson, Config.class);
                checkAndAsyncFetchConfig(miniAppId, config);
                mConfigCache = config;
                RuntimeTrace.trace("lightapp", getClass().getSimpleName(), CommonUtils.getAppendString("getCache ", configJson));
            }
        } catch (Exception e) {
            return null;
        }

        return mConfigCache;
    }

    private void setCache(String appId, Config config) {
        mConfigCache = config;
        String json = JsonUtils3.toJson(config);
        PreferenceStore.putString(CommonUtils.getAppendString(SP_PREFIX, appId), json);
        RuntimeTrace.trace("lightapp", getClass().getSimpleName(), CommonUtils.getAppendString("setCache ", json));
    }

    private void checkAndAsyncFetchConfig(final String appId, final Config config) {
        // With updateInterval 300 and timeStamp 10,000 ms, a refresh starts once the clock passes
        // 310,000; an interval of 0 refreshes on any later call. The refresh runs fetchConfig off
        // the calling thread, and its result reaches mConfigCache through setCache.
        if (config != null && System.currentTimeMillis() - config.timeStamp > longValue(config.updateInterval) * 1000) {
            ActivityHelper2.getExecutor(Plugin.TAG).start(new Runnable() {
                @Override
                public void run() {
                    fetchConfig(appId, config);
                }
            });
        }
    }

    /**
     * Treats a missing value as 0.
     */
    private long longValue(Long l) {
        return l == null ? 0 : l.longValue();
    }

    static class Config {
        public long dataVersion;
        public long timeStamp;
        public long updateInterval;
        /**
         * Starts as an empty set; rpcCall may set it to null, which containHost treats as empty.
         */
        public Set<String> whitehosts = new HashSet<>();

        private Config() {
        }
    }
}
