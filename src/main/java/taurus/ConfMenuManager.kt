/*
 * Keeps per-session state for the meeting's bottom menu bar: which menus are shown, which ones
 * needed a new item, and the device mode read at bind time. computeMenus picks a source list
 * (provider override, rooms, full or compact), drops unavailable menus and trims the list to fit
 * the bar width. applyTabs then reconciles the caller's tab list with that result and rewrites
 * selectedMenus. Item width and padding come from a ConfMenuProvider registered in BeanContext
 * when one exists, otherwise from the companion constants.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.panel.DeviceMode
import com.alibaba.android.teleconf.mozi.panel.control.common.MenuShowType
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu.Menu

/**
 * 会议管理器，管理会中用于保存上下文相关的临时数据
 *
 */
class ConfMenuManager : SessionExtra() {
    // 完整菜单项：麦克风、视频、安全、添加参会人、参会人、共享、云录制、更多
    private val phoneFullMenus = listOf(Menu.Mute, Menu.Camera, Menu.Safe, Menu.Invite, Menu.Member, Menu.Share, Menu.CloudRecord, Menu.More)

    // 精简菜单项：麦克风、视频、参会人、共享、更多
    private val phoneCompactMenus = listOf(Menu.Mute, Menu.Camera, Menu.Member, Menu.Share, Menu.More)

    // 硬会端菜单项：麦克风、视频、添加参会人、参会人、共享、云录制、切换布局、设置
    private val roomsMenus = listOf(Menu.Mute, Menu.Camera, Menu.Invite, Menu.Member, Menu.Share, Menu.CloudRecord, Menu.SwitchLayout, Menu.Setting)

    /**
     * 获取视图上已选中的菜单项
     */
    private val selectedMenus = mutableListOf<ConfMenu.Menu>()
    /**
     * 获取视图上未显示的隐藏菜单项
     */
    private val hiddenMenus = mutableListOf<ConfMenu.Menu>()
    /**
     * 获取用户面板类型
     */
    private var deviceMode: DeviceMode = DeviceMode.PHONE

    /**
     * deviceMode is read once here; without a registered ConfMenuProvider it stays PHONE, so
     * getMenuSource chooses between the phone lists.
     */
    override fun onBind(confSession: IConfSession) {
        super.onBind(confSession)
        BeanContext.get(ConfMenuProvider::class.java)?.run {
            deviceMode = getDeviceMode()
        }
    }

    /**
     * 根据类型创建对应的 tab 对象
     */
    private fun createTabItem(menu: ConfMenu.Menu): BaseMenuItem {
        return MenuItemFactory.create(menu, MenuShowType.BOTTOM)
    }


    /**
     * Duplicates are ignored, so each menu appears at most once in selectedMenus.
     */
    fun addSelectedMenu(menu: ConfMenu.Menu) {
        if (!selectedMenus.contains(menu)) {
            selectedMenus.add(menu)
        }
    }

    fun getSelectedMenus() = selectedMenus

    /**
     * 获取未选择的菜单
     */
    fun getAvailableMenus() = Menu.values().toMutableList().apply {
        // Starts from every Menu value, removes the selected ones, keeps those
        // ConfMenu.isAvailable allows for this session, and orders them by enum ordinal through
        // compareMenus.
        removeAll(getSelectedMenus())
    }.filter {
        ConfMenu.isMenuAvailable(it, session)
    }.sortedWith(Comparator { first, second ->
        compareMenus(first, second)
    }).toMutableList().apply {
        // With more than 12 entries, a Setting already in the list is moved to index 11 and so
        // becomes the 12th item; for example, 15 menus put Setting at position 12 of 15.
        if (this.size > 12) {
            if (this.remove(Menu.Setting)) {
                this.add(11, Menu.Setting)
            }
        }
    }

    /**
     * 获取视图上可见的基本功能项
     */
    fun getPrimaryTabs() = BeanContext.get(ConfMenuProvider::class.java)?.getBaseItems()

    /**
     * 获取视图上可见的高级功能项
     */
    fun getSecondaryTabs() = BeanContext.get(ConfMenuProvider::class.java)?.getAdvancedItems()

    /**
     * 判断菜单项是否为已选中
     */
    fun isMenuSelected(menu: ConfMenu.Menu) = selectedMenus.contains(menu)

    fun updateTabs(session: IConfSession?, width: Float, centerTabsList: MutableList<BaseMenuItem>, isPad: Boolean) {
        applyTabs(session, width, centerTabsList, isPad)
    }

    private fun applyTabs(session: IConfSession?, width: Float, tabs: MutableList<BaseMenuItem>, isPad: Boolean) {
        computeMenus(session, width, isPad).run {
            val newTabs = mutableListOf<BaseMenuItem>()
            // hiddenMenus is rebuilt on every call and ends up holding only the menus that had no
            // existing tab and needed a newly created item.
            hiddenMenus.clear()
            forEach { menu ->
                tabs.firstOrNull {
                    it.menu == menu
                }?.apply {
                    newTabs += this
                } ?: let {
                    val tab = createTabItem(menu)
                    newTabs += tab
                    hiddenMenus += menu
                }
            }
            // remove need remove ones
            tabs.removeAll(newTabs)
            // After reused tabs are removed, the tabs left over are no longer part of the bar;
            // each one still shown gets onHide before the list is replaced.
            tabs.forEach {
                if (it.isMenuShown()) {
                    it.onHide()
                }
            }
            // update tabs
            tabs.clear()
            // The caller's list is changed in place and now holds exactly the computed menus, in
            // computed order.
            tabs += newTabs
            // update selected menus
            selectedMenus.clear()
            // selectedMenus mirrors the last computed list, which is what hasMenuChanged compares
            // against.
            selectedMenus += this
        }
    }

