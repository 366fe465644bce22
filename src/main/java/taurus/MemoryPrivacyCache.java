/*
 * Process-local generic cache backed by a HashMap. Every operation locks the map itself, so
 * lookup, store and remove never overlap.
 */
package taurus;

import androidx.core.util.Pair;

import com.alibaba.taurus.secaop.cache.PrivacyCacheType;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 内存的隐私缓存（线程安全）
 */
public class MemoryPrivacyCache<T> extends PrivacyCache<T> {
    private final Map<String, T> cache = new HashMap<>();

    public MemoryPrivacyCache() {
        super(PrivacyCacheType.MEMORY);
    }

    @Override
    Pair<Boolean, T> lookup(String key, T defValue) {
        synchronized (cache) {
            // containsKey tells a stored null, which is a hit, apart from an absent key, which
            // returns (false, defValue).
            if (cache.containsKey(key)) {
                T value = cache.get(key);
                return new Pair<>(true, value);
            }

            return new Pair<>(false, defValue);
        }
    }

    @Override
    void store(String key, T value) {
        synchronized (cache) {
            cache.put(key, value);
        }
    }

    @Override
    void remove(String key) {
        synchronized (cache) {
            cache.remove(key);
        }
    }
}
