/*
 * Holds the process-wide LemonConfigSource singleton and picks the source once, when the instance
 * is first created. The main process reads through CachedLemonSource, and any other process
 * through ProviderLemonSource.
 */
package taurus

/**
 * Lemon配置持有者
 * 
 * 根据当前进程选择合适的Lemon配置数据源：
 * - 主进程：使用CachedLemonSource
 * - 非主进程：使用ProviderLemonSource通过ContentProvider获取数据
 */
class LemonConfigHolder private constructor() {
    
    /**
     * The process check runs only at construction. A source assigned later replaces it without any
     * check, and clearCache has an effect only while the source is a CachedLemonSource.
     */
    var lemonSource: LemonConfigSource = run {
        val context = AppContextProvider.getContext()
        if (LemonModeChecker.isMainProcess(context)) {
            // 主进程，直接访问
            CachedLemonSource()
        } else {
            // 非主进程，通过Provider访问
            ProviderLemonSource()
        }
    }
    
    /**
     * 清除配置缓存
     */
    fun clearCache() {
        (lemonSource as? CachedLemonSource)?.clearCache()
    }
    
    companion object {
        /**
         * LemonConfigHolder单例
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LemonConfigHolder() }
    }
}