    /**
     * 根据屏幕宽度，自动计算可见的控制点
     */
    private fun computeMenus(session: IConfSession?, width: Float, isPad: Boolean): MutableList<ConfMenu.Menu> {
        val menus = mutableListOf<Menu>()
        // The item width is in dp and is converted to px so it can be compared with the width
        // argument.
        val itemWidth = ActivityUtils.dipToPx(null, getItemWidth(isPad))
        getMenuSource(isPad).forEach { menu ->
            if (ConfMenu.isMenuAvailable(menu, session)) {
                menus += menu
            }
        }

        // 菜单项总宽度
        var menuWidth = menus.size * itemWidth
        // 实际可展示的宽度
        val deviceWidth = availableWidth(width)
        // On a pad, if the full list doesn't fit, the compact phone list is tried before any
        // trimming.
        if (isPad && deviceWidth < menuWidth) {
            menus.clear()
            phoneCompactMenus.forEach { menu ->
                if (ConfMenu.isMenuAvailable(menu, session)) {
                    menus += menu
                }
            }
            menuWidth = menus.size * itemWidth
        }
        // 如果当前展示的按钮宽度大于可展示宽度，则从倒数第二项开始逐个隐藏
        if (deviceWidth < menuWidth) {
            var size = menus.size
            while (size >= 2 && deviceWidth < menuWidth) {
                // Removing at size - 2 keeps the last menu and drops the others from the end
                // backwards. For example, 5 menus at 100px each with 420px available: 500 > 420,
                // so index 3 is removed, and 400 fits, leaving the first three plus the last. The
                // loop stops at one menu even if that still does not fit.
                menus.removeAt(menus.size - 2)
                size -= 1
                menuWidth = size * itemWidth
            }
        }
        return menus
    }

    private fun availableWidth(width: Float): Float {
        // A width of zero or less is returned unchanged, so it is below any non-empty menuWidth
        // and computeMenus trims down to a single menu.
        if (width <= 0F) return width
        // The padding is subtracted once for each side.
        return width - getBottomPadding() * 2
    }

    /**
     * 屏幕尺寸发生变化时，判断菜单总数是否改变。
     *
     * @return 为 `true` 时标识需要重新调用 [updateTabs] 更新会中内部缓存。
     */
    fun hasMenuChanged(session: IConfSession?, width: Float, isPad: Boolean): Boolean {
        // Only the counts are compared, so a different set of menus with the same size reports no
        // change.
        return computeMenus(session, width, isPad).size != selectedMenus.size
    }

    /**
     * True when the provider gives a non-empty base or advanced list; false when no provider is
     * registered.
     */
    fun hasTabs(): Boolean = BeanContext.get(ConfMenuProvider::class.java)?.run {
        !getBaseItems().isNullOrEmpty() || !getAdvancedItems().isNullOrEmpty()
    } ?: false

    /**
     * 获取底部 Bar 容器的 Padding 宽度
     */
    fun getBottomPadding(): Float = BeanContext.get(ConfMenuProvider::class.java)?.getMenuWidthRatio() ?: 0F

    /**
     * 获取 Bar 上按钮的宽度
     */
    fun getItemWidth(isPad: Boolean): Float = BeanContext.get(ConfMenuProvider::class.java)?.getMenuHeightRatio().takeIf {
        (it ?: 0F) > 0F
    } ?: if (isPad) LARGE_ITEM_WIDTH else SMALL_ITEM_WIDTH
        
    /**
     * 获取用户面板类型
     */
    fun getDeviceMode() = deviceMode

    /**
     * A non-empty getHiddenMenus list from the provider overrides the built-in lists; the local
     * name hides the field of the same name. Rooms mode wins over isPad; a pad gets the full list
     * and a phone the compact one.
     */
    private fun getMenuSource(isPad: Boolean) = BeanContext.get(ConfMenuProvider::class.java)?.run {
        val hiddenMenus = getHiddenMenus()
        if (hiddenMenus.isNullOrEmpty()) null else hiddenMenus
    } ?: when {
        deviceMode == DeviceMode.ROOMS -> roomsMenus
        isPad -> phoneFullMenus
        else -> phoneCompactMenus
    }

    /**
     * 获取当前视图上未显示的所有隐藏菜单项
     */
    fun getHiddenMenus() = hiddenMenus

    /**
     * 清空缓存（空实现）
     */
    fun clearCache() {}

    companion object {
        const val TAG = "ConfReminderManager"
        /**
         * These are the dp widths getItemWidth falls back to when the provider gives no positive
         * value: 78 on a pad, 56 otherwise.
         */
        const val LARGE_ITEM_WIDTH = 78f
        const val SMALL_ITEM_WIDTH = 56f
        const val DEFAULT_WIDTH = 120f
        /**
         * The cast yields null when getExtra returns null.
         */
        fun getInstance(session: IConfSession?) = SessionExtra.getExtra(session, ConfMenuManager::class.java) as ConfMenuManager?
        private fun compareMenus(menu: Menu, menu1: Menu) = menu.ordinal - menu1.ordinal
    }
}
