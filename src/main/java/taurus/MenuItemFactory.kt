/*
 * Creates menu items by type, preferring a ConfMenuProvider from BeanContext and otherwise
 * building a TextMenuItem.
 */
package taurus

import com.alibaba.android.teleconf.mozi.panel.control.common.MenuShowType
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu

class MenuItemFactory {

    companion object {

        @JvmStatic
        fun ordinalOf(type: ConfMenu.Menu?): Int {
            return type?.ordinal ?: -1
        }

        @JvmStatic
        fun create(menuType: ConfMenu.Menu, showType: MenuShowType = MenuShowType.DEFAULT): BaseMenuItem {
            val provider = BeanContext.get(ConfMenuProvider::class.java)
            if (provider != null) {
                return provider.createMenu(menuType, showType)
            }
            return TextMenuItem(menuType, showType)
        }

        @JvmStatic
        fun menuOf(index: Int): BaseMenuItem {
            return create(ConfMenu.Menu.values()[index])
        }
    }
}
