/*
 * Lemon reads used outside the main process. Each call packs the orgId and the ConfigKey, sent as
 * a Serializable, into a Bundle. It then asks LemonConfigProvider for the value through
 * ContentResolver.call.
 */
package taurus

import android.os.Bundle

import com.alibaba.android.dingtalk.config.base.constant.ConfigKey

import java.io.Serializable

/**
 * 通过ContentProvider获取Lemon配置的数据源
 */
class ProviderLemonSource : LemonConfigSource {
    
    override fun getLemonStringValue(key: ConfigKey, orgId: Long, defValue: String): String {
        val context = AppContextProvider.getContext()
        // The capacity of 2 matches the two extras put below.
        val extras = Bundle(2)
        extras.putLong("extra_orgId", orgId)
        extras.putSerializable("extra_ConfigKey", key as Serializable)

        // No exception is caught here, so a failing provider call reaches the caller.
        val bundle = context.contentResolver.call(
            LemonConfigProvider.authorityUri,
            "method_getLemonString",
            null,
            extras
        )
        
        return bundle?.getString("extra_result") ?: defValue
    }

    override fun getLemonBooleanValue(key: ConfigKey, orgId: Long, defValue: Boolean): Boolean {
        val context = AppContextProvider.getContext()
        val extras = Bundle(2)
        extras.putLong("extra_orgId", orgId)
        extras.putSerializable("extra_ConfigKey", key as Serializable)

        val bundle = context.contentResolver.call(
            LemonConfigProvider.authorityUri,
            "method_getLemonBoolean",
            null,
            extras
        )
        
        // A returned bundle without extra_result gives false; defValue applies only when the call
        // returns null.
        return bundle?.getBoolean("extra_result") ?: defValue
    }
}
