/*
 * Base for bottom-bar menu items. It holds the menu type, the view id assigned during chain
 * layout, and a shown flag set by onShow and onHide, which also run the AttachLifecycle hooks when
 * a subclass implements them.
 */
package taurus

import com.alibaba.android.teleconf.mozi.panel.control.common.MenuShowType
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu

abstract class BaseMenuItem(
    menuType: ConfMenu.Menu,
    @get:JvmName("baseMenuShowType")
    protected val menuShowType: MenuShowType
) : BaseInflatedView() {

    val menu: ConfMenu.Menu = menuType
    private var viewId = -1
    private var isShown = false

    fun onShow() {
        if (this is AttachLifecycle) {
            this.onShowEvent()
        }
        isShown = true
    }

    fun onHide() {
        if (this is AttachLifecycle) {
            this.onHideEvent()
        }
        isShown = false
    }

    fun setViewId(viewId: Int) {
        this.viewId = viewId
        getItemView()?.id = viewId
    }

    fun getViewId(): Int = viewId

    fun isMenuShown(): Boolean = isShown
}
