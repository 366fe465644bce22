/*
 * A store that keeps response bodies by cache key.
 */
package com.alibaba.doraemon.request;

public interface CacheClient {
    byte[] read(String key);

    void write(String key, byte[] data);
}
