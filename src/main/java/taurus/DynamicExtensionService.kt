package taurus

import com.alibaba.android.dingtalk.extension.action.EpAction

/**
 * 动态扩展点服务
 */
interface DynamicExtensionService {
    /**
     * 获取动态扩展卡片Code
     */
    fun getExtensionCode(extension: EpAction): String

    /**
     * 注册Slot监听
     */
    fun registerSlotListener(containerId: String, slotId: String, listener: SlotListener2)

    /**
     * 释放容器, 取消所有Slot监听
     */
    fun releaseContainer(containerId: String)

    /**
     * 更新导航栏信息
     *
     * @param extensionPointId 扩展点ID
     * @param defaultNavigationItemIds 默认导航项ID
     * @param extendNavigationItemIds 扩展导航项ID
     * @param callback 回调
     */
    fun updateNavigationBusinessFields(
        extensionPointId: String,
        defaultNavigationItemIds: List<String>,
        extendNavigationItemIds: List<String>,
        callback: ResultCallback<Boolean>
    )

    /**
     * 更新业务字段信息
     *
     * @param extensionPointId 扩展点ID
     * @param callback 回调
     */
    fun updateExtensionPoint(extensionPointId: String, callback: ResultCallback<Boolean>)


    /**
     * 是否动态插件
     */
    fun isDynamicEnabled(): Boolean

    /**
     * 获取缓存的扩展点信息
     *
     * @return 业务字段
     */
    fun getExtensionPointMap(extensionPointId: String): Map<String, String>
}
