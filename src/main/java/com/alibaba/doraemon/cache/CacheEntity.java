/*
 * One cached entry: its data as a stream, its length and the description stored with it.
 */
package com.alibaba.doraemon.cache;

import java.io.InputStream;

public interface CacheEntity {
    InputStream getCacheData();

    long length();

    byte[] getCacheDescription();
}
