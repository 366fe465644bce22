/*
 * Implements the extension service by delegation. Slot listeners go to the shared group manager,
 * wrapped in SlotListenerAdapter. Field lookups and the dynamic switch go to FieldCacheManager.
 * Both update calls run as Runnable tasks on a background executor. Those calls return at once,
 * and their outcome arrives later through the callback.
 */
package taurus

import com.alibaba.android.dingtalk.extension.action.EpAction
import com.alibaba.dinggov.util.ThreadPool

class DynamicExtensionServiceImpl : DynamicExtensionService {


    /**
     * Each listener is wrapped so the manager receives its own SlotListener type. releaseContainer
     * later removes every listener stored under the same container id.
     */
    override fun registerSlotListener(containerId: String, slotId: String, listener: SlotListener2) {
        ExtensionGroupManager.getInstance().addContainerListener(containerId, slotId, SlotListenerAdapter(listener))
    }


    override fun releaseContainer(containerId: String) {
        ExtensionGroupManager.getInstance().removeContainerListeners(containerId)
    }

    /**
     * A Prototype extension supplies its code directly. Otherwise the name of the bundle holding
     * the extension's class is used, and an empty string means neither was found.
     */
    override fun getExtensionCode(extension: EpAction): String {

        if (extension is Prototype) {
            return extension.getCode()
        }

        val bundle: BundleHandle? = BundleManager.getInstance().findBundleByExtension(extension.javaClass)
        val bundleName = bundle?.id ?: ""

        if (bundleName.isNotEmpty()) {
            return bundleName
        }

        return ""
    }

    override fun isDynamicEnabled(): Boolean {
        return FieldCacheManager.injectByServer(true)
    }

    /**
     * 更新导航栏信息
     *
     * @param extensionPointId 扩展点ID
     * @param defaultNavigationItemIds 默认导航项ID
     * @param extendNavigationItemIds 扩展导航项ID
     * @param callback 回调
     */
    override fun updateNavigationBusinessFields(
        extensionPointId: String,
        defaultNavigationItemIds: List<String>,
        extendNavigationItemIds: List<String>,
        callback: ResultCallback<Boolean>
    ) {
        ThreadPool.getInstance().getBackgroundExecutor().execute(
            NavigationUpdateTask(
                defaultNavigationItemIds,
                extendNavigationItemIds,
                callback,
                extensionPointId
            )
        )
    }

    /**
     * 更新业务字段信息
     *
     * @param extensionPointId 扩展点ID
     * @param callback 回调
     */
    override fun updateExtensionPoint(extensionPointId: String, callback: ResultCallback<Boolean>) {
        ThreadPool.getInstance().getBackgroundExecutor().execute(ExtensionPointCheckTask(extensionPointId, callback))
    }

    override fun getExtensionPointMap(extensionPointId: String): Map<String, String> {
        // An unknown extension point id gives a new empty map rather than null.
        return FieldCacheManager.fieldConfigs[extensionPointId] ?: HashMap()
    }

    companion object {
        private const val TAG: String = "DynamicExtensionServiceImpl"
    }
}
