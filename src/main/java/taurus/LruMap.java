/*
 * A map of bounded size that drops its least recently used entry when a put goes over the
 * capacity; reads count as use. The data and timed caches keep their memory entries in it.
 */
package taurus;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruMap<K, V> extends LinkedHashMap<K, V> {

    private final int capacity;

    public LruMap(int capacity) {
        super(16, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > capacity;
    }
}
