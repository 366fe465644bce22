/*
 * Declares the contract for reading remote configuration as Long, String or Boolean, looked up
 * either by a GaeaConfigKey or by a module and config-name pair, optionally scoped to an orgId,
 * with a caller-supplied default as the fallback. A pre-login group reads without an orgId, and a
 * subscription group registers and removes change listeners. Implementations must supply every
 * member except isValueMissing, subscribeFlag and subscribeString, which have defaults.
 */
package taurus

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey

interface GaeaConfigService {

    fun resetCache()

    fun setCacheTimeout(timeout: Long)

    fun addConfigListener(listener: GaeaConfigInterface.ConfigChangeListener?)

    fun addConfigObserver(reader: GaeaConfigInterface.ConfigReader?)

    fun getLong(key: GaeaConfigKey, callback: RemoteConfigCallback?): Long

    fun getLongByName(module: String, configName: String, callback: RemoteConfigCallback?): Long

    // region getString

    fun getStringWithOrgId(key: GaeaConfigKey, orgId: Long, defValue: String): String

    fun getStringWithOrgIdAndDefault(
        constant: String, configName: String, orgId: Long, defValue: String, fatal: Boolean = false
    ): String

    /**
     * Same lookup as the orgId overload above but without an orgId; fatal defaults to false in
     * both.
     */
    fun getStringByName(constant: String, configName: String, defValue: String, fatal: Boolean = false): String

    fun getString2(key: GaeaConfigKey, defValue: String): String
    // endregion

    // region getBoolean

    fun getBooleanWithOrgId(key: GaeaConfigKey, orgId: Long, defValue: Boolean): Boolean

    fun getBoolean2(key: GaeaConfigKey, defValue: Boolean): Boolean

    fun getBooleanWithOrgIdAndDefault(
        module: String, key: String, orgId: Long, defValue: Boolean, fatal: Boolean = false
    ): Boolean

    // 默认返回 false
    fun isValueMissing(module: String, key: String, orgId: Long?, defValue: Any): Boolean = false

    fun getBooleanByName(constant: String, configName: String, defValue: Boolean, fatal: Boolean = false): Boolean
    // endregion

    // region LoginInfo

    fun getPreLoginString2(key: GaeaConfigKey, defValue: String): String

    fun getPreLoginStringByName(module: String, key: String, defValue: String, fatal: Boolean = false): String

    fun getPreLoginBoolean2(key: GaeaConfigKey, defValue: Boolean): Boolean

    fun getPreLoginBooleanByName(module: String, key: String, defValue: Boolean, fatal: Boolean = false): Boolean
    // endregion

    // region Subscribe

    fun subscribeKey(key: GaeaConfigKey?, listener: ConfigChangeListener?)

    /**
     * 默认空实现
     */
    fun subscribeFlag(module: String?, key: String?, defValue: Boolean?, callback: ResultCallback6?) {}

    /**
     * 默认空实现
     */
    fun subscribeString(module: String?, key: String?, defValue: String?, callback: ResultCallback6?) {}

    fun subscribeByName(
        module: String, configName: String, listener: ConfigChangeListener?
    )

    fun unsubscribeKey(key: GaeaConfigKey?, listener: ConfigChangeListener?)

    fun unsubscribeByName(
        module: String, configName: String, listener: ConfigChangeListener?
    )
    // endregion
}
