/*
 * What resource loaders get from the network stack that runs them: its caches, and where to report
 * the start and end of a request, the traffic of a body, and that a loader is done.
 */
package com.alibaba.lightapp.runtime.net;

public interface ILoaderContext {
    HydroCache getCache();

    HydroCache getPersistCache();

    void report(String url, long length);

    void requestStart(String url);

    void requestEnd(String url);

    void finish(ResourceLoader loader);
}
