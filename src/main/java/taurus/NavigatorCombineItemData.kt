/*
 * Pairs a navigator item with its level and index within that level. Equality and hashing depend
 * on both parts, so the same item at another position is a different entry.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

data class NavigatorCombineItemData(
    val item: NavigatorItem,
    val position: NavigatorItemPosition
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NavigatorCombineItemData

        if (item != other.item) return false
        if (position != other.position) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the two hashes as item times 31 plus position, which is consistent with equals.
        return item.hashCode() * 31 + position.hashCode()
    }
}
