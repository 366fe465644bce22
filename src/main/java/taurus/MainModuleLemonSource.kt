/*
 * Uncached Lemon lookups. Each call hands the key's model value, key value, orgId and default to
 * the MainModuleInterface implementation and returns its answer unchanged.
 */
package taurus

import com.alibaba.android.dingtalk.config.base.constant.ConfigKey
import com.alibaba.dingtalk.launcherbase.MainModuleInterface

object MainModuleLemonSource : LemonConfigSource {

    override fun getLemonStringValue(key: ConfigKey, orgId: Long, defValue: String): String {
        return MainModuleInterface.getInterfaceImpl().getLemonStringValue(key.model.value, key.value, orgId, defValue)
    }

    override fun getLemonBooleanValue(key: ConfigKey, orgId: Long, defValue: Boolean): Boolean {
        return MainModuleInterface.getInterfaceImpl()
            .getLemonBooleanValue(key.model.value, key.value, orgId, defValue)
    }
}
