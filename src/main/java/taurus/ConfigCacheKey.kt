/*
 * Mutable cache key whose data-class equality compares module, key, defaultValue and orgId.
 */
package taurus

data class ConfigCacheKey(
    var module: String = "",
    var key: String = "",
    var defaultValue: Any = "",
    var orgId: Long? = null
)
