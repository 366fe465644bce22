/*
 * Reads configuration values in a fixed priority order, with each getter falling back step by step
 * to the caller's default. Local values come from ConfigResolver by resource id. Remote values
 * come from a located ConfigService, where the tenant_config namespace is tried before app_config.
 */
package taurus

import android.text.TextUtils
import com.alibaba.taurus.config.ConfigService

/**
 * 配置读取器：按优先级读取资源配置或远程配置，取不到时使用默认值。
 */
object RemoteConfigReader {

    /**
     * configKey wins over xmlKey. An empty string counts as missing, so "" at configKey moves on
     * to xmlKey, and defaultValue3x is returned only when both are empty.
     */
    fun getStringConfig(xmlKey: Int, configKey: Int, defaultValue3x: String): String {
        var result = ConfigResolver.getStringById(configKey)
        if (TextUtils.isEmpty(result)) {
            result = ConfigResolver.getStringById(xmlKey)
            if (TextUtils.isEmpty(result)) {
                result = defaultValue3x
            }
        }
        return result
    }

    fun getBooleanConfig(xml: Int, configKey: Int, defaultValue: Boolean): Boolean {
        var result: Boolean? = getBooleanResource(configKey)
        if (result == null) {
            result = getBooleanResource(xml)
        }
        return result ?: defaultValue
    }

    /**
     * Get boolean resource
     *
     * @return null: not set<br></br>true: set to true<br></br>False: set to false
     */
    fun getBooleanResource(booleanResourceId: Int): Boolean? {
        // Only "true" or "false" in any letter case yields a value; anything else, such as "1" or
        // an empty string, yields null so callers can fall back.
        val resultString = ConfigResolver.getStringById(booleanResourceId)
        // 字符串字段为boolean时，进行解析
        return if (false.toString().equals(resultString, ignoreCase = true)) false else if (true.toString()
                .equals(resultString, ignoreCase = true)
        ) true else null
    }

    /**
     * 读取远程 boolean配置
     *
     * @param key2x        优先读取的key
     * @param key3x        备用key
     * @param defaultValue
     * @return
     */
    fun getRemoteBooleanWithFallback(
        key2x: String,
        key3x: String,
        defaultValue: Boolean
    ): Boolean {
        // key2x is tried first here, whereas getRemoteStringWithFallback prefers key3x.
        return getRemoteBoolean(key2x) ?: getRemoteBoolean(key3x) ?: defaultValue
    }

    fun getRemoteBoolean(key: String): Boolean? {
        return ServiceLocator2.getService(ConfigService::class.java)?.let { configService ->
            // 尝试从tenant_config读取
            var value: Boolean? = null
            // An empty tenant_config value falls through to app_config. When both are empty, the
            // non-local return below exits getRemoteBoolean with null, and a missing ConfigService
            // also gives null.
            var tenantConfig: String = configService.getStringForKey("tenant_config", key, "")
            if (TextUtils.isEmpty(tenantConfig)) {
                tenantConfig = configService.getStringForKey("app_config", key, "")
            }
            if (TextUtils.isEmpty(tenantConfig)) {
                return null
            }
            try {
                // toBoolean gives true only for "true" ignoring case, so a present value such as
                // "yes" yields false rather than null.
                value = tenantConfig.toBoolean()
            } catch (e: Exception) {
                Logger8.e("TAG_SWITCH", "getBooleanRemoteConfig exception", e.message)
            }
            value
        }
    }

    /**
     * 先读取key3x的值，为空时读取key2x
     *
     * @param key2x    备用key
     * @param key3x    优先读取的key
     * @param defValue 默认值
     * @return
     */
    fun getRemoteStringWithFallback(key2x: String, key3x: String, defValue: String?): String {

        // key3x is first read with an empty default only to test for presence. When present, it is
        // read again with defValue; otherwise key2x is read with defValue, and a null defValue
        // becomes "".
        val newKeyValue: String = getRemoteString(key3x, "")
        return if (TextUtils.isEmpty(newKeyValue)) {
            getRemoteString(key2x, defValue ?: "")
        } else getRemoteString(key3x, defValue ?: "")
    }

    fun getRemoteString(
        key: String,
        defaultValue: String
    ): String {
        val configService = ServiceLocator2.getService(
            ConfigService::class.java
        )
        val startPage = configService?.getStringForKey(
            "tenant_config",
            key,
            ""
        )
        // A null ConfigService leaves startPage null, so this path returns "" rather than
        // defaultValue.
        if (TextUtils.isEmpty(startPage)) {
            return configService?.getStringForKey(
                "app_config",
                key,
                defaultValue
            ) ?: ""
        }
        return startPage ?: ""
    }
}
