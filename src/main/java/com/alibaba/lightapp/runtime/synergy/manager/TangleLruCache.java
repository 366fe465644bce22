/*
 * An LruCache whose entryRemoved hook receives null instead of the old value when a
 * TangleContainer is evicted; explicit removals and replacements pass the old value through.
 */
package com.alibaba.lightapp.runtime.synergy.manager;

import android.util.LruCache;

import taurus.TangleContainer;

public class TangleLruCache<K, V> extends LruCache<K, V> {

    public TangleLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        super.entryRemoved(evicted, key, evicted && oldValue instanceof TangleContainer ? null : oldValue, newValue);
    }
}
