/*
 * Callbacks for navigator data changes: a reset, a move of one item, changes and removals given as
 * old and new lists, and the end of editing.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

interface NavigatorDataListener {
    fun onDataReset()

    fun onItemMoved(
        item: NavigatorItem,
        oldItems: List<NavigatorItem>,
        newItems: List<NavigatorItem>
    )

    fun onItemsChanged(oldItems: List<NavigatorItem>, newItems: List<NavigatorItem>)

    fun onEditFinished()

    fun onItemsRemoved(oldItems: List<NavigatorItem>, newItems: List<NavigatorItem>)
}
