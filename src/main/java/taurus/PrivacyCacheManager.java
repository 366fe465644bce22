/*
 * Lazily created singleton that routes privacy cache calls to one MemoryPrivacyCache and one
 * DiskPrivacyCache. Each public method fixes a PrivacyCacheType and calls a private helper that
 * switches on it. Generic T values go to memory and String values to disk, with the overload
 * picked by the argument types. A miss comes back carrying the default.
 */
package taurus;

import androidx.core.util.Pair;

import com.alibaba.taurus.secaop.cache.PrivacyCacheType;

/**
 * @description 隐私缓存管理类
 */
public class PrivacyCacheManager<T> {
    /**
     * Volatile for the double-checked locking in getInstance. Every caller shares this
     * Object-typed instance, so memory entries of different value types live in one map, and
     * readers check the value's type.
     */
    private static volatile PrivacyCacheManager<Object> INSTANCE;

    private final MemoryPrivacyCache<T> memoryCache = new MemoryPrivacyCache<>();
    private final DiskPrivacyCache diskCache = new DiskPrivacyCache();

    private PrivacyCacheManager() {
    }

    public static PrivacyCacheManager<Object> getInstance() {
        if (INSTANCE == null) {
            synchronized (PrivacyCacheManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PrivacyCacheManager<Object>();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 查找内存的隐私缓存
     *
     * @param key
     * @param defValue
     * @return first表示是否有命中，second表示命中的值
     */
    public Pair<Boolean, T> getFromMemory(String key,
                                          T defValue) {
        // Never null here: the MEMORY case always sets a result.
        return getFromCache(key, defValue, PrivacyCacheType.MEMORY);
    }

    /**
     * 查找磁盘的隐私缓存
     *
     * @param key
     * @param defValue
     * @return first表示是否有命中，second表示命中的值
     */
    public Pair<Boolean, String> getFromDisk(String key,
                                             String defValue) {
        return getFromCache(key, defValue, PrivacyCacheType.PERMANENT_DISK);
    }

    /**
     * 存入内存
     *
     * @param key
     * @param value
     */
    public void putToMemory(String key,
                            T value) {
        putToCache(key, value, PrivacyCacheType.MEMORY, 0);
    }

    /**
     * 存入永久磁盘
     *
     * @param key
     * @param value
     */
    public void putToDisk(String key,
                          String value) {
        putToCache(key, value, PrivacyCacheType.PERMANENT_DISK, 0);
    }

    /**
     * 从内存中删除缓存
     *
     * @param key
     */
    public void removeFromMemory(String key) {
        removeFromCache(key, PrivacyCacheType.MEMORY);
    }

    /**
     * 从磁盘中删除缓存
     *
     * @param key
     */
    public void removeFromDisk(String key) {
        removeFromCache(key, PrivacyCacheType.PERMANENT_DISK);
    }

    private void removeFromCache(String key,
                                 PrivacyCacheType type) {
        switch (type) {
            case MEMORY:
                memoryCache.remove(key);
                break;

            case PERMANENT_DISK:
                diskCache.remove(key);
                break;

            default:
                break;
        }
    }

    /**
     * Handles only MEMORY; any other type leaves result null and the method returns null.
     */
    private Pair<Boolean, T> getFromCache(String key,
                                          T defValue,
                                          PrivacyCacheType type) {
        Pair<Boolean, T> result = null;

        switch (type) {
            case MEMORY:
                result = memoryCache.lookup(key, defValue);
                break;

            default:
                break;
        }

        //全部都没有命中
        if (result == null) {
            return null;
        }

        if (Boolean.TRUE.equals(result.first)) {
            //命中了
            return new Pair<>(true, result.second);
        } else {
            // A memory miss already carries defValue from lookup, so this usually rebuilds the
            // same pair; a non-null miss value is kept as is.
            return new Pair<>(false, result.second == null ? defValue : result.second);
        }
    }

    /**
     * String overload for disk. It is chosen when the default is a String, because a String
     * argument is not necessarily a T.
     */
    private Pair<Boolean, String> getFromCache(String key,
                                               String defValue,
                                               PrivacyCacheType type) {
        Pair<Boolean, String> result = null;

        switch (type) {
            case PERMANENT_DISK:
                result = diskCache.lookup(key, defValue);
                break;

            default:
                break;
        }

        //全部都没有命中
        if (result == null) {
            return null;
        }

        if (Boolean.TRUE.equals(result.first)) {
            //命中了
            return new Pair<>(true, result.second);
        } else {
            return new Pair<>(false, result.second == null ? defValue : result.second);
        }
    }

    /**
     * Only MEMORY is written; other types are ignored.
     */
    private void putToCache(String key,
                            T value,
                            PrivacyCacheType type,
                            long expireTime) {
        switch (type) {
            case MEMORY:
                memoryCache.store(key, value);
                break;

            default:
                break;
        }
    }

    /**
     * Only PERMANENT_DISK is written; other types are ignored.
     */
    private void putToCache(String key,
                            String value,
                            PrivacyCacheType type,
                            long expireTime) {
        switch (type) {
            case PERMANENT_DISK:
                diskCache.store(key, value);
                break;

            default:
                break;
        }
    }
}
