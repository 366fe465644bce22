/*
 * Holds process-wide mutable feature flags on one shared instance. A and the meta-initializer scan
 * default to on; C, extension auth and E default to off.
 */
package taurus

import kotlin.LazyThreadSafetyMode

/**
 * 全局配置信息
 */
class GlobalSettings2 {
    companion object {
        /**
         * Synchronized lazy initialization builds exactly one instance across threads. The flag
         * vars themselves are not synchronized.
         */
        @JvmStatic
        val instance: GlobalSettings2 by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { GlobalSettings2() }
    }

    var featureA: Boolean = true

    var isMetaInitializerEnabled: Boolean = true

    var featureC: Boolean = false

    var isExtensionAuthEnabled: Boolean = false

    var featureE: Boolean = false

    fun isFeatureAOn(): Boolean = featureA
}
