/*
 * Hands out reusable ConfigCacheKey objects from a synchronized pool holding at most 100. obtain
 * fills a pooled or newly created key, and recycle resets a key and returns it to the pool.
 */
package taurus

import androidx.core.util.Pools

object ConfigCacheKeyPool {

    private val pool: Pools.Pool<ConfigCacheKey> = Pools.SynchronizedPool(100)

    private fun obtainEmpty(): ConfigCacheKey {
        return pool.acquire() ?: ConfigCacheKey()
    }

    fun obtain(
        module: String,
        key: String,
        defaultValue: Any,
        orgId: Long? = null
    ): ConfigCacheKey {
        return obtainEmpty().also {
            it.module = module
            it.key = key
            it.defaultValue = defaultValue
            it.orgId = orgId
        }
    }

    /**
     * Fields are cleared before release so a pooled key never carries old values. The caller must
     * not touch the key afterwards, and releasing the same key twice makes the pool throw.
     */
    fun recycle(obj: ConfigCacheKey?) {
        if (obj == null) return
        obj.module = ""
        obj.key = ""
        obj.defaultValue = ""
        obj.orgId = null
        pool.release(obj)
    }
}
