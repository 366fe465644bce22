/*
 * Serves boolean and string configuration values and forwards change subscriptions, all through
 * the shared GaeaServiceInterface instance. A read first records its isConstant flag in debug
 * builds. Constant keys are then answered from valueCache when a valid entry exists. Otherwise the
 * interceptor is told about the read (except on pre-login paths), and the value comes from the
 * enabled override reader or from the service. Constant results are then stored in the cache.
 */
package taurus

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey
import com.alibaba.dingtalk.gaea.config.GaeaServiceInterface
import com.alibaba.doraemon.Doraemon
import java.util.concurrent.ConcurrentHashMap

class GaeaConfigReader : GaeaConfigService {
    /**
     * Single interceptor slot: each addConfigListener call replaces the previous one rather than
     * adding to it.
     */
    private var interceptor: GaeaConfigInterface.ConfigChangeListener? = null
    /**
     * Single override reader, replaced on each addConfigObserver call. When enabled and holding
     * the key, it takes precedence over the service for reads that have no orgId.
     */
    private var configOverride: GaeaConfigInterface.ConfigReader? = null

    /**
     * Cache of the values read for keys marked as constant
     */
    private val valueCache = ConcurrentHashMap<ConfigCacheKey, ConfigCacheObject>()

    /**
     * isConstant flag seen on the first read of each key, checked against later reads in debug mode
     */
    private val constantFlags = ConcurrentHashMap<ConfigCacheKey, Boolean>()

    override fun addConfigObserver(reader: GaeaConfigInterface.ConfigReader?) {
        configOverride = reader
    }

    /**
     * Null is accepted and turns off interception, because every read null-checks this field.
     */
    override fun addConfigListener(l: GaeaConfigInterface.ConfigChangeListener?) {
        interceptor = l
    }

    /**
     * When the key declares defBoolean, the caller's default must match it or a RuntimeException
     * is thrown before any lookup. For example, defBoolean = true with defValue = false throws.
     */
    override fun getBoolean2(key: GaeaConfigKey, defValue: Boolean): Boolean =
        defValue.apply {
            key.defBoolean?.let { keyDef ->
                if (keyDef != this) {
                    throw RuntimeException("$key defBoolean not equals defValue")
                }
            }
        }.resolveBoolean(key.model.value, key.value, defValue, null, key.isConstantKey())


    /**
     * Same pipeline as the GaeaConfigKey overloads, but the caller supplies the constant flag
     * instead of the key.
     */
    override fun getBooleanByName(module: String, name: String, defValue: Boolean, isConstantKey: Boolean): Boolean =
        defValue.resolveBoolean(module, name, defValue, null, isConstantKey)

    override fun getBooleanWithOrgId(key: GaeaConfigKey, orgId: Long, defValue: Boolean): Boolean =
        defValue.resolveBoolean(key.model.value, key.value, defValue, orgId, key.isConstantKey())

    override fun getBooleanWithOrgIdAndDefault(module: String, key: String, orgId: Long, defValue: Boolean, isConstant: Boolean): Boolean =
        defValue.resolveBoolean(module, key, defValue, orgId, isConstant)

    override fun getPreLoginBoolean2(key: GaeaConfigKey, def: Boolean): Boolean =
        getPreLoginBooleanByName(key.model.value, key.value, def, key.isConstantKey())

    /**
     * Pre-login reads follow the resolve pipeline but never notify the interceptor and never carry
     * an orgId.
     */
    override fun getPreLoginBooleanByName(module: String, key: String, def: Boolean, isConstantKey: Boolean): Boolean {
        recordConstantFlag(module, key, null, isConstantKey)

        if (isConstantKey) {
            val cacheKey = ConfigCacheKeyPool.obtain(module, key, def, null)
            val cached = valueCache[cacheKey]
            // The lookup key is only used for this get, so it goes back to the pool at once; the
            // key used for storing later is a separately obtained one that the map keeps.
            ConfigCacheKeyPool.recycle(cacheKey)
            cached?.run {
                if (valid && value is Boolean) return value as Boolean
            }
        }

        // apply returns the fetched value unchanged while caching it, so only values read for
        // constant keys are memoised.
        return fetchPreLoginBoolean(module, key, def).apply {
            if (isConstantKey) {
                // The default value is part of the cache key. Reads of the same module/key with
                // defaults true and false therefore occupy two independent entries.
                valueCache[ConfigCacheKeyPool.obtain(module, key, def, null)] = ConfigCacheObject(this, true)
            }
        }
    }

