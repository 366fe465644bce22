/*
 * Declares the base Gaea config plugin, registered as "module_gaeaConfig", whose lookups are keyed
 * either by a GaeaConfigKey or by a module and key string pair, optionally scoped by orgId and by
 * includeTestEnv. Every method here is a no-op or returns its fallback, so real behavior comes
 * from a subclass obtained through getInstance. getLongValue doubles as a subscription call: it
 * takes a RemoteConfigCallback and yields an id that unsubscribeConfig later accepts. The nested
 * ConfigChangeListener and ConfigReader interfaces describe what registerChangeListener and
 * setConfigReader accept.
 */
package com.alibaba.android.dingtalk.config.base

import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import kotlin.ReplaceWith
import taurus.ConfigManager2
import taurus.DeprecatedConfigListener
import taurus.RemoteConfigCallback
import taurus.ResultCallback6

@RegisterPlugin("module_gaeaConfig")
open class GaeaConfigInterface {

    open fun init() {

    }

    open fun clear() {

    }

    open fun setConfigReader(configReader: ConfigReader?) {

    }

    /**
     * Returns -1 here, meaning no subscription id, and GaeaConfigNotifyService.bindSubscription
     * ignores any negative id.
     */
    open fun getLongValue(gaeaConfigKey: GaeaConfigKey, callback: RemoteConfigCallback?): Long {
        return -1
    }

    open fun getLongValue(module: String, key: String, callback: RemoteConfigCallback?): Long {
        return -1
    }

    open fun unsubscribeConfig(subscriptionId: Long) {

    }

    open fun registerChangeListener(listener: ConfigChangeListener?) {

    }

    @Deprecated("Deprecated", ReplaceWith("registerConfigChangeListener(GaeaConfigKey,ConfigChangeListener2"))
    open fun registerConfigChangeListener7(key: GaeaConfigKey?, listener: taurus.ConfigChangeListener?) {

    }

    open fun registerConfigChangeListener6(gaeaConfigKey: GaeaConfigKey?, listener: DeprecatedConfigListener?) {

    }

    open fun registerConfigChangeListener5(module: String, key: String?, callbackOnMain: Boolean?, callback: ResultCallback6?) {

    }

    open fun registerConfigChangeListener4(module: String?, key: String?, oldValue: String?, callback: ResultCallback6?) {

    }

    @Deprecated("Deprecated", ReplaceWith("registerConfigChangeListener(String,String,ConfigChangeListener2"))
    open fun registerConfigChangeListener3(module: String?, key: String?, listener: taurus.ConfigChangeListener?) {

    }

    open fun registerConfigChangeListener2(module: String?, key: String?, listener: DeprecatedConfigListener?) {

    }

    @JvmOverloads
    open fun getStringValue(module: String?, key: String?, orgId: Long, defaultValue: String, includeTestEnv: Boolean = false): String {
        return defaultValue
    }

    open fun getStringValue(gaeaConfigKey: GaeaConfigKey, orgId: Long, defaultValue: String): String {
        return defaultValue
    }

    open fun getStringValue(gaeaConfigKey: GaeaConfigKey, defaultValue: String): String {
        return defaultValue
    }

    /**
     * Kotlin tells this apart from the orgId overload by the third argument's type: a String
     * default selects this one, a Long orgId the other.
     */
    @JvmOverloads
    open fun getStringValue(module: String?, key: String?, defaultValue: String, includeTestEnv: Boolean = false): String {
        return defaultValue
    }

    @Deprecated("Deprecated ", ReplaceWith("unregisterConfigChangeListener(GaeaConfigKey,ConfigChangeListener2"))
    open fun unregisterConfigChangeListener5(gaeaConfigKey: GaeaConfigKey?, listener: taurus.ConfigChangeListener?) {

    }

    open fun unregisterConfigChangeListener4(key: GaeaConfigKey?, listener: DeprecatedConfigListener?) {

    }

    @Deprecated("Deprecated ", ReplaceWith("unregisterConfigChangeListener(String,String,ConfigChangeListener2"))
    open fun unregisterConfigChangeListener3(module: String?, key: String?, listener: taurus.ConfigChangeListener?) {

    }

    open fun unregisterConfigChangeListener2(module: String?, key: String?, listener: DeprecatedConfigListener?) {

    }

    open fun getBooleanValue(gaeaConfigKey: GaeaConfigKey, orgId: Long, defaultValue: Boolean): Boolean {
        return defaultValue
    }

    /**
     * Unlike its siblings this returns false whatever defaultValue holds, and orgId may be null.
     */
    open fun getBooleanValue(module: String?, key: String?, orgId: Long?, defaultValue: Any): Boolean {
        return false
    }

    @JvmOverloads
    open fun getBooleanValue(module: String?, key: String?, orgId: Long, defaultValue: Boolean, includeTestEnv: Boolean = false): Boolean {
        return defaultValue
    }

    open fun getBooleanValue(gaeaConfigKey: GaeaConfigKey, defaultValue: Boolean): Boolean {
        return defaultValue
    }

    @JvmOverloads
    open fun getBooleanValue(module: String?, key: String?, defaultValue: Boolean, includeTestEnv: Boolean = false): Boolean {
        return defaultValue
    }

    /**
     * The PreLogin variants take no orgId; the base version returns the default unchanged.
     */
    open fun getPreLoginStringValue(gaeaConfigKey: GaeaConfigKey, defaultValue: String): String {
        return defaultValue
    }

    @JvmOverloads
    open fun getPreLoginStringValue(module: String?, key: String?, defaultValue: String, includeTestEnv: Boolean = false): String {
        return defaultValue
    }

    open fun getPreLoginBooleanValue(gaeaConfigKey: GaeaConfigKey, defaultValue: Boolean): Boolean {
        return defaultValue
    }

    @JvmOverloads
    open fun getPreLoginBooleanValue(module: String?, key: String?, defaultValue: Boolean, includeTestEnv: Boolean = false): Boolean {
        return defaultValue
    }

    /**
     * Each change arrives through the overload matching the value's type, with isPreNotify and a
     * nullable orgId; isEnabled lets the listener report whether it is active.
     */
    interface ConfigChangeListener {
        fun isEnabled(): Boolean
        fun onConfigChanged(module: String, key: String, newValue: String, isPreNotify: Boolean, orgId: Long?)
        fun onConfigChanged(module: String, key: String, newValue: Boolean, isPreNotify: Boolean, orgId: Long?)
    }

    /**
     * Offers lookups by module and key only, with no orgId; the two-argument getBooleanValue takes
     * no default.
     */
    interface ConfigReader {
        fun isEnabled(): Boolean
        fun getStringValue(module: String, key: String, defaultValue: String): String
        fun getBooleanValue(module: String, key: String): Boolean
        fun getBooleanValue(module: String, key: String, defaultValue: Boolean): Boolean
    }

    companion object {
        /**
         * Fetched from ConfigManager2 on every call; GaeaConfigProvider relies on it to answer
         * other processes.
         */
        @JvmStatic
        fun getInstance(): GaeaConfigInterface {
            return ConfigManager2.instance.getGaeaConfig()
        }
    }


}
