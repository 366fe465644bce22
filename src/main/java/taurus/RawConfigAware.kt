/*
 * A plugin that receives the RawConfig of the slot it was created for: PluginManager2 hands the
 * config to every newly created instance through setRawConfig, and the plugin reads it back
 * through getRawConfig. Kotlin plugins override the property; Java ones its accessors.
 */
package taurus

interface RawConfigAware {

    var rawConfig: RawConfig?
}
