/*
 * Base for header row layouts. It holds window size, horizontal padding, minimum spacing and item
 * width in pixels, and subclasses size the parent LinearLayout and then add the item views.
 */
package taurus

import android.graphics.Point
import android.view.View
import android.widget.LinearLayout

abstract class HeaderLayoutStrategy(
    mWindowSizePx: Point?,
    mHorizontalPaddingPx: Int = Dimens.HORIZONTAL_PADDING,
    mMinSpacingPx: Int = Dimens.MIN_SPACING,
    mItemWidthPx: Int = Dimens.ITEM_WIDTH + Dimens.ITEM_EXTRA_WIDTH
) {
    /**
     * This is open so a subclass can narrow it; ScrollableLayoutStrategy overrides it as non-null.
     */
    open val windowSize: Point? = mWindowSizePx
    protected var horizontalPadding: Int
    protected var minSpacing: Int
    protected var itemWidth: Int

    init {
        horizontalPadding = mHorizontalPaddingPx
        this.minSpacing = mMinSpacingPx
        itemWidth = mItemWidthPx
    }

    abstract fun layoutParent(parent: LinearLayout)
    abstract fun layoutItems(parent: LinearLayout, itemViewList: List<View>)
}
