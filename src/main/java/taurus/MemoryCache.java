/*
 * An in-memory cache holding at most maxSize entries; the least recently used entry is evicted
 * first.
 */
package taurus;

import android.util.LruCache;

public class MemoryCache<K, V> extends LruCache<K, V> {

    public MemoryCache(int maxSize) {
        super(maxSize);
    }
}
