/*
 * Cached config value paired with a validity flag that is true at creation.
 */
package taurus

data class ConfigCacheObject(
    var value: Any,
    var valid: Boolean = true
)
