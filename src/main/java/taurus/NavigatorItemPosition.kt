/*
 * A mutable position of a navigator item, made of a level and an index.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItemPositionLevel

data class NavigatorItemPosition constructor(
    var level: NavigatorItemPositionLevel,
    var index: Int
) {
    override fun toString(): String {
        return "NavigatorItemPosition{level = $level, index = $index}"
    }
}
