/*
 * Stand-in for the UC WebView SDK's UCCore (the maker's browser kernel): lets the app hand the
 * kernel its own network stack. Pages load through Android's WebView here, which loads by itself,
 * so the network stack given is only kept. Precached resources are kept in memory and served by
 * the WebView stand-in when a page requests them (each once).
 */
package com.uc.webview.export.extension;

import com.uc.webview.base.klog.ILogger;
import com.uc.webview.export.WebResourceResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UCCore {

    private static final Map<String, WebResourceResponse> PRECACHE = new ConcurrentHashMap<>();
    private static volatile Object thirdNetwork;
    private static volatile Object thirdNetworkDecider;

    public static void setThirdNetwork(Object network, Object decider) {
        thirdNetwork = network;
        thirdNetworkDecider = decider;
        ILogger.Instance.get().i("UCCore", "setThirdNetwork " + network + " (not used by the system WebView)", null);
    }

    public static void precacheResources(Map<String, WebResourceResponse> resources, Map<String, String> extras) {
        if (resources != null) {
            PRECACHE.putAll(resources);
        }
    }

    /** Drops the given urls from the precache, or all of them for null. */
    public static void clearPrecacheResources(String[] urls) {
        if (urls == null) {
            PRECACHE.clear();
            return;
        }
        for (String url : urls) {
            PRECACHE.remove(url);
        }
    }

    public static WebResourceResponse takePrecachedResource(String url) {
        return url == null ? null : PRECACHE.remove(url);
    }

    public static Object getThirdNetwork() {
        return thirdNetwork;
    }

    public static Object getThirdNetworkDecider() {
        return thirdNetworkDecider;
    }
}
