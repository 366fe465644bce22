/*
 * Lazily creates one process-wide manager that resolves two configuration interfaces through the
 * loader on first use and caches them. When the loader finds nothing, each getter tries to build
 * and cache a fallback with reflective newInstance. context must be set with initContext before it
 * is read, or the lateinit access throws.
 */
package taurus

import android.content.Context
import com.alibaba.android.dingtalk.config.base.ConfigInterface
import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface

class ConfigManager2 private constructor() {

    companion object {
        val instance: ConfigManager2 by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ConfigManager2() }
    }

    @Volatile
    private var config: ConfigInterface? = null

    @Volatile
    private var gaeaConfig: GaeaConfigInterface? = null

    @Volatile
    private var fallbackConfig: ConfigInterface? = null

    @Volatile
    private var fallbackGaeaConfig: GaeaConfigInterface? = null

    lateinit var context: Context

    fun initContext(context: Context) {
        this.context = context
    }

    @Synchronized
    fun getConfig(): ConfigInterface {
        if (config == null) {
            // The lookup is retried on every call until the loader returns non-null, so a cached
            // fallback never blocks a later real result.
            config = ConfigInterfaceLoader.findConfigInterface()
        }
        return config ?: run {
            if (fallbackConfig == null) {
                fallbackConfig = ConfigInterface::class.java.newInstance()
            }
            fallbackConfig as ConfigInterface
        }
    }

    @Synchronized
    fun getGaeaConfig(): GaeaConfigInterface {
        if (gaeaConfig == null) {
            // Same retry-then-fallback order as getConfig, with its own cached fallback.
            gaeaConfig = ConfigInterfaceLoader.findGaeaConfigInterface()
        }
        return gaeaConfig ?: run {
            if (fallbackGaeaConfig == null) {
                fallbackGaeaConfig = GaeaConfigInterface::class.java.newInstance()
            }
            fallbackGaeaConfig as GaeaConfigInterface
        }
    }

}
