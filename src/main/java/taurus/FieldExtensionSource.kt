/*
 * Loads field extensions when registered, either from the local cache or by clearing that cache,
 * based on a boolean config flag. The flag defaults to true when the config service or the value
 * is missing. A private listener then reacts to app state events: type 1 starts an asynchronous
 * server fetch and type 3 clears the cache. FieldCacheManager holds the state that both paths act
 * on.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.config.ConfigService

/**
 * description：字段扩展来源
 */
@RegisterPlugin("taurus_field_extension_source")
open class FieldExtensionSource : ExtensionSource {

    private val cacheListener: FieldExtensionCacheListener = FieldExtensionCacheListener()

    override fun register(injector: ExtensionInjector) {
        // A missing config service gives null here, and the elvis check below treats null as
        // enabled.
        val enable: Boolean? = ServiceLocator2.getService(ConfigService::class.java)?.getBooleanConfig("app_config", LOCAL_CACHE_CONFIG_KEY, true)
        if (enable?:true) {
            FieldCacheManager.injectByCache()
        } else {
            ExtensionLogger2.info(TAG, "clear local field extension cache!")
            FieldCacheManager.clearAll()
        }
        ServiceLocator2.unregisterListener(AppStateEvent::class.java, cacheListener)
        ServiceLocator2.registerListener(AppStateEvent::class.java, cacheListener)
    }

    private class FieldExtensionCacheListener : MessageListener2<AppStateEvent> {
        override fun onMessage(msg: AppStateEvent?) {
            // A null message passes the cast and is ignored, but a non-null message of another
            // type throws ClassCastException.
            onCacheEvent(msg as AppStateEvent?)
        }

        fun onCacheEvent(event: AppStateEvent?) {
            if (event == null) {
                return
            }
            if (event.getType() == 1) {
                FieldCacheManager.injectByServerAsync()
            } else if (event.getType() == 3) {
                FieldCacheManager.clearAll()
            }
        }
    }

    companion object {

        private const val TAG = "FieldExtensionSource"
        private const val LOCAL_CACHE_CONFIG_KEY = "enable_field_extension_local_cache"
    }
}
