/*
 * Sends Gaea config reads, change subscriptions and observers to one GaeaConfigService delegate,
 * chosen once at construction. It is a GaeaConfigReader when LemonModeChecker reports lemon mode
 * for the app context, and a GaeaConfigManager otherwise. Typed-key getters first check that a key
 * declaring its own default is called with that same default, then run validateKey, then call the
 * delegate. Name-based getters accept a null or blank module and key: in debug mode they throw,
 * and in other modes they pass empty strings on to the delegate. validateKey only logs problems,
 * and it lazily builds a set of known module names that it reuses across calls.
 */
package com.alibaba.android.dingtalk.config

import android.util.Log
import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey
import com.alibaba.android.dingtalk.config.base.constant.Module
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.Doraemon
import taurus.AppContextProvider
import taurus.ConfigChangeListener as ConfigKeyListener
import taurus.ResultCallback6 as ConfigValueCallback
import taurus.GaeaConfigManager
import taurus.GaeaConfigReader
import taurus.GaeaConfigService
import taurus.LemonModeChecker
import taurus.RemoteConfigCallback
import taurus.StringConcatUtils

@RegisterPlugin("module_gaeaConfig_impl")
class GaeaConfigInterfaceImpl : GaeaConfigInterface() {
    /**
     * Set once by the init block, and decides which delegate class is built.
     */
    private val isV2Enabled: Boolean
    /**
     * Every call goes here, and it is never replaced after construction.
     */
    private val delegate: GaeaConfigService
    /**
     * Holds the values of Module. It stays null until the first validateKey call outside release
     * mode fills it.
     */
    @Volatile
    private var moduleNames: Set<String>? = null

    /**
     * Nothing to set up, because the init block has already built the delegate during
     * construction.
     */
    override fun init() {
    }

    /**
     * The reader is handed straight to the delegate as an observer, and a null is passed on
     * unchecked.
     */
    override fun setConfigReader(configReader: GaeaConfigInterface.ConfigReader?) {
        delegate.addConfigObserver(configReader)
    }

    override fun registerChangeListener(changeListener: GaeaConfigInterface.ConfigChangeListener?) {
        delegate.addConfigListener(changeListener)
    }

    /**
     * Throws if the key declares a boolean default different from defValue, for example a default
     * of true called with false. A key with no default accepts any value. Validation only logs, so
     * the read still happens.
     */
    override fun getBooleanValue(gaeaConfigKey: GaeaConfigKey, defValue: Boolean): Boolean {
        gaeaConfigKey.getDefBoolean()?.let {
            if (gaeaConfigKey.getDefBoolean() != defValue) throw RuntimeException("$gaeaConfigKey defBoolean not equals defValue")
        }
        validateKey(gaeaConfigKey.getModel().value, gaeaConfigKey.getValue())
        return delegate.getBoolean2(gaeaConfigKey, defValue)
    }

    /**
     * Same checks as getBooleanValue, but the value is read through the delegate's pre-login path.
     */
    override fun getPreLoginBooleanValue(gaeaConfigKey: GaeaConfigKey, defValue: Boolean): Boolean {
        gaeaConfigKey.getDefBoolean()?.let {
            if (gaeaConfigKey.getDefBoolean() != defValue) throw RuntimeException("$gaeaConfigKey defBoolean not equals defValue")
        }
        validateKey(gaeaConfigKey.getModel().value, gaeaConfigKey.getValue())
        return delegate.getPreLoginBoolean2(gaeaConfigKey, defValue)
    }

    /**
     * When both names are present, the value is read directly. A null or blank name throws in
     * debug mode. In other modes, validateKey returns early on the blank name and the delegate
     * receives "" in place of each null.
     */
    override fun getBooleanValue(model: String?, key: String?, defValue: Boolean, isRegister: Boolean): Boolean {
        if (!model.isNullOrBlank() && !key.isNullOrBlank()) {
            validateKey(model, key)
            return delegate.getBooleanByName(model ?: "", key ?: "", defValue, isRegister)
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) throw RuntimeException("model or key cannot be empty ")
        validateKey(model, key)
        return delegate.getBooleanByName(model ?: "", key ?: "", defValue, isRegister)
    }

    override fun getPreLoginBooleanValue(model: String?, key: String?, defValue: Boolean, isRegister: Boolean): Boolean {
        if (!model.isNullOrBlank() && !key.isNullOrBlank()) {
            validateKey(model, key)
            return delegate.getPreLoginBooleanByName(model ?: "", key ?: "", defValue, isRegister)
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) throw RuntimeException("model or key cannot be empty ")
        validateKey(model, key)
        return delegate.getPreLoginBooleanByName(model ?: "", key ?: "", defValue, isRegister)
    }


