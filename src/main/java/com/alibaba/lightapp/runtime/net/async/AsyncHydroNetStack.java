/*
 * A process-wide singleton that runs asynchronous resource loads on a shared thread group and
 * tracks in-flight requests by URL. asyncRequest wraps the URL in a WebResourceResponse backed by
 * a HydroInputStream and creates an AsyncDefaultResourceLoader bound to this object as its
 * context. It records both in mRequestObjects and schedules the loader at a priority chosen from
 * the URL suffix. Loaders call back into report, requestStart, requestEnd and finish, which
 * forward traffic figures to optional listeners and the health monitor and drop the URL's entry.
 * cancel stops every tracked loader and the thread group.
 */
package com.alibaba.lightapp.runtime.net.async;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.health.Health;
import com.alibaba.doraemon.health.NetworkMonitor;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.net.HydroCache;
import com.alibaba.lightapp.runtime.net.HydroInputStream;
import com.alibaba.lightapp.runtime.net.HydroNetStack;
import com.alibaba.lightapp.runtime.net.Utils;
import com.uc.webview.export.WebResourceResponse;

import java.io.BufferedInputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ConcurrentSkipListSet;

import taurus.AppContextHolder;

public class AsyncHydroNetStack implements IAsyncLoaderContext {
    private static final String HYDRO_THREAD_GROUP = "hydro-net";
    /**
     * The cap on concurrent tasks in the hydro-net group; it is applied again every time getThread
     * configures the thread module.
     */
    private static final int THREAD_CONCURRENT = 10;


    private static final Set<String> ENABLE_CROSS_ORIGIN = new HashSet<String>();
    private Context mContext;
    private HydroCache mCache;
    private HydroCache mPersistCache;
    private Set<String> mUrls = new ConcurrentSkipListSet<String>();

    private ReportListener mReportListener;
    private TrafficListener mTrafficListener;

    private static final String MONITOR_NAME = "H5";

    private HydroNetworkMonitor mMonitor;
    private boolean isPaused = true;


    private static final String CLOUD_SETTING_LWP_ENABLE = "v433_lwp_enable";
    private static final String CLOUD_SETTING_PERSISTEN_ENABLE = "v433_persisten_enable";
    private static final String LWP_TUNNEL_KEY = "dd_func_rt";



    /**
     * Keyed by URL, so a second request for the same URL replaces the earlier entry. The
     * concurrent skip-list map lets puts and removals from different threads go ahead without
     * extra locking.
     */
    private Map<String, RequestObject> mRequestObjects = new ConcurrentSkipListMap<String, RequestObject>();
    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that creation thread-safe.
     */
    static class HOLDER {
        static AsyncHydroNetStack INSTANCE = new AsyncHydroNetStack();

        private HOLDER() {}
    }

    public static AsyncHydroNetStack getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * Builds two separate caches from the application context. The network monitor is registered
     * only if the HEALTH artifact exists; otherwise mMonitor stays null and report skips it.
     */
    private AsyncHydroNetStack() {
        mContext = AppContextHolder.getInstance().getContext();
        mCache = new HydroCache(mContext);
        mPersistCache = new HydroCache(mContext, "PERSISTCACHE");
        Health healthModule = (Health) Doraemon.getArtifact("HEALTH");
        if (healthModule != null) {
            mMonitor = new HydroNetworkMonitor();
            healthModule.addNetworkMonitor(MONITOR_NAME, mMonitor);
        }
    }

    public void asyncRequest(String url, Map<String, String> headers, AsyncHydroResponseCallback callback) {
        HydroInputStream hydroInputStream = new HydroInputStream(url);

        // The response's stream reads from hydroInputStream, and the MIME type is guessed from the
        // URL, such as the extension.
        WebResourceResponse resourceResponse = new WebResourceResponse(null, null, new BufferedInputStream(hydroInputStream));

        resourceResponse.setMimeType(Utils.getMimeTypeByUrl(url));

        AsyncResourceLoader loader = createLoader(url, headers, false).setHydroAsyncCallback(callback);

        if (loader != null) {
            RequestObject requestObject = new RequestObject();

            requestObject.loader = loader;
            requestObject.response = resourceResponse;

            // The entry is stored before execute so it already exists when the loader calls finish
            // or requestEnd.
            mRequestObjects.put(url, requestObject);
            execute(loader);
        }
    }

    public void cancel() {
        // Each tracked loader is asked to cancel, but no entries are removed here; removal is left
        // to finish and requestEnd.
        Iterator<RequestObject> iterator = mRequestObjects.values().iterator();
        while (iterator.hasNext()) {
            RequestObject requestObject = iterator.next();
            if (requestObject != null && requestObject.loader != null) {
                requestObject.loader.cancel();
            }
        }

        // Passing null makes getThread set LOW priority on the shared thread module as a side
        // effect before the group is cancelled.
        getThread(null).cancelGroupThread(false);
    }


