/*
 * The web views' own network stack. request answers a resource request at once with a response
 * whose body a loader fills on the stack's threads (straight over HTTP with the stack's cache;
 * a NetCallback hears how it ended); requestHttpOverLwp loads it through the safe tunnel of the
 * long link instead. Traffic and request start/end go to the registered listeners (traffic also
 * to the health module). pause holds new loads back until resume; cancel stops the loads that are running.
 */
package com.alibaba.lightapp.runtime.net;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.health.Health;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.uc.webview.export.WebResourceResponse;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import taurus.AppContextHolder;

public class HydroNetStack implements ILoaderContext {

    private static final String TAG = "HydroNetStack";
    private static final String MONITOR_NAME = "H5";
    private static final int THREADS = 6;
    private static final String CLOUD_SETTING_LWP_ENABLE = "v433_lwp_enable";
    private static final String CLOUD_SETTING_PERSISTEN_ENABLE = "v433_persisten_enable";

    public interface ReportListener {
        void reportTrafficLength(String url, long lengths);
    }

    public interface TrafficListener {
        void startStats(String url);

        void endStats(String url);
    }

    private static final HydroNetStack INSTANCE = new HydroNetStack();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(THREADS);
    private final Set<ResourceLoader> mRunning = new CopyOnWriteArraySet<>();
    private final List<ResourceLoader> mHeld = new ArrayList<>();
    private volatile HydroCache mCache;
    private volatile HydroCache mPersistCache;
    private volatile ReportListener mReportListener;
    private volatile TrafficListener mTrafficListener;
    private boolean mPaused;

    public static HydroNetStack getInstance() {
        return INSTANCE;
    }

    private HydroNetStack() {
    }

    /** Resources listed for the long link (rocket routes), while the long link is enabled. */
    public static boolean isRequestViaLwp(String url) {
        return RuntimeUtil.isCloudSettingEnabled(CLOUD_SETTING_LWP_ENABLE, false) && RocketUtil.isRequestViaRocket(url);
    }

    /** Whether cross-host resources marked dd_cache=true may be kept by the stack. */
    public static boolean checkPersistenCloudSetting() {
        return RuntimeUtil.isCloudSettingEnabled(CLOUD_SETTING_PERSISTEN_ENABLE, false);
    }

    public WebResourceResponse request(String url, Map<String, String> headers, boolean isMultiUrl) {
        return request(url, headers, isMultiUrl, null);
    }

    public WebResourceResponse request(String url, Map<String, String> headers, boolean isMultiUrl, NetCallback callback) {
        return request(url, headers, isMultiUrl, callback, false);
    }

    /**
     * Null when the URL cannot be loaded by the stack (the web view then loads it itself).
     * isMultiUrl and inImmerse do not change how a single resource is loaded.
     */
    public WebResourceResponse request(String url, Map<String, String> headers, boolean isMultiUrl,
                                       NetCallback callback, boolean inImmerse) {
        HydroInputStream stream = new HydroInputStream(url);
        try {
            ResourceLoader loader = new DefaultResourceLoader(this, url, headers, stream).setNetCallback(callback);
            return start(loader, url, stream);
        } catch (ResourceLoaderException e) {
            RuntimeTrace.trace("Resource", url, TAG, "request refused ", e.getMessage());
            return null;
        }
    }

    public WebResourceResponse requestHttpOverLwp(String url, Map<String, String> headers) {
        HydroInputStream stream = new HydroInputStream(url);
        try {
            return start(new SafeTunnelResourceLoader(this, url, headers, stream), url, stream);
        } catch (ResourceLoaderException e) {
            RuntimeTrace.trace("Resource", url, TAG, "requestHttpOverLwp refused ", e.getMessage());
            return null;
        }
    }

    private WebResourceResponse start(ResourceLoader loader, String url, HydroInputStream stream) {
        WebResourceResponse response = new WebResourceResponse(Utils.getMimeTypeByUrl(url), "UTF-8",
            new BufferedInputStream(stream));
        synchronized (mHeld) {
            if (mPaused) {
                mHeld.add(loader);
                return response;
            }
        }
        run(loader);
        return response;
    }

    private void run(final ResourceLoader loader) {
        mRunning.add(loader);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loader.execute();
            }
        });
    }

    public void pause() {
        synchronized (mHeld) {
            mPaused = true;
        }
    }

    public void resume() {
        List<ResourceLoader> held;
        synchronized (mHeld) {
            mPaused = false;
            held = new ArrayList<>(mHeld);
            mHeld.clear();
        }
        for (ResourceLoader loader : held) {
            run(loader);
        }
    }

    public void cancel() {
        List<ResourceLoader> held;
        synchronized (mHeld) {
            held = new ArrayList<>(mHeld);
            mHeld.clear();
        }
        for (ResourceLoader loader : held) {
            loader.cancel();
        }
        for (ResourceLoader loader : mRunning) {
            loader.cancel();
        }
    }

    public void registerReportListener(ReportListener listener) {
        mReportListener = listener;
    }

    public void unregisterReportListener(ReportListener listener) {
        if (mReportListener == listener) {
            mReportListener = null;
        }
    }

    public void registerTrafficListener(TrafficListener listener) {
        mTrafficListener = listener;
    }

    public void unregisterTrafficListener(TrafficListener listener) {
        if (mTrafficListener == listener) {
            mTrafficListener = null;
        }
    }

    /** Marks where the requests of a page start and end for the network trace. */
    public void startNetworkMonitorStats(String pageId, String targetUrl) {
        RuntimeTrace.trace("Resource", targetUrl, TAG, "stats start ", pageId);
    }

    public void endNetworkMonitorStats(String pageId, String targetUrl) {
        RuntimeTrace.trace("Resource", targetUrl, TAG, "stats end ", pageId);
    }

    @Override
    public HydroCache getCache() {
        if (mCache == null) {
            mCache = new HydroCache(AppContextHolder.getInstance().getContext());
        }
        return mCache;
    }

    @Override
    public HydroCache getPersistCache() {
        if (mPersistCache == null) {
            mPersistCache = new HydroCache(AppContextHolder.getInstance().getContext(), "PERSISTCACHE");
        }
        return mPersistCache;
    }

    @Override
    public void report(String url, long length) {
        ReportListener listener = mReportListener;
        if (listener != null) {
            listener.reportTrafficLength(url, length);
        }
        Health health = (Health) Doraemon.getArtifact(Health.HEALTH_ARTIFACT);
        if (health != null) {
            health.reportTraffic(MONITOR_NAME, false, true, length, length);
        }
    }

    @Override
    public void requestStart(String url) {
        TrafficListener listener = mTrafficListener;
        if (listener != null) {
            listener.startStats(url);
        }
    }

    @Override
    public void requestEnd(String url) {
        TrafficListener listener = mTrafficListener;
        if (listener != null) {
            listener.endStats(url);
        }
    }

    @Override
    public void finish(ResourceLoader loader) {
        if (loader != null) {
            mRunning.remove(loader);
        }
    }

}
