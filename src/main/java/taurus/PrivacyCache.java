/*
 * Defines the key-value contract shared by the memory and disk privacy caches: lookup returns a
 * hit flag with either the value or the caller's default, store writes, and remove deletes.
 */
package taurus;

import androidx.core.util.Pair;

import com.alibaba.taurus.secaop.cache.PrivacyCacheType;

/**
 * @description 隐私缓存基类
 */
public abstract class PrivacyCache<T> {

    private PrivacyCacheType cacheType = PrivacyCacheType.MEMORY;

    public PrivacyCache(PrivacyCacheType type) {
        this.cacheType = type;
    }

    /**
     * 查找缓存中的值
     *
     * @param key
     * @param defValue
     * @return first表示是否有命中，second表示命中的值
     */
    abstract Pair<Boolean, T> lookup(String key, T defValue);

    /**
     * 存入缓存
     *
     * @param key
     * @param value
     */
    abstract void store(String key, T value);

    /**
     * 删除缓存中的值
     *
     * @param key
     */
    abstract void remove(String key);
}
