/*
 * The registry of services offered to extension bundles. BundleManager fills it at start: the
 * services declared by third-party bundles go to serviceList, the built-in ones to serviceMap
 * keyed by service type. checkAuth tells whether a bundle holds the permissions the type's entry
 * requires; createService builds an instance through the app's plugin store
 * (BundleHandle.createService) and hands it the bundle id before its init.
 */
package taurus

import com.alibaba.android.dingtalk.extension.service.IService
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ServiceRegistry2 private constructor() {

    val serviceList: MutableList<ServiceEntry> = CopyOnWriteArrayList()

    val serviceMap: MutableMap<Class<IService>, ServiceEntry> = ConcurrentHashMap()

    companion object {
        private val registry by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ServiceRegistry2() }

        @JvmStatic
        fun getInstance(): ServiceRegistry2 = registry
    }

    private fun findEntry(serviceClass: Class<*>): ServiceEntry? =
        serviceMap[serviceClass] ?: serviceList.firstOrNull { it.serviceClass == serviceClass }

    /**
     * A type without an entry, or whose entry requires nothing, is open to every bundle;
     * otherwise the bundle must hold each required permission.
     */
    fun checkAuth(bundleContext: ExtensionContext, serviceClass: Class<*>): Boolean {
        val entry = findEntry(serviceClass) ?: return true
        return entry.requiredPermissions.all { bundleContext.hasPermission(it) }
    }

    /**
     * Returns null when no plugin is registered for the type. An OpenService learns the id of
     * the bundle it serves (empty for the host) before init runs.
     */
    fun <T : IService> createService(bundleContext: ExtensionContext?, serviceClass: Class<T>): T? =
        BundleHandle.createService(bundleContext?.id.orEmpty(), serviceClass)

    fun <T : IService> getService(serviceClass: Class<T>): T? = createService(null, serviceClass)
}
