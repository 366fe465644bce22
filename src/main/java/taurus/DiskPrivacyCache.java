/*
 * Keeps String privacy values in PrivacySentryStore with a ConcurrentHashMap in front, so once a
 * key is found it is read from storage at most once per process. Null values are kept as
 * NULL_VALUE in both layers and come back as a hit carrying null.
 */
package taurus;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alibaba.taurus.secaop.cache.PrivacyCacheType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @description 永久磁盘的隐私缓存
 */
public class DiskPrivacyCache extends PrivacyCache<String> {
    private final Map<String, String> memoryCache = new ConcurrentHashMap<>();

    public DiskPrivacyCache() {
        super(PrivacyCacheType.PERMANENT_DISK);
    }

    @Override
    Pair<Boolean, String> lookup(String key, String defValue) {
        // An empty or null key is always a miss returning defValue; store and remove ignore such
        // keys.
        if (TextUtils.isEmpty(key)) {
            return new Pair<>(false, defValue);
        }

        //内存缓存中存在时，直接返回
        if (memoryCache.containsKey(key)) {
            String value = memoryCache.get(key);
            if (PrivacySentryStore.NULL_VALUE.equals(value)) {
                value = null;
            }

            return new Pair<>(true, value);
        }

        //从哨兵中读取
        Pair<Boolean, String> result = PrivacySentryStore.get(key, defValue);
        if (Boolean.TRUE.equals(result.first)) {
            String value = result.second;
            if (value != null) {
                // A null could not go into the ConcurrentHashMap, which rejects null values.
                memoryCache.put(key, value);
            }

            // Example: store(k, null) leaves "NULL" in storage, so a lookup returns (true, null).
            // A real string "NULL" also reads back as null.
            if (PrivacySentryStore.NULL_VALUE.equals(value)) {
                result = new Pair<>(true, null);
            }
        }

        return result;
    }

    @Override
    void store(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (value == null) {
            value = PrivacySentryStore.NULL_VALUE;
        }

        //更新内存缓存
        memoryCache.put(key, value);

        //更新不同才写哨兵
        Pair<Boolean, String> oldValue = PrivacySentryStore.get(key, "");
        // Storage is written only when the entry is missing or different, so repeating the same
        // store costs one read and no write.
        if (!Boolean.TRUE.equals(oldValue.first) || !value.equals(oldValue.second)) {
            PrivacySentryStore.put(key, value);
        }
    }

    @Override
    void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        //删除内存缓存
        memoryCache.remove(key);

        //已经不存在就不删了
        Pair<Boolean, String> oldValue = PrivacySentryStore.get(key, "");
        // Removes from storage whenever the read found an entry.
        if (!Boolean.FALSE.equals(oldValue.first)) {
            PrivacySentryStore.remove(key);
        }
    }
}
