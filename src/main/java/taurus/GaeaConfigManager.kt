/*
 * Reads configuration strings and booleans, and sets up long-value subscriptions. Every request
 * goes to GaeaConfigProvider through ContentResolver.call with a Bundle of extras, so the values
 * come from whichever process hosts that provider. Key-based methods unpack a GaeaConfigKey into
 * module name, key name and constant flag, then delegate to the name-based methods. Those methods
 * send orgId -1 when no organization is given. Reads return defValue when the provider answers
 * with no bundle or the call throws IllegalArgumentException. Subscriptions share notifyService:
 * getLongByName registers a listener there before calling the provider, and setCacheTimeout
 * removes it by subscription id.
 */
package taurus

import android.os.Bundle
import android.os.IBinder
import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey
import com.alibaba.android.dingtalk.config.gaea.multiproc.GaeaConfigNotifyService
import com.alibaba.doraemon.Doraemon

class GaeaConfigManager : GaeaConfigService {
    
    // 配置变更通知服务
    private val notifyService = GaeaConfigNotifyService()

    /**
     * Unpacks the key and goes through getStringByName, so the request carries orgId -1. For
     * example, a key whose model value is "m" and value is "k" becomes module "m", key "k".
     */
    override fun getString2(key: GaeaConfigKey, defValue: String): String {
        return getStringByName(
            key.model.value, 
            key.value, 
            defValue, 
            isConstantKey(key)
        )
    }

    /**
     * Same unpacking as getString2, but it keeps the caller's orgId instead of -1.
     */
    override fun getStringWithOrgId(key: GaeaConfigKey, orgId: Long, defValue: String): String {
        return getStringWithOrgIdAndDefault(
            key.model.value, 
            key.value, 
            orgId, 
            defValue, 
            isConstantKey(key)
        )
    }

    override fun getStringByName(module: String, key: String, defValue: String, isConstant: Boolean): String {
        // -1 is the orgId sent by every read here that is given no organization; the pre-login
        // reads send the same value.
        return getStringWithOrgIdAndDefault(module, key, -1L, defValue, isConstant)
    }

    override fun getStringWithOrgIdAndDefault(
        module: String, 
        key: String, 
        orgId: Long, 
        defValue: String, 
        isConstant: Boolean
    ): String {
        val context = AppContextProvider.getContext()
        // The provider receives the request only through these named extras, so their names and
        // types must stay in step with whatever handles method_getGaeaString.
        val extras = Bundle().apply {
            putLong("extra_orgId", orgId)
            putString("extra_module", module)
            putString("extra_key", key)
            putString("extra_defValue", defValue)
            putBoolean("extra_constant", isConstant)
        }

        // ContentResolver.call throws IllegalArgumentException for an unknown authority; that
        // exception becomes defValue, while any other exception reaches the caller.
        return try {
            val bundle = context.contentResolver.call(
                GaeaConfigProvider.authorityUri, 
                "method_getGaeaString", 
                null, 
                extras
            )
            // A null bundle, a missing result and a null result string all fall back to defValue.
            bundle?.getString("extra_result") ?: defValue
        } catch (e: IllegalArgumentException) {
            defValue
        }
    }

    override fun getPreLoginString2(key: GaeaConfigKey, defValue: String): String {
        return getPreLoginStringByName(
            key.model.value, 
            key.value, 
            defValue, 
            isConstantKey(key)
        )
    }

    /**
     * Differs from getStringByName only in the provider method name, which selects the pre-login
     * lookup. orgId is fixed at -1 because no organization is passed in.
     */
    override fun getPreLoginStringByName(module: String, key: String, defValue: String, isConstant: Boolean): String {
        val context = AppContextProvider.getContext()
        val extras = Bundle().apply {
            putLong("extra_orgId", -1L)
            putString("extra_module", module)
            putString("extra_key", key)
            putString("extra_defValue", defValue)
            putBoolean("extra_constant", isConstant)
        }

        return try {
            val bundle = context.contentResolver.call(
                GaeaConfigProvider.authorityUri, 
                "method_getPreLoginGaeaString", 
                null, 
                extras
            )
            bundle?.getString("extra_result") ?: defValue
        } catch (e: IllegalArgumentException) {
            defValue
        }
    }

    override fun getBoolean2(key: GaeaConfigKey, defValue: Boolean): Boolean {
        return getBooleanByName(
            key.model.value, 
            key.value, 
            defValue, 
            isConstantKey(key)
        )
    }

    override fun getBooleanWithOrgId(key: GaeaConfigKey, orgId: Long, defValue: Boolean): Boolean {
        return getBooleanWithOrgIdAndDefault(
            key.model.value, 
            key.value, 
            orgId, 
            defValue, 
            isConstantKey(key)
        )
    }

    override fun getBooleanByName(module: String, key: String, defValue: Boolean, isConstant: Boolean): Boolean {
        return getBooleanWithOrgIdAndDefault(module, key, -1L, defValue, isConstant)
    }

    override fun getBooleanWithOrgIdAndDefault(
        module: String, 
        key: String, 
        orgId: Long, 
        defValue: Boolean, 
        isConstant: Boolean
    ): Boolean {
        val context = AppContextProvider.getContext()
        val extras = Bundle().apply {
            putLong("extra_orgId", orgId)
            putString("extra_module", module)
            putString("extra_key", key)
            // Here defValue travels as a boolean, under the same key name the string path uses for
            // a string.
            putBoolean("extra_defValue", defValue)
            putBoolean("extra_constant", isConstant)
        }

        return try {
            val bundle = context.contentResolver.call(
                GaeaConfigProvider.authorityUri, 
                "method_getGaeaBoolean", 
                null, 
                extras
            )
            // getBoolean is called without a default, so a returned bundle lacking extra_result
            // gives false. defValue applies only when no bundle comes back or the call throws.
            bundle?.getBoolean("extra_result") ?: defValue
        } catch (e: IllegalArgumentException) {
            defValue
        }
    }

