/*
 * One cached entry: its data as a stream, its length, the description stored with it and
 * whether it is complete.
 */
package com.alibaba.doraemon.cache;

import java.io.InputStream;

public interface CacheEntity {
    InputStream getCacheData();

    long length();

    byte[] getCacheDescription();

    /** Whether the entry holds its whole data (not a partly written one). */
    boolean isIntegrity();
}