    override fun getString2(key: GaeaConfigKey, defValue: String): String =
        defValue.resolveString(key.model.value, key.value, defValue, null, key.isConstantKey())

    override fun getStringWithOrgId(key: GaeaConfigKey, orgId: Long, defValue: String): String =
        defValue.resolveString(key.model.value, key.value, defValue, orgId, key.isConstantKey())

    override fun getStringByName(module: String, name: String, defValue: String, isConstantKey: Boolean): String =
        defValue.resolveString(module, name, defValue, null, isConstantKey)

    override fun getStringWithOrgIdAndDefault(module: String, key: String, orgId: Long, defValue: String, isConstant: Boolean): String =
        defValue.resolveString(module, key, defValue, orgId, isConstant)

    override fun getPreLoginString2(key: GaeaConfigKey, defValue: String): String =
        getPreLoginStringByName(key.model.value, key.value, defValue, key.isConstantKey())

    override fun getPreLoginStringByName(module: String, key: String, def: String, isConstantKey: Boolean): String {
        recordConstantFlag(module, key, null, isConstantKey)

        if (isConstantKey) {
            val cacheKey = ConfigCacheKeyPool.obtain(module, key, def, null)
            val cached = valueCache[cacheKey]
            ConfigCacheKeyPool.recycle(cacheKey)
            cached?.run {
                if (valid && value is String) return (value as String)
            }
        }

        return fetchPreLoginString(module, key, def).apply {
            if (isConstantKey) {
                valueCache[ConfigCacheKeyPool.obtain(module, key, def, null)] = ConfigCacheObject(this, true)
            }
        }
    }

    /**
     * Receiver and defValue are the same string at every call site, so the lookup key on 115 and
     * the stored key on 129 agree. Example: getStringByName("m","k","x",true) stores under
     * (m,k,"x",null), and a second identical call returns that entry without touching the
     * interceptor or the service.
     */
    private fun String.resolveString(module: String,
                                     key: String,
                                     defValue: String,
                                     orgId: Long?,
                                     isConstantKey: Boolean): String {
        recordConstantFlag(module, key, orgId, isConstantKey)

        if (isConstantKey) {
            val cacheKey = ConfigCacheKeyPool.obtain(module, key, this, orgId)
            val cached = valueCache[cacheKey]
            ConfigCacheKeyPool.recycle(cacheKey)
            cached?.run {
                if (valid && value is String) return value as String
            }
        }

        // The interceptor is notified only after a cache miss or a non-constant key, and only
        // while isEnabled. Its callback result is ignored and cannot change the returned value.
        interceptor
            ?.let { if (it.isEnabled()) it else null }
            ?.onConfigChanged(module, key, defValue, isConstantKey, orgId)

        return fetchString(module, key, defValue, orgId).apply {
            if (isConstantKey) {
                valueCache[ConfigCacheKeyPool.obtain(module, key, defValue, orgId)] = ConfigCacheObject(this, true)
            }
        }
    }

