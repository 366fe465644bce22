/*
 * Defines the base config plugin registered as "module_config": every lookup returns its fallback
 * (an empty string, false or the given default) until a subclass overrides it, and getInstance
 * hands out whichever instance ConfigManager2 holds as config.
 */
package com.alibaba.android.dingtalk.config.base

import com.alibaba.android.dingtalk.config.base.constant.ConfigKey
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import taurus.ConfigManager2

@RegisterPlugin("module_config")
open class ConfigInterface {

    open fun init() {

    }

    open fun getString(configKey: ConfigKey): String {
        return ""
    }

    open fun getBooleanValue(configKey: ConfigKey): Boolean {
        return false
    }

    open fun getBooleanValue(configKey: ConfigKey, orgId: Long, defaultValue: Boolean): Boolean {
        return defaultValue
    }

    open fun getBooleanValue(configKey: ConfigKey, defaultValue: Boolean): Boolean {
        return defaultValue
    }

    open fun getStringValue(configKey: ConfigKey, orgId: Long, defaultValue: String): String {
        return defaultValue
    }

    open fun getStringValue(configKey: ConfigKey, defaultValue: String): String {
        return defaultValue
    }


    companion object {
        /**
         * Static so Java callers can reach it; the instance is fetched from ConfigManager2 on
         * every call, so nothing is cached here.
         */
        @JvmStatic
        fun getInstance(): ConfigInterface {
            return ConfigManager2.instance.getConfig()
        }
    }
}
