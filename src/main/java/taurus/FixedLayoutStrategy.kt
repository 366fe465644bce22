/*
 * Lays the header out at full width and gives every item zero width with weight 1, so the items
 * split the row equally. The padding, spacing and window size stored in the base are not read
 * here.
 */
package taurus

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * 当item的数量较少时，使用固定控件，所有item平均占用剩余空间
 */
class FixedLayoutStrategy(windowSizePx: Point?, horizontalPaddingPx: Int, minSpacingPx: Int, itemWidthPx: Int) : HeaderLayoutStrategy(windowSizePx, horizontalPaddingPx, minSpacingPx, itemWidthPx) {
    override fun layoutParent(parent: LinearLayout) {
        val layoutParams = parent.getLayoutParams()
        // MATCH_PARENT gives the weighted items a fixed width to divide.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        parent.setLayoutParams(layoutParams)
    }

    override fun layoutItems(parent: LinearLayout, itemViewList: List<View>) {
        for (itemView in itemViewList) {
            itemView.setLayoutParams(LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f))
            parent.addView(itemView)
        }
    }
}