    /**
     * Boolean twin of resolveString: same order of flag check, cache lookup, interceptor notice,
     * fetch and caching.
     */
    private fun Boolean.resolveBoolean(module: String,
                                       key: String,
                                       defValue: Boolean,
                                       orgId: Long?,
                                       isConstantKey: Boolean): Boolean {
        recordConstantFlag(module, key, orgId, isConstantKey)

        if (isConstantKey) {
            val cacheKey = ConfigCacheKeyPool.obtain(module, key, defValue, orgId)
            val cached = valueCache[cacheKey]
            ConfigCacheKeyPool.recycle(cacheKey)
            cached?.run {
                // A cached entry is used only if it reports valid and holds the expected type;
                // otherwise the read falls through to a fresh fetch.
                if (valid && value is Boolean) return value as Boolean
            }
        }

        interceptor
            ?.let { if (it.isEnabled()) it else null }
            ?.onConfigChanged(module, key, defValue, isConstantKey, orgId)

        return fetchBoolean(module, key, defValue, orgId).apply {
            if (isConstantKey) {
                valueCache[ConfigCacheKeyPool.obtain(module, key, defValue, orgId)] = ConfigCacheObject(this, true)
            }
        }
    }

    /**
     * Org-scoped reads skip the override reader entirely and go straight to the service's orgId
     * overload.
     */
    private fun fetchString(module: String, key: String, defValue: String, orgId: Long?): String {
        if (orgId == null) {
            configOverride?.let {
                if (it.isEnabled() && it.getBooleanValue(module, key)) it else null
            }?.let {
                // A null string from the override reader becomes an empty string, not the caller's
                // default.
                return it.getStringValue(module, key, defValue) ?: ""
            }
        }

        return when (orgId) {
            null -> GaeaServiceInterface.getInterfaceImpl().getString(module, key, defValue)
            else -> GaeaServiceInterface.getInterfaceImpl().getString(module, key, orgId, defValue)
        }
    }

    /**
     * The override is consulted unconditionally here because pre-login reads have no org scope.
     */
    private fun fetchPreLoginString(module: String, key: String, defValue: String): String {
        configOverride?.let {
            if (it.isEnabled() && it.getBooleanValue(module, key)) it else null
        }?.let {
            return it.getStringValue(module, key, defValue) ?: ""
        }
        return GaeaServiceInterface.getInterfaceImpl().getPreLoginString(module, key, defValue)
    }

    private fun fetchBoolean(module: String, key: String, defValue: Boolean, orgId: Long?): Boolean {
        if (orgId == null) {
            configOverride?.run {
                if (isEnabled() && getBooleanValue(module, key)) this else null
            }?.let {
                // The override's boolean result is returned directly; the service is not queried
                // once the override claims the key.
                return it.getBooleanValue(module, key, defValue)
            }
        }

        return when (orgId) {
            null -> GaeaServiceInterface.getInterfaceImpl().getBoolean(module, key, defValue)
            else -> GaeaServiceInterface.getInterfaceImpl().getBoolean(module, key, orgId, defValue)
        }
    }

    private fun fetchPreLoginBoolean(module: String, key: String, defValue: Boolean): Boolean {
        configOverride?.let {
            if (it.isEnabled() && it.getBooleanValue(module, key)) it else null
        }?.let {
            return it.getBooleanValue(module, key, defValue)
        }
        return GaeaServiceInterface.getInterfaceImpl().getPreLoginBoolean(module, key, defValue)
    }

    /**
     * Reads the flag straight from the key enum, so constness for GaeaConfigKey reads is fixed by
     * the key definition.
     */
    private fun GaeaConfigKey.isConstantKey(): Boolean = isConstantKey

    /**
     * Also clears the debug flag history, so after a reset a key may be read with a different
     * constant flag without throwing.
     */
    override fun resetCache() {
        valueCache.clear()
        constantFlags.clear()
    }

    /**
     * Only String and Boolean defaults can match cache entries; any other type yields false. The
     * result reflects only entries for constant keys, since only those are stored.
     */
    override fun isValueMissing(module: String, key: String, orgId: Long?, defValue: Any): Boolean {
        return when (defValue) {
            is String,
            is Boolean -> valueCache[ConfigCacheKeyPool.obtain(module, key, defValue, orgId)] == null
            else -> false
        }
    }

