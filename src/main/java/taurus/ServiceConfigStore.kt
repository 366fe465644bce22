/*
 * Holds shared, process-wide service settings. apply merges a ServiceConfig into them, and the JS
 * fetcher and action requester also have direct setters.
 */
package taurus

/**
 * 服务配置存储
 */
object ServiceConfigStore {

    /**
     * Both downloaders change only through apply.
     */
    private var downloader: ResourceDownloader? = null

    private var fallbackDownloader: ResourceDownloader? = null

    private var jsFetcher: JsFetcher? = null

    private var actionRequester: ActionRequester? = null

    private var enabled: Boolean = false

    fun getDownloader(): ResourceDownloader? = downloader

    fun getFallbackDownloader(): ResourceDownloader? = fallbackDownloader

    fun setJsFetcher(jsFetcher: JsFetcher?) {
        this.jsFetcher = jsFetcher
    }

    fun getJsFetcher(): JsFetcher? = jsFetcher

    fun setActionRequester(actionRequester: ActionRequester?) {
        this.actionRequester = actionRequester
    }

    fun getActionRequester(): ActionRequester? = actionRequester

    fun isEnabled(): Boolean = enabled

    /**
     * Null input does nothing. enabled is replaced unconditionally, the other four only by
     * non-null values. A config built with only withEnabled(false) disables the store but leaves
     * every collaborator in place.
     */
    fun apply(config: ServiceConfig?) {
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
        if (config.getActionRequester() != null) {
            actionRequester = config.getActionRequester()
        }
        if (config.getJsFetcher() != null) {
            jsFetcher = config.getJsFetcher()
        }
    }
}