    override fun getPreLoginBoolean2(key: GaeaConfigKey, defValue: Boolean): Boolean {
        return getPreLoginBooleanByName(
            key.model.value, 
            key.value, 
            defValue, 
            isConstantKey(key)
        )
    }

    /**
     * Boolean counterpart of getPreLoginStringByName, with the same fixed orgId of -1.
     */
    override fun getPreLoginBooleanByName(module: String, key: String, defValue: Boolean, isConstant: Boolean): Boolean {
        val context = AppContextProvider.getContext()
        val extras = Bundle().apply {
            putLong("extra_orgId", -1L)
            putString("extra_module", module)
            putString("extra_key", key)
            putBoolean("extra_defValue", defValue)
            putBoolean("extra_constant", isConstant)
        }

        return try {
            val bundle = context.contentResolver.call(
                GaeaConfigProvider.authorityUri, 
                "method_getPreLoginGaeaBoolean", 
                null, 
                extras
            )
            bundle?.getBoolean("extra_result") ?: defValue
        } catch (e: IllegalArgumentException) {
            defValue
        }
    }

    override fun addConfigObserver(reader: GaeaConfigInterface.ConfigReader?) {
    }

    override fun addConfigListener(listener: GaeaConfigInterface.ConfigChangeListener?) {
        // In debug running mode the listener and subscription methods below throw
        // RuntimeException. In any other running mode they return without effect, so no listener
        // is ever registered through them.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            throw RuntimeException("not support in non main process")
        }
    }

    override fun subscribeFlag(module: String?, key: String?, defaultFlag: Boolean?, callback: ResultCallback6?) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            throw RuntimeException("not support in non main process")
        }
    }

    override fun resetCache() {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            throw RuntimeException("not support in non main process")
        }
    }

    override fun subscribeKey(key: GaeaConfigKey?, listener: ConfigChangeListener?) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            throw RuntimeException("not support in non main process")
        }
    }

    override fun subscribeByName(module: String, key: String, listener: ConfigChangeListener?) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            throw RuntimeException("not support in non main process")
        }
    }

    override fun unsubscribeKey(key: GaeaConfigKey?, listener: ConfigChangeListener?) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            throw RuntimeException("not support in non main process")
        }
    }

    override fun unsubscribeByName(module: String, key: String, listener: ConfigChangeListener?) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            throw RuntimeException("not support in non main process")
        }
    }

    override fun subscribeString(module: String?, key: String?, defValue: String?, callback: ResultCallback6?) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            throw RuntimeException("not support in non main process")
        }
    }

    /**
     * 判断配置key是否为常量配置
     */
    private fun isConstantKey(key: GaeaConfigKey): Boolean {
        return key.isConstantKey
    }

    /**
     * Converts the key to module and key names and returns the same subscription id, or -1, as
     * getLongByName.
     */
    override fun getLong(gaeaConfigKey: GaeaConfigKey, callback: RemoteConfigCallback?): Long {
        return getLongByName(gaeaConfigKey.model.value, gaeaConfigKey.value, callback)
    }

    /**
     * Returns the provider's subscription id, or -1 on failure. The listener is registered first,
     * then the provider receives notifyService as a binder under extra_callback. The outcome
     * decides whether the listener stays: an id such as 42 is bound to the module and key, while
     * -1 drops the listener.
     */
    override fun getLongByName(module: String, key: String, callback: RemoteConfigCallback?): Long {
        // 1. 在通知服务中登记回调
        notifyService.addListener(module, key, callback)
        
        // 2. 准备Bundle参数
        val context = AppContextProvider.getContext()
        val extras = Bundle().apply {
            putString("extra_module", module)
            putString("extra_key", key)
            // 通知服务作为Binder回调传给Provider
            putBinder("extra_callback", notifyService as IBinder)
        }
        
        // 3. 通过ContentProvider订阅配置
        val subscriptionId = try {
            val bundle = context.contentResolver.call(
                GaeaConfigProvider.authorityUri,
                "method_subscribeConfig",
                null,
                extras
            )
            // -1 is the failure marker. A null bundle, a missing extra_result and a thrown
            // IllegalArgumentException all produce it.
            bundle?.getLong("extra_result", -1L) ?: -1L
        } catch (e: IllegalArgumentException) {
            -1L
        }
        
        // 4. 保存订阅ID并返回
        if (subscriptionId != -1L) {
            // 将订阅ID绑定到通知服务中，便于后续管理
            notifyService.bindSubscription(subscriptionId, module, key)
        } else {
            // 订阅失败，移除回调
            notifyService.removeListener(module, key)
        }
        
        return subscriptionId
    }

    /**
     * Ends a subscription by id. notifyService forgets it first, then the provider is told, with
     * the id sent as the string argument, so 42 becomes "42". An IllegalArgumentException thrown
     * by notifyService skips the provider call, and in either step that exception is swallowed.
     */
    override fun setCacheTimeout(subscriptionId: Long) {
        // 先从通知服务中移除订阅，再通过Provider取消订阅
        val context = AppContextProvider.getContext()
        try {
            notifyService.unsubscribe(subscriptionId)

            context.contentResolver.call(
                GaeaConfigProvider.authorityUri, "method_unsubscribeConfig", subscriptionId.toString(), null
            )
        } catch (e: IllegalArgumentException) {
        }
    }
}
