/*
 * Exposes app-wide feature switches read from a ConfigReader2 found through ServiceLocator2, each
 * with a fallback for when the reader is missing. Four switches memoize their first looked-up
 * value in nullable fields for the rest of the process. The others query the reader on every call
 * and so follow config changes. Some defaults are fixed at true; others follow
 * AppContext2.isDebugBuild(), so debug builds enable them unless config says otherwise.
 */
package taurus

/**
 * App 配置开关工具类
 *
 */
object AppConfigSwitches {

    private const val TAG = "AppConfigUtil"

    // 缓存配置值
    private var launchOptimizeCache: Boolean? = null
    private var fixXposedCache: Boolean? = null
    private var virtualAppCache: Boolean? = null
    private var h5LeakCache: Boolean? = null

    /**
     * 启动优化开关
     */
    @JvmStatic
    fun isLaunchOptimizeEnabled(): Boolean {
        // null means not yet read. If the reader is absent the field stays null, so a later call
        // retries the lookup while this call returns true.
        if (launchOptimizeCache == null) {
            val config = ServiceLocator2.get(ConfigReader2::class.java)
            // Once stored, the value is fixed until the process restarts, and later config changes
            // are not seen.
            launchOptimizeCache = config?.getBoolean("enable_launch_optimize", true)
        }
        return launchOptimizeCache ?: true
    }

    /**
     * 首页导航优化
     */
    @JvmStatic
    fun isOptimizeHomeNavigatorEnabled(): Boolean {
        val config = ServiceLocator2.get(ConfigReader2::class.java)
        // This switch is read on every call, unlike the cached ones, so a config update takes
        // effect at once.
        return config?.getBoolean("enable_optimize_home_navigator", true) ?: true
    }

    /**
     * 崩溃补丁配置
     */
    @JvmStatic
    fun getCrashBandageSettings(): String {
        val config = ServiceLocator2.get(ConfigReader2::class.java)
        // Returns an empty string both when the key is unset and when the reader is absent.
        return config?.getString("crash_bandage_settings", "") ?: ""
    }

    /**
     * 是否启用崩溃补丁
     */
    @JvmStatic
    fun isCrashBandageEnabled(): Boolean {
        val config = ServiceLocator2.get(ConfigReader2::class.java)
        return config?.getBoolean("crash_bandage_settings", true) ?: true
    }

    /**
     * 修复 security key 为空的异常
     */
    @JvmStatic
    fun isSecurityKeyEmptyFixEnabled(): Boolean {
        val config = ServiceLocator2.get(ConfigReader2::class.java)
        return config?.getBoolean("fix_security_key_empty_exception", true) ?: true
    }

    /**
     * 修复 xposed 框架安全问题
     */
    @JvmStatic
    fun isXposedSecurityFixEnabled(): Boolean {
        if (fixXposedCache == null) {
            val config = ServiceLocator2.get(ConfigReader2::class.java)
            // The default and the fallback both follow the build type: true in debug builds and
            // false otherwise, unless config sets the key.
            fixXposedCache = config?.getBoolean("fix_xposed_security_exception", AppContext2.isDebugBuild())
        }
        return fixXposedCache ?: AppContext2.isDebugBuild()
    }

    /**
     * 修复 connectivity 安全问题
     */
    @JvmStatic
    fun isConnectivitySecurityFixEnabled(): Boolean {
        val config = ServiceLocator2.get(ConfigReader2::class.java)
        return config?.getBoolean("fix_connectivity_security_exception", true) ?: true
    }

    /**
     * 虚拟 App 检测
     */
    @JvmStatic
    fun isVirtualAppCheckEnabled(): Boolean {
        if (virtualAppCache == null) {
            val config = ServiceLocator2.get(ConfigReader2::class.java)
            virtualAppCache = config?.getBoolean("enable_check_virtual_app", AppContext2.isDebugBuild())
        }
        return virtualAppCache ?: AppContext2.isDebugBuild()
    }

    /**
     * H5 内存泄露优化
     */
    @JvmStatic
    fun isH5MemoryLeakFixEnabled(): Boolean {
        if (h5LeakCache == null) {
            val config = ServiceLocator2.get(ConfigReader2::class.java)
            h5LeakCache = config?.getBoolean("enable_fix_h5_memory_leak", true)
        }
        return h5LeakCache ?: true
    }

    /**
     * 隐私合规优化
     */
    @JvmStatic
    fun isPrivacyComplianceEnabled(): Boolean {
        val config = ServiceLocator2.get(ConfigReader2::class.java)
        return config?.getBoolean("enable_privacy_compliance", AppContext2.isDebugBuild()) ?: AppContext2.isDebugBuild()
    }

    // 占位方法
    @JvmStatic
    private fun emptyHookOne(): Unit {}

    @JvmStatic
    private fun emptyHookTwo(): Unit {}

    @JvmStatic
    private fun emptyHookThree(): Unit {}

    @JvmStatic
    private fun emptyHookFour(): Unit {}

}
