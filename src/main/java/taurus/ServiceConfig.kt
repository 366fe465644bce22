/*
 * Bundles the service collaborators and an enabled flag, filled from a ServiceConfigBuilder at
 * build time. The collaborators are main and fallback resource downloaders, a JS fetcher and an
 * action requester. Only enabled stays mutable afterwards. ServiceConfigStore.apply copies these
 * values into the shared store.
 */
package taurus

/**
 * 服务配置类
 */
class ServiceConfig private constructor(builder: ServiceConfigBuilder) {

    private val downloader: ResourceDownloader? = builder.getDownloader()

    private val fallbackDownloader: ResourceDownloader? = builder.getFallbackDownloader()

    private val jsFetcher: JsFetcher? = builder.getJsFetcher()

    private val actionRequester: ActionRequester? = builder.getActionRequester()

    /**
     * The only var here. setEnabled can change it after build, and the store reads whatever it
     * holds when apply runs.
     */
    private var enabled: Boolean = builder.isEnabled()

    fun getDownloader(): ResourceDownloader? = downloader

    fun getFallbackDownloader(): ResourceDownloader? = fallbackDownloader

    fun getJsFetcher(): JsFetcher? = jsFetcher

    fun getActionRequester(): ActionRequester? = actionRequester

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean = enabled

    /**
     * Builder
     */
    class ServiceConfigBuilder {

        private var downloader: ResourceDownloader? = null

        private var fallbackDownloader: ResourceDownloader? = null

        private var jsFetcher: JsFetcher? = null

        private var actionRequester: ActionRequester? = null

        /**
         * All collaborators stay null and enabled stays false until set.
         */
        private var enabled: Boolean = false

        fun getDownloader(): ResourceDownloader? = downloader

        fun setDownloader(downloader: ResourceDownloader?) {
            this.downloader = downloader
        }

        fun getFallbackDownloader(): ResourceDownloader? = fallbackDownloader

        fun setFallbackDownloader(fallbackDownloader: ResourceDownloader?) {
            this.fallbackDownloader = fallbackDownloader
        }

        fun getJsFetcher(): JsFetcher? = jsFetcher

        fun setJsFetcher(jsFetcher: JsFetcher?) {
            this.jsFetcher = jsFetcher
        }

        fun getActionRequester(): ActionRequester? = actionRequester

        fun setActionRequester(actionRequester: ActionRequester?) {
            this.actionRequester = actionRequester
        }

        fun isEnabled(): Boolean = enabled

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        /**
         * Chaining form of setDownloader. Every with method assigns its field and returns the same
         * builder.
         */
        fun withDownloader(downloader: ResourceDownloader?): ServiceConfigBuilder {
            this.downloader = downloader
            return this
        }

        fun withFallbackDownloader(fallbackDownloader: ResourceDownloader?): ServiceConfigBuilder {
            this.fallbackDownloader = fallbackDownloader
            return this
        }

        fun withJsFetcher(jsFetcher: JsFetcher?): ServiceConfigBuilder {
            this.jsFetcher = jsFetcher
            return this
        }

        fun withActionRequester(actionRequester: ActionRequester?): ServiceConfigBuilder {
            this.actionRequester = actionRequester
            return this
        }

        fun withEnabled(enabled: Boolean): ServiceConfigBuilder {
            this.enabled = enabled
            return this
        }

        /**
         * The constructor reads each value from the builder once, so the built config is detached
         * from later builder changes.
         */
        fun build(): ServiceConfig {
            return ServiceConfig(this)
        }
    }
}
