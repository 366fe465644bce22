/*
 * Base for config entries tagged with the business type that injected them, so they can be removed
 * together.
 */
package taurus

abstract class ConfigEntry : RawConfig {
    var bizType: String? = null
}
