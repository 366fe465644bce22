/*
 * Places one item of a grid inside a container: onLayout takes the item's index and the item
 * count, and writes that item's cell into the given Rect. It picks the smallest square column
 * count that holds all the items and fits each cell to a width/height ratio chosen from the
 * container's shape. It then centres the whole grid, and shifts a partly filled last row right so
 * that row is centred too. Padding and itemMargin are read on each call, and the chosen ratio goes
 * to ratioListener on every pass. On any early return the Rect is left unchanged.
 */
package taurus

import android.graphics.Rect

/**
 * maxSize caps the column count, so at most maxSize * maxSize items can be placed.
 * horizontalWhRatio is the cell ratio used once the container's width/height reaches
 * whRatioThreadHold; below that, cells are square.
 */
class GridLayoutCalculator(
    private val maxSize: Int,
    private val horizontalWhRatio: Float,
    private val whRatioThreadHold: Float
) : BaseLayout() {

    /**
     * Padding is subtracted from the container only when more than one item is laid out, so a
     * single item is centred in the full container.
     */
    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var paddingBottom = 0
    /**
     * Applied on every side of each cell, so a cell takes its own size plus 2 * itemMargin in each
     * direction.
     */
    var itemMargin = 0
    /**
     * Called with the chosen ratio on every onLayout call that gets past the count checks, even
     * when the ratio has not changed.
     */
    var ratioListener: RatioListener? = null

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        paddingLeft = left
        paddingTop = top
        paddingRight = right
        paddingBottom = bottom
    }

    override fun onLayout(
        index: Int,
        totalItems: Int,
        containerWidth: Int,
        containerHeight: Int,
        region: Rect
    ) {
        if (maxSize <= 0) return  // nothing to layout

        if (totalItems <= 0 || totalItems > maxSize * maxSize) return // no space for them

        val paddingWidth = if (totalItems > 1) paddingLeft + paddingRight else 0
        val paddingHeight = if (totalItems > 1) paddingTop + paddingBottom else 0
        val availableWidth = containerWidth - paddingWidth
        val availableHeight = containerHeight - paddingHeight

        // Example: a 1000x600 container gives 1.67, and with whRatioThreadHold 1.5 that selects
        // horizontalWhRatio; a 600x1000 container gives square cells.
        val ratio = if (containerWidth.toFloat() / containerHeight >= whRatioThreadHold) {
            horizontalWhRatio
        } else {
            1f
        }

        ratioListener?.onRatioChanged(ratio)

        var columns = 0
        var rows = 0
        var maxTotalHeight = 0
        var maxTotalWidth = 0
        var needExpand = false
        // use the smallest square grid that holds all items
        for (col in 1..maxSize) {
            // Example: with 5 items and maxSize 3, col 2 is skipped (5 > 4) and the loop stops at
            // col 3, with rows = 5 / 3 rounded up = 2.
            if (totalItems <= col * col) {
                columns = col
                rows = totalItems / columns
                rows += if (totalItems % columns > 0) 1 else 0
                val widthPrior =
                    (availableWidth - 2 * col * itemMargin).toFloat() / col
                val heightPrior =
                    (availableHeight - 2 * rows * itemMargin).toFloat() / rows
                // The cell is fitted to the ratio inside its share of the space: if that space is
                // wider than the ratio, height limits and width follows; otherwise width limits.
                // With 1000x600, no padding or margin, 3 columns, 2 rows and ratio 1.6, the share
                // is 333.3x300 (1.11), so width is 333 and height is 333 / 1.6 = 208.
                if (widthPrior / heightPrior > ratio) {
                    maxTotalHeight = heightPrior.toInt()
                    maxTotalWidth = (heightPrior * ratio).toInt()
                } else {
                    maxTotalWidth = widthPrior.toInt()
                    maxTotalHeight = (maxTotalWidth / ratio).toInt()
                }
                needExpand = true
                break
            }
        }
        if (!needExpand) {
            rows = 0
            columns = 0
            maxTotalHeight = 0
            maxTotalWidth = 0
        }

        // Also stops when margins leave cells that truncate to zero pixels wide or high.
        if (rows == 0 || columns == 0 || maxTotalWidth == 0 || maxTotalHeight == 0) return

        // A single item is centred in the available area, and no margin is applied.
        if (totalItems == 1) {
            val left = (availableWidth - maxTotalWidth) / 2
            region.top = (availableHeight - maxTotalHeight) / 2
            region.bottom = region.top + maxTotalHeight
            region.left = left
            region.right = region.left + maxTotalWidth
            return
        }

        val rowPosition = index / columns
        val columnPosition = index % columns
        val itemWithMargin = maxTotalWidth + 2 * itemMargin
        val itemHeightMargin = maxTotalHeight + 2 * itemMargin
        var extraMargin = 0
        // Empty cells occur only in the last row, and that row moves right by half the width of
        // its empty cells. In the 5-item example, 6 - 5 = 1 empty cell gives extraMargin = 333 / 2
        // = 166.
        if (rowPosition == rows - 1) {
            val extraCellCount = rows * columns - totalItems
            if (extraCellCount > 0) {
                extraMargin = itemWithMargin * extraCellCount / 2
            }
        }
        // The grid block is centred in the padded container; in the example, (600 - 2 * 208) / 2 =
        // 92 pixels above row 0.
        val top = rowPosition * itemHeightMargin +
                (containerHeight - paddingTop - paddingBottom - rows * itemHeightMargin) / 2 +
                paddingTop
        val left = columnPosition * itemWithMargin +
                (containerWidth - paddingLeft - paddingRight - columns * itemWithMargin) / 2 +
                paddingLeft +
                extraMargin

        // The margin insets the item inside its cell.
        region.top = top + itemMargin
        region.left = left + itemMargin
        region.bottom = region.top + maxTotalHeight
        region.right = region.left + maxTotalWidth
    }
}
