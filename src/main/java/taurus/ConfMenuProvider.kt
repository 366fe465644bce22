package taurus

import com.alibaba.android.teleconf.mozi.panel.DeviceMode
import com.alibaba.android.teleconf.mozi.panel.control.common.MenuShowType
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu

/**
 * 会中菜单能力抽象
 * UI能力接入定制
 */
interface ConfMenuProvider {

    /**
     * 获取业务菜单映射
     */
    fun getMenuHandlers(): Map<ConfMenu.Menu, MenuItemProvider>

    /**
     * 创建menu
     */
    fun createMenu(
        menuType: ConfMenu.Menu,
        showType: MenuShowType,
    ): BaseMenuItem

    /**
     * 获取影藏的menu
     */
    fun getHiddenMenus(): List<ConfMenu.Menu>?

    /**
     * 获取菜单的高度比例
     */
    fun getMenuHeightRatio(): Float

    /**
     * 获取基础功能视图
     */
    fun getBaseItems(): List<BaseInflatedView>?

    /**
     * 获取高级功能视图
     */
    fun getAdvancedItems(): List<BaseInflatedView>?

    /**
     * 获取菜单的宽度
     */
    fun getMenuWidthRatio(): Float

    /**
     * 获取设备模式（手机、平板）
     */
    fun getDeviceMode(): DeviceMode
}
