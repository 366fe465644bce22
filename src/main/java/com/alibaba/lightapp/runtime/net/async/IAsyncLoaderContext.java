/*
 * What asynchronous resource loaders get from the stack that runs them: its caches, and where to
 * report traffic, the start and end of a request, and that a loader is done.
 */
package com.alibaba.lightapp.runtime.net.async;

import com.alibaba.lightapp.runtime.net.HydroCache;

public interface IAsyncLoaderContext {
    HydroCache getCache();

    HydroCache getPersistCache();

    void report(String url, long length);

    void finish(AsyncResourceLoader loader);

    void requestStart(String url);

    void requestEnd(AsyncResourceLoader loader, String url);
}
