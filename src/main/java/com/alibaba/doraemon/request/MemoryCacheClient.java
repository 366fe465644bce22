/*
 * A memory store that keeps response bodies by cache key while the app runs.
 */
package com.alibaba.doraemon.request;

public interface MemoryCacheClient extends CacheClient {
}
