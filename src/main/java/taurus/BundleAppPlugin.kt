/*
 * A plugin that forwards host lifecycle stages to a BundleLifecycleCallback, passing along the
 * bundle applications accepted by an optional filter. onStart maps to attach-base-context, onStop
 * to pre-create, and onDestroy to create, after which onDestroy asks BundleManager to report
 * bundle info. The application list comes from the abstract getApplications slot and is fetched
 * once, then cached. The host defaults to BundleLifecycleDispatcher when none is set.
 */
package taurus

import android.content.Context
import com.alibaba.android.dingtalk.bundle.BundleApplication
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot

@RegisterPlugin(value = "bundle_extensions", cacheType = PluginCacheType.CACHE)
abstract class BundleAppPlugin {
    companion object {
        val instance: BundleAppPlugin
            get() = KeyValueStore2.getInstance().getService(BundleAppPlugin::class.java)
    }

    private var applications: List<BundleApplication>? = null // 宿主所有的业务应用对象
    private var filter: AppFilter? = null // 业务应用过滤接口，如果为 null 表示不过滤
    private var host: BundleLifecycleCallback? = null // 宿主生命周期代理，如果为 null 表示用默认实现

    fun setFilter(filter: AppFilter?) {
        this.filter = filter
    }

    fun onStart(context: Context) {
        requireHost().onAttachBaseContext(getFilteredApplications())
    }

    fun onStop(context: Context) {
        requireHost().onApplicationPreCreate(getFilteredApplications())
    }

    fun onDestroy(context: Context) {
        requireHost().onApplicationCreate(getFilteredApplications())

        BundleManager.getInstance().reportBundleInfo()
    }

    @Slot("getApplications")
    abstract fun getApplications(): List<BundleApplication>

    /**
     * After the first call the cached list is reused, so later getApplications results are not
     * picked up. Each call returns a new filtered list, which leaves the cache untouched.
     */
    private fun getFilteredApplications(): List<BundleApplication> {
        if (applications == null) {
            applications = getApplications()
        }
        // Falls back to an empty list, so the filter below never runs on null and the following !!
        // cannot fail.
        if (applications == null) {
            applications = ArrayList(0)
        }
        val filtered = applications?.filterTo(mutableListOf()) { accepts(it) }
        return filtered!!
    }

    private fun accepts(application: BundleApplication): Boolean {
        // With no filter set, every application is accepted.
        return filter?.accept(application) ?: true
    }

    fun setHost(host: BundleLifecycleCallback?) {
        this.host = host
    }

    private fun requireHost(): BundleLifecycleCallback {
        if (host == null) {
            // The default dispatcher is created once and kept. A later setHost call replaces it.
            host = BundleLifecycleDispatcher()
        }
        return host!!
    }

    /**
     * 业务应用过滤接口
     */
    interface AppFilter {
        /**
         * 判断当前的应用是否需要分发
         */
        fun accept(application: BundleApplication): Boolean
    }
}
