/*
 * Keeps each value together with the time it was put, in two LruMaps of equal capacity, and treats
 * an entry as absent once more than ttlMillis have passed; expired entries are only dropped when
 * get finds them.
 */
package taurus;

/**
 * Thread unsafe timed Cache, entry will be expired
 * ttl millis after it was put.
 */
public class TimedCache<K, V> {
    private final LruMap<K, V> values;
    private final LruMap<K, Long> timestamps;
    private final long ttlMillis;
    public TimedCache(int capacity, long ttlMillis) {
        values = new LruMap<>(capacity);
        timestamps = new LruMap<>(capacity);
        this.ttlMillis = ttlMillis;
    }
    public void put(K key, V value) {
        values.put(key, value);
        timestamps.put(key, ActivityUtils.currentTime());
    }

    /**
     * A value without a timestamp is removed and treated as missing. With ttlMillis 1000, an entry
     * put at time 5000 is still returned at 6000 (elapsed equals ttl) and is dropped at 6001.
     */
    public V get(K key) {
        Long ts = timestamps.get(key);
        if (ts == null) {
            values.remove(key);
            return null;
        }
        if (ActivityUtils.currentTime() - ts > ttlMillis) {
            values.remove(key);
            timestamps.remove(key);
            return null;
        }
        return values.get(key);
    }

    public void remove(K key) {
        values.remove(key);
        timestamps.remove(key);
    }

    public void clear() {
        values.clear();
        timestamps.clear();
    }
}
