/*
 * Callbacks for when an item's menu is shown or hidden, and for when the item is updated.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

interface NavigatorItemMenuListener {
    fun onItemShowMenu(item: NavigatorItem)

    fun onItemHideMenu(item: NavigatorItem)

    fun onItemUpdate(item: NavigatorItem)

}
