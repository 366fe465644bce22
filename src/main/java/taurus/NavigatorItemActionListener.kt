/*
 * Callbacks for clicking, deleting, and changing the pin state of a navigator item.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

interface NavigatorItemActionListener {

    fun onItemClick(item: NavigatorItem)

    fun onItemDelete(item: NavigatorItem)

    fun onItemPinChanged(item: NavigatorItem)

}