    /**
     * Org-scoped typed read: it runs the same default-match check and validation, then uses the
     * delegate's orgId lookup.
     */
    override fun getBooleanValue(gaeaConfigKey: GaeaConfigKey, orgId: Long, defValue: Boolean): Boolean {
        gaeaConfigKey.getDefBoolean()?.let {
            if (gaeaConfigKey.getDefBoolean() != defValue) throw RuntimeException("$gaeaConfigKey defBoolean not equals defValue")
        }
        validateKey(gaeaConfigKey.getModel().value, gaeaConfigKey.getValue())
        return delegate.getBooleanWithOrgId(gaeaConfigKey, orgId, defValue)
    }

    /**
     * Name-based org-scoped read, with blank names handled as in the name-based getBooleanValue.
     */
    override fun getBooleanValue(model: String?, key: String?, orgId: Long, defValue: Boolean, isRegister: Boolean): Boolean {
        if (!model.isNullOrBlank() && !key.isNullOrBlank()) {
            validateKey(model, key)
            return delegate.getBooleanWithOrgIdAndDefault(model ?: "", key ?: "", orgId, defValue, isRegister)
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) throw RuntimeException("model or key cannot be empty ")
        validateKey(model, key)
        return delegate.getBooleanWithOrgIdAndDefault(model ?: "", key ?: "", orgId, defValue, isRegister)
    }

    /**
     * String version of the typed read: it throws when the key's string default differs from
     * defValue, then validates and reads.
     */
    override fun getStringValue(gaeaConfigKey: GaeaConfigKey, defValue: String): String {
        gaeaConfigKey.getDefString()?.let {
            if (gaeaConfigKey.getDefString() != defValue) throw RuntimeException("$gaeaConfigKey defString not equals defValue")
        }
        validateKey(gaeaConfigKey.getModel().value, gaeaConfigKey.getValue())
        return delegate.getString2(gaeaConfigKey, defValue)
    }

    override fun getPreLoginStringValue(gaeaConfigKey: GaeaConfigKey, defValue: String): String {
        gaeaConfigKey.getDefString()?.let {
            if (gaeaConfigKey.getDefString() != defValue) throw RuntimeException("$gaeaConfigKey defString not equals defValue")
        }
        validateKey(gaeaConfigKey.getModel().value, gaeaConfigKey.getValue())
        return delegate.getPreLoginString2(gaeaConfigKey, defValue)
    }

    /**
     * Unlike the other typed getters, this one skips the default-match check, so any defValue is
     * accepted.
     */
    override fun getStringValue(gaeaConfigKey: GaeaConfigKey, orgId: Long, defValue: String): String {
        validateKey(gaeaConfigKey.getModel().value, gaeaConfigKey.getValue())
        return delegate.getStringWithOrgId(gaeaConfigKey, orgId, defValue)
    }

    /**
     * Blank or null names throw only in debug mode. Elsewhere they reach the delegate as given,
     * with "" in place of null.
     */
    override fun getStringValue(model: String?, key: String?, defValue: String, isRegister: Boolean): String {
        if (!model.isNullOrBlank() && !key.isNullOrBlank()) {
            validateKey(model, key)
            return delegate.getStringByName(model ?: "", key ?: "", defValue, isRegister)
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) throw RuntimeException("model or key cannot be empty ")
        validateKey(model, key)
        return delegate.getStringByName(model ?: "", key ?: "", defValue, isRegister)
    }

    override fun getPreLoginStringValue(model: String?, key: String?, defValue: String, isRegister: Boolean): String {
        if (!model.isNullOrBlank() && !key.isNullOrBlank()) {
            validateKey(model, key)
            return delegate.getPreLoginStringByName(model ?: "", key ?: "", defValue, isRegister)
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) throw RuntimeException("model or key cannot be empty ")
        validateKey(model, key)
        return delegate.getPreLoginStringByName(model ?: "", key ?: "", defValue, isRegister)
    }

    /**
     * Returns the delegate's isValueMissing answer for the pair, and orgId may be null. With a
     * null or blank name it returns false without asking the delegate, and it neither validates
     * nor throws.
     */
    override fun getBooleanValue(model: String?, key: String?, orgId: Long?, defValue: Any): Boolean {
        if (!model.isNullOrBlank() && !key.isNullOrBlank())
            return delegate.isValueMissing(model ?: "", key ?: "", orgId, defValue)
        return false
    }

