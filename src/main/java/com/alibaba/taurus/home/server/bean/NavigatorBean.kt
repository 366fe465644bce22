/*
 * A user's navigation as the server sends it: the entries of the bottom bar (default) and of the
 * drawer (extend), whether it must replace the local navigation, and a hint to show.
 */
package com.alibaba.taurus.home.server.bean

class NavigatorBean(
    var defaultNavigationItems: List<NavigatorItemBean>? = null,
    var extendNavigationItems: List<NavigatorItemBean>? = null,
    var forceReplace: Boolean = false,
    var hintMsg: String? = null
)