    /**
     * Debug-only consistency check: the first read of a module/key/orgId fixes its constant flag,
     * and any later read with the other flag throws.
     */
    private fun recordConstantFlag(module: String, key: String, orgId: Long?, constant: Boolean) {
        val runningMode = Doraemon.getRunningMode()
        if (runningMode != Doraemon.MODE_DEBUG) {
            return
        }
        // Blank module or key is silently skipped and never tracked.
        if (module.isBlank() || key.isBlank()) {
            return
        }

        // A fixed placeholder default is used, so the flag is tracked per module/key/orgId
        // regardless of which default each caller passes.
        val configCacheKey = ConfigCacheKeyPool.obtain(module, key, "", orgId)

        val previousFlag = constantFlags[configCacheKey]
        // On first sight the obtained key becomes a map key and must not be recycled; it is
        // recycled only in the branch below, where an equal key is already stored.
        if (previousFlag == null) {
            //first read, cache this flag
            constantFlags[configCacheKey] = constant
        } else {
            // Example: reading (m,k) first with constant=true and later with false throws here,
            // and the message includes the orgId when one is present.
            if (previousFlag != constant) {

                if (orgId == null) {
                    throw RuntimeException("module:" + module + ",key:" + configCacheKey + "  isConstant:" + constant + " not equal before")
                } else {
                    throw RuntimeException("module:" + module + ",key:" + configCacheKey + ", orgId" + orgId + "  isConstant:" + constant + " not equal before")

                }
            }

            //configCacheKey have been stored ,recycle it
            ConfigCacheKeyPool.recycle(configCacheKey)
        }

    }

    /**
     * A null key passes null module and key values to the service unchanged.
     */
    override fun subscribeKey(key: GaeaConfigKey?, listener: ConfigChangeListener?) {
        GaeaServiceInterface.getInterfaceImpl().addConfigChangeListener(key?.model?.value, key?.value, listener)
    }

    override fun unsubscribeKey(key: GaeaConfigKey?, listener: ConfigChangeListener?) {
        GaeaServiceInterface.getInterfaceImpl().removeConfigChangeListener(key?.model?.value, key?.value, listener)
    }

    override fun subscribeByName(module: String, key: String, listener: ConfigChangeListener?) {
        GaeaServiceInterface.getInterfaceImpl().addConfigChangeListener(module, key, listener)
    }

    override fun unsubscribeByName(module: String, key: String, listener: ConfigChangeListener?) {
        GaeaServiceInterface.getInterfaceImpl().removeConfigChangeListener(module, key, listener)
    }

    /**
     * Despite the name, this forwards a value update with its callback to the service's
     * updateBoolean rather than registering a subscription.
     */
    override fun subscribeFlag(module: String?, key: String?, newValue: Boolean?, callback: ResultCallback6?) {
        GaeaServiceInterface.getInterfaceImpl().updateBoolean(module, key, newValue, callback)
    }

    override fun subscribeString(module: String?, key: String?, newValue: String?, callback: ResultCallback6?) {
        GaeaServiceInterface.getInterfaceImpl().updateString(module, key, newValue, callback)
    }

    /**
     * Returns whatever Long the service's subscribe call produces for this module/key, registering
     * the callback there.
     */
    override fun getLongByName(module: String, key: String, callback: RemoteConfigCallback?): Long {
        return GaeaServiceInterface.getInterfaceImpl().subscribe(module, key, callback)
    }

    override fun getLong(key: GaeaConfigKey, callback: RemoteConfigCallback?): Long {
        return getLongByName(key.model.value, key.value, callback)
    }

    /**
     * The timeout value is handed to the service's unSubscribe call; this reader's own valueCache
     * has no timeout and is emptied only by resetCache.
     */
    override fun setCacheTimeout(cacheTimeout: Long) {
        GaeaServiceInterface.getInterfaceImpl().unSubscribe(cacheTimeout)
    }
}
