/*
 * Holds one set of plugin collaborators plus an enabled flag, all copied from a Builder when build
 * is called. The collaborators are primary and fallback downloaders, a JS provider and a
 * permission requester. They are fixed after construction, while enabled can still change through
 * setEnabled. PluginConfigStore.apply later copies these values into the shared store.
 */
package taurus

/**
 * 插件配置类
 */
class PluginConfig private constructor(builder: Builder) {

    private val pluginDownloader: PluginDownloader? = builder.getDownloader()

    private val fallbackDownloader: PluginDownloader? = builder.getFallbackDownloader()

    private val jsProvider: PluginJsProvider? = builder.getJsProvider()

    private val permissionRequester: PermissionRequester3? = builder.getPermissionRequester()

    /**
     * A var, unlike the other fields, so the flag can be flipped after build and before the config
     * is applied.
     */
    private var enabled: Boolean = builder.isEnabled()

    fun getDownloader(): PluginDownloader? = pluginDownloader

    fun getFallbackDownloader(): PluginDownloader? = fallbackDownloader

    fun getJsProvider(): PluginJsProvider? = jsProvider

    fun getPermissionRequester(): PermissionRequester3? = permissionRequester

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean = enabled

    /**
     * Builder
     */
    class Builder {

        private var downloader: PluginDownloader? = null

        private var fallbackDownloader: PluginDownloader? = null

        private var jsProvider: PluginJsProvider? = null

        private var permissionRequester: PermissionRequester3? = null

        /**
         * An untouched builder produces a config with every collaborator null and enabled false.
         */
        private var enabled: Boolean = false

        fun getDownloader(): PluginDownloader? = downloader

        /**
         * The set methods return nothing. The matching with methods assign the same field and
         * return this, as in Builder().withDownloader(d).withEnabled(true).build().
         */
        fun setDownloader(downloader: PluginDownloader?) {
            this.downloader = downloader
        }

        fun getFallbackDownloader(): PluginDownloader? = fallbackDownloader

        fun setFallbackDownloader(fallbackDownloader: PluginDownloader?) {
            this.fallbackDownloader = fallbackDownloader
        }

        fun getJsProvider(): PluginJsProvider? = jsProvider

        fun setJsProvider(jsProvider: PluginJsProvider?) {
            this.jsProvider = jsProvider
        }

        fun getPermissionRequester(): PermissionRequester3? = permissionRequester

        fun setPermissionRequester(permissionRequester: PermissionRequester3?) {
            this.permissionRequester = permissionRequester
        }

        fun isEnabled(): Boolean = enabled

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        fun withDownloader(downloader: PluginDownloader?): Builder {
            this.downloader = downloader
            return this
        }

        fun withFallbackDownloader(fallbackDownloader: PluginDownloader?): Builder {
            this.fallbackDownloader = fallbackDownloader
            return this
        }

        fun withJsProvider(jsProvider: PluginJsProvider?): Builder {
            this.jsProvider = jsProvider
            return this
        }

        fun withPermissionRequester(permissionRequester: PermissionRequester3?): Builder {
            this.permissionRequester = permissionRequester
            return this
        }

        fun withEnabled(enabled: Boolean): Builder {
            this.enabled = enabled
            return this
        }

        /**
         * The constructor reads every field through the builder's getters once. Later builder
         * changes do not reach a config already built, and each call yields a new instance.
         */
        fun build(): PluginConfig {
            return PluginConfig(this)
        }
    }
}
