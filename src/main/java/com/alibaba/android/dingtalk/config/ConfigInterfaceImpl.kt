/*
 * Reads boolean and string config values from the source held by LemonConfigHolder, sending every
 * overload to the orgId form with orgId 0 when none is given. A key that declares its own default
 * must be passed that same default, or the read throws. The one-argument getters use the key's
 * default and throw when it has none. init clears the source's cache.
 */
package com.alibaba.android.dingtalk.config

import com.alibaba.android.dingtalk.config.base.ConfigInterface
import com.alibaba.android.dingtalk.config.base.constant.ConfigKey
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import taurus.LemonConfigHolder

@RegisterPlugin("module_config_impl")
class ConfigInterfaceImpl : ConfigInterface() {
    override fun init() {
        LemonConfigHolder.instance.clearCache()
    }

    override fun getBooleanValue(configKey: ConfigKey): Boolean {
        // Throws before any lookup when the key declares no boolean default.
        val defValue = configKey.getDefBoolean() ?: throw RuntimeException("$configKey has not defBoolean")
        return getBooleanValue(configKey = configKey, orgId = 0, defValue = defValue)
    }

    override fun getBooleanValue(configKey: ConfigKey, defValue: Boolean): Boolean {
        return getBooleanValue(configKey = configKey, orgId = 0, defValue = defValue)
    }

    override fun getBooleanValue(configKey: ConfigKey, orgId: Long, defValue: Boolean): Boolean {
        // Only keys that declare a default are checked, so a key with none accepts any defValue.
        configKey.getDefBoolean()?.let {
            // 避免defValue搞错
            if (configKey.getDefBoolean() != defValue) throw RuntimeException("$configKey defBoolean not equals defValue")
        }
        return LemonConfigHolder.instance.lemonSource.getLemonBooleanValue(configKey, orgId, defValue)
    }

    override fun getString(configKey: ConfigKey): String {
        val defValue = configKey.getDefString() ?: throw RuntimeException("$configKey has not default value")
        return getStringValue(configKey = configKey, orgId = 0, defValue = defValue)
    }

    override fun getStringValue(configKey: ConfigKey, defValue: String): String {
        return getStringValue(configKey = configKey, orgId = 0, defValue = defValue)
    }

    override fun getStringValue(configKey: ConfigKey, orgId: Long, defValue: String): String {
        // Same rule as the boolean path: a key defaulting to "a" but called with "b" throws
        // instead of reading.
        configKey.getDefString()?.let {
            // 避免defValue搞错
            if (configKey.getDefString() != defValue) throw RuntimeException("$configKey defString not equals defValue")
        }
        return LemonConfigHolder.instance.lemonSource.getLemonStringValue(configKey, orgId, defValue)
    }


}