    public void unregisterReportListener(HydroNetStack.ReportListener reportListener) {
        mReportListener = null;
    }

    private void execute(final AsyncResourceLoader loader) {
        // getThread reconfigures the shared module (group, concurrency, priority) just before
        // start, so the priority matches this loader's URL.
        com.alibaba.doraemon.threadpool.Thread thread = getThread(loader.getUrl());
        thread.start(new Runnable() {
            @Override
            public void run() {
                loader.execute();
            }
        });
    }

    private com.alibaba.doraemon.threadpool.Thread getThread(String url) {
        com.alibaba.doraemon.threadpool.Thread threadModule = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        threadModule.addThread2Group(HYDRO_THREAD_GROUP);
        threadModule.setGroupConcurrents(THREAD_CONCURRENT);

        threadModule.setPriority(determinePriority(url));

        return threadModule;
    }

    /**
     * Picks the priority from the URL suffix. A URL with suffix js or css gets HIGH, one with
     * suffix png gets NORMAL, and an empty URL gets LOW.
     */
    private Priority determinePriority(String url) {
        if (TextUtils.isEmpty(url)) {
            return Priority.LOW;
        }

        String suffix = Utils.getSuffix(url);
        if ("js".equals(suffix) || "css".equals(suffix)) {
            return Priority.HIGH;
        }

        return Priority.NORMAL;
    }

    private AsyncResourceLoader createLoader(String url, Map<String, String> headers, boolean isMultiUrl) {
        return new AsyncDefaultResourceLoader(this, url, headers);
    }

    @Override
    public HydroCache getCache() {
        return mCache;
    }

    @Override
    public HydroCache getPersistCache() {
        return mPersistCache;
    }

    /**
     * Fans each traffic figure out to the report listener, when one is set, and to the health
     * monitor, when one is registered.
     */
    @Override
    public void report(String url, long length) {
        if (mReportListener != null) {
            mReportListener.reportTrafficLength(url, length);
        }

        if (mMonitor != null) {
            mMonitor.report(url, length);
        }
    }

    @Override
    public void finish(AsyncResourceLoader loader) {
        if (loader == null) {
            return;
        }

        // Removal goes by URL, but only when the current entry for that URL belongs to this
        // loader, so an entry added by a later request for the same URL stays.
        removeRequestObject(loader);
    }

    private void removeRequestObject(AsyncResourceLoader loader) {
        RequestObject current = mRequestObjects.get(loader.getUrl());
        if (current != null && current.loader == loader) {
            mRequestObjects.remove(loader.getUrl(), current);
        }
    }

    @Override
    public void requestStart(String url) {
        if (mTrafficListener != null) {
            mTrafficListener.startStats(url);
        }
    }

    @Override
    public void requestEnd(AsyncResourceLoader loader, String url) {
        if (mTrafficListener != null) {
            mTrafficListener.endStats(url);
        }
        // Here the entry is removed only while this switch is open; otherwise only finish removes
        // it.
        if(SwitchManager.isFeatureOpen("ra_6545x_hydronetstack_leak_fix_android")){
            if(mRequestObjects!=null&&loader!=null){
                removeRequestObject(loader);
            }
        }
    }

    /**
     * Relays traffic events to the health module's listeners, which are held in a plain HashSet.
     */
    class HydroNetworkMonitor implements NetworkMonitor {
        private Set<NetEventListener> mListeners = new HashSet<NetEventListener>();

        private HydroNetworkMonitor() {}

        @Override
        public void setNetworkListener(NetEventListener listener) {
            mListeners.add(listener);
        }

        @Override
        public void removeNetworkListener(NetEventListener listener) {
            mListeners.remove(listener);
        }

        public void report(String url, long lengths) {
            Iterator<NetEventListener> iterator = mListeners.iterator();
            NetEventListener listener;
            while (iterator.hasNext()) {
                listener = iterator.next();
                // Each listener gets 0 as the first argument and the byte count as the second,
                // along with the URL.
                listener.onRequest(0, lengths, url, null);
            }
        }

        public void startStats(String url, String targetUrl) {
            Iterator<NetEventListener> iterator = mListeners.iterator();
            NetEventListener listener;
            while (iterator.hasNext()) {
                listener = iterator.next();
                listener.onRequestStart(url, targetUrl);
            }
        }

        public void endStats(String url, String targetUrl) {
            Iterator<NetEventListener> iterator = mListeners.iterator();
            NetEventListener listener;
            while (iterator.hasNext()) {
                listener = iterator.next();
                listener.onRequestEnd(url, targetUrl);
            }
        }
    }

    public interface ReportListener {
        void reportTrafficLength(String Url, long lengths);
    }

    public interface TrafficListener {
        void startStats(String url);
        void endStats(String url);
    }

    /**
     * Pairs a running loader with the response object that was built for the same URL, so both can
     * be found by URL.
     */
    class RequestObject {
        AsyncResourceLoader loader;
        WebResourceResponse response;
    }
}
