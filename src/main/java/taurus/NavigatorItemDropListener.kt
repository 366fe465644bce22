/*
 * Receives a dropped item with its source and target positions, both item lists, and a reset
 * callback that takes a Boolean.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

interface NavigatorItemDropListener {

    fun onItemDropped(
        item: NavigatorItem,
        from: NavigatorItemPosition,
        to: NavigatorItemPosition,
        fromItems: List<NavigatorItem>,
        toItems: List<NavigatorItem>,
        reset:(Boolean)->Unit
    )
}