    /**
     * Name-based org-scoped string read, following the same blank-name rules as the other
     * name-based getters.
     */
    override fun getStringValue(model: String?, key: String?, orgId: Long, defValue: String, isRegister: Boolean): String {
        if (!model.isNullOrBlank() && !key.isNullOrBlank()) {
            validateKey(model, key)
            return delegate.getStringWithOrgIdAndDefault(model ?: "", key ?: "", orgId, defValue, isRegister)
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) throw RuntimeException("model or key cannot be empty ")
        validateKey(model, key)
        return delegate.getStringWithOrgIdAndDefault(model ?: "", key ?: "", orgId, defValue, isRegister)
    }

    /**
     * A null key subscribes under an empty module and key instead of throwing.
     * unregisterConfigChangeListener maps the key the same way, so the same key and callback reach
     * unsubscribeByName with matching names.
     */
    override fun registerConfigChangeListener7(key: GaeaConfigKey?, callback: ConfigKeyListener?) {
        val model = key?.getModel()?.value ?: ""
        val configKey = key?.getValue() ?: ""
        delegate.subscribeByName(model, configKey, callback)
    }

    override fun unregisterConfigChangeListener5(key: GaeaConfigKey?, callback: ConfigKeyListener?) {
        val model = key?.getModel()?.value ?: ""
        val configKey = key?.getValue() ?: ""
        delegate.unsubscribeByName(model, configKey, callback)
    }

    /**
     * Name form of subscription: nulls become "" and nothing is validated.
     */
    override fun registerConfigChangeListener3(model: String?, key: String?, callback: ConfigKeyListener?) {
        delegate.subscribeByName(model ?: "", key ?: "", callback)
    }

    override fun unregisterConfigChangeListener3(model: String?, key: String?, callback: ConfigKeyListener?) {
        delegate.unsubscribeByName(model ?: "", key ?: "", callback)
    }

    // Outside release builds, logs keys that repeat their module prefix or use an unknown module
    private fun validateKey(model: String?, key: String?) {
        // Skips all checks in release mode or when either name is null or blank. For example,
        // module "chat" with key "chat_flag" is logged because the key starts with "chat_".
        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE || model.isNullOrBlank() || key.isNullOrBlank()) return
        if (key.startsWith("${model}_"))
            Log.e(
                    "keyValid",
                    Log.getStackTraceString(
                            IllegalArgumentException(
                                    StringConcatUtils.concat("key should not be started with module: ", "module=", model, ",key=", key)
                            )
                    )
            )
        // Lazy fill: the unlocked test skips the lock once the set exists, and the second test
        // inside the lock stops two threads from both building it.
        if (moduleNames == null) {
            synchronized(this) {
                if (moduleNames == null) {
                    val list = mutableSetOf<String>()
                    Module.values().forEach { list.add(it.value) }
                    moduleNames = list
                }
            }
        }

        // A module missing from the Module values is only logged, never rejected, so the caller's
        // read still goes ahead.
        if (moduleNames?.contains(model) == false) {
            Log.e(
                    "keyValid",
                    Log.getStackTraceString(
                            IllegalArgumentException("module $model is not in module list:")
                    )
            )
        }
    }

    /**
     * The type of the third argument picks the delegate method: Boolean? goes to subscribeFlag and
     * String? goes to subscribeString, both passed through unchanged.
     */
    override fun registerConfigChangeListener5(module: String, key: String?, immediateCallbackWithCachedValue: Boolean?, callback: ConfigValueCallback?) {
        delegate.subscribeFlag(module, key, immediateCallbackWithCachedValue, callback)
    }

    override fun registerConfigChangeListener4(module: String?, key: String?, immediateCallbackWithCachedValue: String?, callback: ConfigValueCallback?) {
        delegate.subscribeString(module, key, immediateCallbackWithCachedValue, callback)
    }

    /**
     * Long reads skip the default-match check and validateKey, and the callback is passed straight
     * to the delegate.
     */
    override fun getLongValue(gaeaConfigKey: GaeaConfigKey, callback: RemoteConfigCallback?): Long {
        return delegate.getLong(gaeaConfigKey, callback)
    }

    override fun getLongValue(module: String, key: String, callback: RemoteConfigCallback?): Long {
        return delegate.getLongByName(module, key, callback)
    }

    /**
     * Forwards the gmid to the delegate's setCacheTimeout, and removes nothing here itself.
     */
    override fun unsubscribeConfig(gmid: Long) {
        delegate.setCacheTimeout(gmid)
    }

    /**
     * Runs during construction, so both vals are set before any method can be called. The mode is
     * read only once, so a later change does not swap the delegate.
     */
    init {
        isV2Enabled = LemonModeChecker.isLemonMode(AppContextProvider.getContext())
        delegate = if (isV2Enabled) GaeaConfigReader() else GaeaConfigManager()
    }
}
