/*
 * Doraemon's bounded cache: keeps at most maxSize entries (by default each counts one) and drops the
 * least recently used one when full. The work is Android's LruCache.
 */
package com.alibaba.doraemon.utils;

public class LruCache<K, V> extends android.util.LruCache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
