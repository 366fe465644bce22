/*
 * Keeps values behind soft references, each with an absolute expiry time, so an entry goes away
 * when its time passes or when the garbage collector clears the value. get drops an expired entry
 * when it finds one. A Timer started by the constructor also sweeps the whole map on a fixed
 * period. put, get, clear and the sweep are all synchronized on the cache, so the timer thread and
 * callers take turns on the one HashMap.
 */
package taurus;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ExpiringCache<K, V> {
    /**
     * The shared instance gives every entry a default lifetime of 10,000 ms.
     */
    private static ExpiringCache instance = new ExpiringCache<>(10000L);

    private long defaultExpireMs = -1;
    private Map<K, SoftEntry<V>> entries = new HashMap<>();

    private ExpiringCache(long expireMs) {
        defaultExpireMs = expireMs;
        // The sweep period is expireMs * 100, so the shared instance sweeps every 1,000,000 ms,
        // with the first run at once.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                evictExpired();
            }
        }, 0, expireMs * 100);
    }

    public static ExpiringCache getInstance() {
        return instance;
    }

    public void put(K key, V value) {
        put(key, value, defaultExpireMs);
    }

    public synchronized void put(K key, V value, long expiredMs) {
        // A zero or negative lifetime stores nothing and leaves any earlier entry for the key in
        // place.
        if (expiredMs > 0) {
            entries.put(key, new SoftEntry<V>(value, System.currentTimeMillis() + expiredMs));
        }
    }

    public synchronized V get(K key) {
        SoftEntry<V> entry = entries.get(key);
        if (entry != null) {
            long value = entry.expiryTime;
            // The check is inclusive, so an entry is still returned at exactly its expiry time. A
            // live entry can still give null if the collector has cleared its value.
            if (System.currentTimeMillis() <= value) {
                return entry.get();
            } else {
                entries.remove(key);
            }
        }
        return null;
    }

    public synchronized void clear() {
        entries.clear();
    }

    private synchronized void evictExpired() {
        long time = System.currentTimeMillis();
        Iterator<Map.Entry<K, SoftEntry<V>>> iterator = entries.entrySet().iterator();

        while (iterator.hasNext()) {
            long expiredTime = iterator.next().getValue().expiryTime;
            // The sweep uses >=, so at exactly the expiry time the sweep removes an entry that get
            // would still return.
            if (time >= expiredTime) {
                iterator.remove();
            }
        }
    }

    static class SoftEntry<V> extends SoftReference<V> {
        private long expiryTime;

        SoftEntry(V referent, long expiredTime) {
            super(referent);
            this.expiryTime = expiredTime;
        }
    }
}
