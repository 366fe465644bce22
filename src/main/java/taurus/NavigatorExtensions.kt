/*
 * Small helpers that lift a NavigatorItem to a combined item and then to an adapter item, and find
 * an entry by id.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

fun NavigatorItem.toCombinedItem(): CombinedNavigatorItem {
    return CombinedNavigatorItem(this)
}

fun CombinedNavigatorItem.toAdapterItem(type: Int): NavigatorAdapterItem {
    return NavigatorAdapterItem(this, type)
}

/**
 * Returns the first entry whose item id matches, or null.
 */
fun List<CombinedNavigatorItem>.findItemById(id: String): CombinedNavigatorItem? {
    return this.find { it.item.id == id }
}
