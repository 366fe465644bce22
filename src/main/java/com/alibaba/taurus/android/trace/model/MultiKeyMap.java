/*
 * Map whose values are looked up by two keys at once (for alarms: event name and event type).
 * Backed by a LinkedHashMap of Key to value, so keySet iterates in insertion order.
 */
package com.alibaba.taurus.android.trace.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class MultiKeyMap<K1, K2, V> {
    private final Map<Key<K1, K2>, V> map = new LinkedHashMap<Key<K1, K2>, V>();

    public V get(K1 key1, K2 key2) {
        return map.get(new Key<K1, K2>(key1, key2));
    }

    public V put(K1 key1, K2 key2, V value) {
        return map.put(new Key<K1, K2>(key1, key2), value);
    }

    public int size() {
        return map.size();
    }

    public Set<Key<K1, K2>> keySet() {
        return map.keySet();
    }

    public void clear() {
        map.clear();
    }
}
