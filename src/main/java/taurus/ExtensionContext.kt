/*
 * A per-extension runtime context that records an extension's declared services, permissions,
 * event subscriptions, extension points and API names, and answers permission, registration and
 * enablement queries against them. Service lookup goes to BundleManager with this context's id.
 * Native API calls go to NativeApiService when it resolves, and otherwise fall back to an error
 * callback or the superclass. Enablement lives in concurrent maps keyed by extension id or event
 * name, and a missing key counts as enabled. The other collections are plain ArrayLists.
 */
package taurus

import android.app.Application
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.android.dingtalk.extension.api.ApiRequest
import com.alibaba.android.dingtalk.extension.api.ApiResponse
import com.alibaba.android.dingtalk.extension.event.EventReceiver
import com.alibaba.android.dingtalk.extension.service.IService
import com.alibaba.android.dingtalk.extension.service.NativeApiService
import java.util.concurrent.ConcurrentHashMap

/**
 * 扩展使用的上下文
 */
class ExtensionContext(
    context: Application,
    id: String,
    val official: Boolean
) : BundleHandle(
    context = context,
    id = id
) {
    // 宿主扩展列表
    val hostExtensions = ArrayList<ServiceEntry>()

    // 服务扩展
    val serviceExtensions = ArrayList<ServiceEntry>()

    // 服务缓存
    val serviceCache = ConcurrentHashMap<Class<*>, IService>()

    // 已选中的权限列表
    val permissions = ArrayList<String>()

    val pluginList = ArrayList<PermissionItem>()

    // 事件订阅
    val subscriptionList = ArrayList<EventSubscription>()

    // 扩展点
    val extensionInfoList = ArrayList<ExtensionInfo>()

    // API 入口
    val apiEntryList = ArrayList<ApiEntry>()

    // 扩展生效状态
    val extensionEnabled = ConcurrentHashMap<String, Boolean>()

    // 事件生效状态
    val eventEnabled = ConcurrentHashMap<String, Boolean>()

    // 所有事件的名字
    val eventNames = ArrayList<String>()

    // 所有 API 的名字
    val apiNames = ArrayList<String>()

    /**
     * Resolves through the global BundleManager using this bundle's id, so lookups are scoped to
     * this extension.
     */
    override fun <T : IService> getService(clazz: Class<T>): T? {
        return BundleManager.getInstance().getService(id, clazz)
    }

    /**
     * 检查是否有权限
     */
    fun hasPermission(permission: String): Boolean = permission in permissions

    /**
     * Returns true when any declared entry's class is serviceClass itself or a supertype of it. An
     * empty serviceExtensions list yields false.
     */
    fun isServiceRegistered(serviceClass: Class<IService>): Boolean {
        for (entry in serviceExtensions) {
            if (entry.serviceClass.isAssignableFrom(serviceClass)) {
                return true
            }
        }
        return false
    }

    override fun invokeApiAsync(request: ApiRequest, callback: ApiCallback<ApiResponse>) {
        val service = getService(NativeApiService::class.java)
        if (service == null) {
            // A missing service is reported to the callback with code 1003 instead of being
            // thrown.
            callback.onException("1003", "NativeApiService null.")
        } else {
            service.invokeAsync(request, callback)
        }
    }

    override fun invokeApi(request: ApiRequest): ApiResponse {
        // The return inside run exits invokeApi itself. Control reaches the superclass fallback
        // only when the service is null.
        getService(NativeApiService::class.java)?.run {
            return invoke(request)
        }
        return super.invokeApi(request)
    }

    fun isEventEnabled(event: String): Boolean {
        // Events never set default to enabled, so only an explicit false disables one.
        return eventEnabled[event] ?: true
    }

    fun setEventEnabled(event: String, enabled: Boolean) {
        eventEnabled[event] = enabled
    }

    fun setExtensionEnabled(extensionId: String, enabled: Boolean) {
        // Ids that are not in extensionInfoList are ignored, so enablement can be recorded only
        // for declared extensions.
        val exist = extensionInfoList.find { it.extensionId == extensionId }
        exist?.run {
            extensionEnabled[exist.extensionId] = enabled
        }
    }

    /**
     * Unlike setExtensionEnabled, this changes every extension under the point. For example, two
     * ExtensionInfo entries with point "p" both receive the new value.
     */
    fun setExtensionPointEnabled(extensionPointId: String, enabled: Boolean) {
        extensionInfoList.forEach {
            if (it.extensionPointId == extensionPointId) {
                extensionEnabled[it.extensionId] = enabled
            }
        }
    }

    fun isExtensionEnabled(extensionId: String): Boolean {
        // Same default as events: an extension with no recorded state counts as enabled.
        return extensionEnabled[extensionId] ?: true
    }

    class ExtensionInfo(
        val extensionPointId: String,
        val extensionId: String,
        val implClass: Class<*>
    )

    class ApiEntry(
        val apiName: String,
        val isSubject: Boolean
    )

    class EventSubscription {
        var isEnabled = false
        var names = ArrayList<String>()
        var receiver: EventReceiver? = null
    }
}
