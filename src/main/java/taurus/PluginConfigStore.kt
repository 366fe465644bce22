/*
 * Keeps process-wide plugin settings in one object. Values arrive mainly through apply; the JS
 * provider and permission requester can also be set directly.
 */
package taurus

/**
 * 插件配置存储
 */
object PluginConfigStore {

    /**
     * Neither downloader has a setter, so apply is the only way to change them.
     */
    private var downloader: PluginDownloader? = null

    private var fallbackDownloader: PluginDownloader? = null

    private var jsProvider: PluginJsProvider? = null

    private var permissionRequester: PermissionRequester3? = null

    private var enabled: Boolean = false

    fun getDownloader(): PluginDownloader? = downloader

    fun getFallbackDownloader(): PluginDownloader? = fallbackDownloader

    fun setJsProvider(jsProvider: PluginJsProvider?) {
        this.jsProvider = jsProvider
    }

    fun getJsProvider(): PluginJsProvider? = jsProvider

    fun setPermissionRequester(permissionRequester: PermissionRequester3?) {
        this.permissionRequester = permissionRequester
    }

    fun getPermissionRequester(): PermissionRequester3? = permissionRequester

    fun isEnabled(): Boolean = enabled

    /**
     * A null config is ignored. enabled is always overwritten, even with false, but each
     * collaborator is replaced only by a non-null value. A config cannot clear an existing
     * downloader back to null.
     */
    fun apply(config: PluginConfig?) {
        if (config == null) {
            return
        }
        enabled = config.isEnabled()
        if (config.getFallbackDownloader() != null) {
            fallbackDownloader = config.getFallbackDownloader()
        }
        if (config.getDownloader() != null) {
            downloader = config.getDownloader()
        }
        if (config.getPermissionRequester() != null) {
            permissionRequester = config.getPermissionRequester()
        }
        if (config.getJsProvider() != null) {
            jsProvider = config.getJsProvider()
        }
    }
}
