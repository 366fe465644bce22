/*
 * Serves Lemon values through MainModuleLemonSource and keeps constant keys in a concurrent
 * in-memory map, so later reads of those keys skip the lookup. Non-constant keys are fetched on
 * every call.
 */
package taurus

import com.alibaba.android.dingtalk.config.base.constant.ConfigKey

import java.util.concurrent.ConcurrentHashMap

/**
 * 缓存模式的Lemon数据源
 */
class CachedLemonSource : LemonConfigSource {
    
    // 使用并发Map缓存配置值
    private val cache = ConcurrentHashMap<ConfigKey, Any>()
    
    /**
     * The cache is keyed by ConfigKey alone, so a constant key cached for one orgId is returned
     * for every orgId. A value stored under that key as a Boolean is not returned here, because of
     * the as? String check.
     */
    override fun getLemonStringValue(key: ConfigKey, orgId: Long, defValue: String): String {
        // 常量配置检查缓存
        if (isConstantKey(key)) {
            (cache[key] as? String)?.let { return it }
        }
        
        // 通过MainModuleInterface获取
        val value = MainModuleLemonSource.getLemonStringValue(key, orgId, defValue)
        
        // 缓存常量配置值
        if (isConstantKey(key)) {
            cache[key] = value
        }
        
        // Only reads that miss the cache reach this tracker call, since a cache hit returns
        // earlier.
        EarlyConfigTracker.recordLemon(key.model.value, key.value, value, defValue, orgId)
        
        return value
    }

    override fun getLemonBooleanValue(key: ConfigKey, orgId: Long, defValue: Boolean): Boolean {
        // 常量配置检查缓存
        if (isConstantKey(key)) {
            (cache[key] as? Boolean)?.let { return it }
        }

        // 通过MainModuleInterface获取
        val value = MainModuleLemonSource.getLemonBooleanValue(key, orgId, defValue)
        
        // 缓存常量配置值
        if (isConstantKey(key)) {
            cache[key] = value
        }
        
        EarlyConfigTracker.recordLemon(key.model.value, key.value, value, defValue, orgId)

        return value
    }
    
    /**
     * 判断是否为常量配置
     */
    private fun isConstantKey(key: ConfigKey): Boolean {
        return key.isConstantKey()
    }
    
    /**
     * 清除所有缓存
     */
    fun clearCache() {
        // After clearing, the next read of each constant key fetches and caches the value again.
        cache.clear()
    }
}
