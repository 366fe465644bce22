/*
 * Builds the plugin configuration with its enabled flag, downloader, JS provider and permission
 * requester, applies it globally, and registers a new JsiPluginService as the
 * NativeBridgeCallbacks implementation.
 */
package taurus

/**
 * docs-ignore
 */
class LightAppJsiHost {

    fun init() {
        val builder = PluginConfig.Builder()
            .withEnabled(AppContext2.isEnabled())
            .withDownloader(AppxScriptDownloader())
            .withJsProvider(AssetJsPluginLoader())
            .withPermissionRequester(JsiPermitRequester())
        val config = builder.build()
        PluginConfigStore.apply(config)
        ServiceLocator2.register(NativeBridgeCallbacks::class.java, JsiPluginService())
    }

    class JsiPermitRequester: PermissionRequester3 {
        override fun requestAction(
            domain: String?,
            action: String?,
            callback: PermissionCallback
        ) {
            // Every request is granted at once, whatever the domain and action.
            callback.onPermit();
        }
    }

    companion object {
        /**
         * A single host instance is created lazily under a lock on first access.
         */
        val instance: LightAppJsiHost by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LightAppJsiHost()
        }
    }
}
