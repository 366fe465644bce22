/*
 * Declares the remote-configuration plugin contract as an open class whose defaults behave like an
 * unconfigured service. Reads return the caller's default, subscribe and getGlobalVersion return
 * -1, and isConfigCacheEnable is false. Lifecycle, update and listener calls do nothing. The
 * companion's getInterfaceImpl checks whether it is running in the main process, resolves the
 * registered implementation through ServiceLocator, and falls back to a plain instance, so it
 * never returns null.
 */
package com.alibaba.dingtalk.gaea.config

import android.util.Log
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.Doraemon
import taurus.BaseRuntimeInterface
import taurus.ConfigChangeListener
import taurus.DeprecatedConfigListener
import taurus.LemonModeChecker
import taurus.Logger3
import taurus.MainThreadHandler3
import taurus.ListenerRegistrar
import taurus.ServiceLocator
import taurus.SwitchState2

@RegisterPlugin("module_gaea")
open class GaeaServiceInterface : BaseRuntimeInterface() {

    /**
     * The default returns -1 without keeping the callback, and the default unSubscribe ignores
     * whatever id it is given.
     */
    open fun subscribe(module: String?, key: String?, callback: taurus.RemoteConfigCallback?): Long {
        return -1L
    }

    open fun unSubscribe(id: Long) {}

    open fun updateBoolean(module: String?, key: String?, value: Boolean?, callback: taurus.ResultCallback6?) {

    }

    open fun updateString(module: String?, key: String?, value: String?, callback: taurus.ResultCallback6?) {

    }

    /**
     * In this base class every getter simply echoes defaultValue, with or without orgId. For
     * example, getBoolean("m", "k", 42L, true) returns true.
     */
    open fun getBoolean(module: String, key: String, orgId: Long, defaultValue: Boolean): Boolean {
        return defaultValue
    }

    open fun getBoolean(module: String, key: String, defaultValue: Boolean): Boolean {
        return defaultValue
    }

    open fun getString(module: String, key: String, orgId: Long, defaultValue: String): String {
        return defaultValue
    }

    open fun getString(module: String, key: String, defaultValue: String): String {
        return defaultValue
    }

    open fun registerConfigChangeListener(module: String?, key: String?, listener: DeprecatedConfigListener?) {
    }

    open fun unregisterConfigChangeListener(module: String?, key: String?, listener: DeprecatedConfigListener?) {

    }

    /**
     * @deprecated Deprecated ！
     */
    @Deprecated(message = "Deprecated", replaceWith = ReplaceWith(
            "registerConfigChangeListener(String,String,ConfigChangeListener2"))
    open fun addConfigChangeListener(module: String?, key: String?, listener: ConfigChangeListener?) {

    }

    /**
     * @deprecated Deprecated ！
     */
    @Deprecated(message = "Deprecated ", replaceWith = ReplaceWith(
            "unregisterConfigChangeListener(String,String,ConfigChangeListener2"))
    open fun removeConfigChangeListener(module: String?, key: String?, listener: ConfigChangeListener?) {

    }

    open fun isConfigCacheEnable(): Boolean {
        return false
    }

    open fun dumpGaeaConfig(commandName: String?, params: String?) {

    }

    open fun fetchPreLoginConfig() {

    }

    open fun startPreLogin() {

    }

    open fun getGlobalVersion(): Long {
        return -1L
    }

    open fun getPreLoginBoolean(module: String, key: String, defaultValue: Boolean): Boolean {
        return defaultValue
    }

    open fun getPreLoginString(module: String, key: String, defaultValue: String): String {
        return defaultValue
    }

    open fun setPreLoginEnable(enable: Boolean) {

    }


    companion object {

        /**
         * Evaluated once, when the companion is first initialised. Every later getInterfaceImpl
         * call reuses this result instead of re-checking the process.
         */
        private val isMainProcess: Boolean = LemonModeChecker.isMainProcess(Doraemon.getContext())

        @JvmStatic
        fun getInterfaceImpl(): GaeaServiceInterface {
            // Calls from other processes are logged and, outside release mode, rethrown on the handler
            if (!isMainProcess) {
                // The process name serves only to label the exception message and the log entry.
                val errorProcessInfo = LemonModeChecker.getCurrentProcessName(Doraemon.sContext)
                val e = RuntimeException("can't call GaeaServiceInterface in not MainProcess:${errorProcessInfo}")
                // Any exception thrown while logging is swallowed, so the lookup below still runs.
                try {
                    Logger3.log("gaea_config", "GaeaServiceInterface",
                            "getInterfaceImpl call error:${Log.getStackTraceString(e)}")
                } catch (e: Exception) {
                }
                if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                    // The throw sits inside the posted Runnable, so getInterfaceImpl itself still
                    // returns normally. The exception is raised only when the handler runs it, as
                    // scheduled by postAtTime with 5 * 1000L.
                    MainThreadHandler3.getInstance().postAtTime(Runnable { throw e }, 5 * 1000L)
                }
            }
            // as? yields null when the locator returns null or an object of another type. The
            // Elvis operator then builds a new base instance whose methods return defaults, so
            // this lookup does not throw.
            return ServiceLocator.getInstance().getInterface(GaeaServiceInterface::class.java) as? GaeaServiceInterface
                    ?: GaeaServiceInterface()
        }


    }

    /**
     * Returns null by default, so callers must treat a missing map as possible.
     */
    open fun getFcV2Map():Map<String,String>?{
        return null
    }

    open fun initService(application: android.app.Application?) {

    }

    open fun initSyncHandler() {

    }

    open fun setDataFetcher(fetcher: ListenerRegistrar) {

    }

    open fun start(textHolder: taurus.TextHolder?) {

    }

    open fun setDebuggable(debug: Boolean) {

    }

    open fun syncBooleanToTempCache(module: String?, key: String?, orgId: Long?, defaultValue: Boolean) {

    }

    open fun setLaunchTypeCallback(callback: SwitchState2) {

    }

    /**
     * compensateFastConfig and updateFastConfig both take a URL and a version number. Like the
     * other hooks down to setConfig, they do nothing unless overridden.
     */
    open fun compensateFastConfig(url: String, version: Long) {

    }

    open fun compensationOrgData() {

    }

    open fun setGaeaInterfaceInited() {

    }

    open fun destroy() {

    }

    open fun syncStringToTempCache(module: String?, key: String?, orgId: Long?, defaultValue: String) {

    }

    open fun updateFastConfig(url: String?, vesionVal: Long) {

    }

    open fun setConfig(textHolder: taurus.TextHolder?) {

    }


}
