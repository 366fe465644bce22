/*
 * Wraps a navigator item with its drawables, badge count and selection state for display.
 */
package taurus

import android.graphics.drawable.Drawable

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

data class CombinedNavigatorItem(
    var item: NavigatorItem,
    var iconDrawable: Drawable? = null,
    var background: Drawable? = null,
    var badgeNum: Int? = null,
    var selected: Boolean = false,
) {
    override fun toString(): String {
        return "InnerCombineNavigatorItem { item = $item, iconDrawable = $iconDrawable, background = $background, badgeNum = $badgeNum, selected = $selected}"
    }

    /**
     * iconDrawable 和 background 不参与 equals 和 hashCode
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, so a subclass instance never equals a base instance.
        if (javaClass != other?.javaClass) return false

        other as CombinedNavigatorItem

        if (item != other.item) return false
        if (badgeNum != other.badgeNum) return false
        if (selected != other.selected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = item.hashCode()
        // A null badge hashes like 0, so null and 0 share a hash yet compare unequal. Items that
        // are equal still always get equal hashes.
        result = 31 * result + (badgeNum ?: 0)
        result = 31 * result + selected.hashCode()
        return result
    }
}
