/*
 * The home navigator's tabs: the fixed ones on the bottom bar and the expanded ones behind it,
 * whether a new set replaces the user's arrangement without asking, and the hint shown with it.
 */
package com.alibaba.taurus.home.viewmodel

data class NavigatorData(
    val fixedNavigatorItems: List<NavigatorItemData>,
    val expandNavigatorItems: List<NavigatorItemData>,
    val forceReplace: Boolean = false,
    val hintMsg: String? = null
) {
    val fixedData: List<NavigatorItemData>
        get() = fixedNavigatorItems

    val expandData: List<NavigatorItemData>
        get() = expandNavigatorItems
}
