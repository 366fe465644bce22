/*
 * Lays the header out as a horizontally scrolling strip. layoutParent wraps the row's width and
 * puts the horizontal padding on the parent. layoutItems counts how many items fully fit the
 * window, picks one gap that leaves half of the next item showing at the right edge, and sets
 * margins before adding each view. windowSize must be non-null, which the factory ensures.
 */
package taurus

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

/**
 * 当item的数量较多时，使用可滑动控件，item可以横向滑动
 */
class ScrollableLayoutStrategy(
    windowSizePx: Point,
    horizontalPaddingPx: Int,
    minSpacingPx: Int,
    itemWidthPx: Int
) : HeaderLayoutStrategy(windowSizePx, horizontalPaddingPx, minSpacingPx, itemWidthPx) {
    // 获取窗口的宽高
    override val windowSize: Point
        get() = super.windowSize!!

    // 布置parent的布局参数，这里使用包裹父视图的方式
    override fun layoutParent(parent: LinearLayout) {
        val layoutParams = parent.getLayoutParams()
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        parent.setLayoutParams(layoutParams)
        // The parent's padding stands in for the first item's left margin and the last item's
        // right margin, which layoutItems sets to 0.
        parent.setPadding(
            horizontalPadding,
            parent.paddingTop,
            horizontalPadding,
            parent.paddingBottom,
        )
    }

    // 布置item的布局参数
    override fun layoutItems(parent: LinearLayout, itemViewList: List<View>) {
        val mostVisibleItemCount: Int = countVisibleItems(
            windowSize.x,
            horizontalPadding,
            itemWidth,
            itemViewList
        )
        // 先按照完全可见的情景来处理
        if (mostVisibleItemCount == itemViewList.size) {
            // In this case the method returns before adding any view to parent.
            Logger6.warn(
                TAG,
                "Should use fixed strategy, logic may has some bad cases."
            )
            return
        }


        val spacing: Int = calcItemSpacing(
            windowSize.x,
            horizontalPadding,
            itemWidth,
            mostVisibleItemCount,
            itemViewList
        )
        for (item in itemViewList) {
            // The cast requires each item to already carry margin layout params. Right margins of
            // the first and middle items are left as they were.
            val layoutParams: ViewGroup.MarginLayoutParams = item
                .getLayoutParams() as ViewGroup.MarginLayoutParams
            if (item == itemViewList.get(0)) {
                // 第一个View的左边返回设置为0，因为已经有了parent的padding
                layoutParams.leftMargin = 0
            } else if (item == itemViewList.get(itemViewList.size - 1)) {
                layoutParams.leftMargin = spacing
                layoutParams.rightMargin = 0
            } else {
                layoutParams.leftMargin = spacing
            }

            item.setLayoutParams(layoutParams)
            parent.addView(item)
        }
    }

    /**
     * Counts the items that fit from the left edge. Each item adds its width plus minSpacing, and
     * the last item adds the horizontal padding instead. With width 1080, padding 40, item 200,
     * minSpacing 20 and six items, the totals run 260, 480, 700, 920, then 1140 exceeds 1080,
     * giving 4.
     */
    private fun countVisibleItems(
        maxWidth: Int,
        horizontalPadding: Int,
        itemWidth: Int,
        itemList: List<View>
    ): Int {
        if (horizontalPadding > maxWidth) {
            return 0
        }
        var visibleItemCount = 0
        var visibleWidth = horizontalPadding
        var spacing: Int
        for (i in itemList.indices) {
            spacing = if (i == itemList.size - 1) // 最后一项
                this.horizontalPadding else this.minSpacing
            visibleWidth += itemWidth + spacing
            // CHECKSTYLE:OFF
            if (visibleWidth > maxWidth) break
            // CHECKSTYLE:ON
            visibleItemCount++
        }
        return visibleItemCount
    }

    /**
     * This is only valid when at least one item overflows. Continuing the example, (1080 - 40 -
     * 4.5 × 200) / 4 = 35 px, truncated to an Int.
     */
    private fun calcItemSpacing(
        maxWidth: Int,
        horizontalPadding: Int,
        itemWidth: Int,
        fullVisibleItemCount: Int,
        itemList: List<View>
    ): Int {
        if (fullVisibleItemCount >= itemList.size) {
            throw RuntimeException("Coding error.")
        }
        // 这里认为最后一个可以显示半个item的宽度
        //
        // maxWidth = (itemCount + 0.5) * itemWidth + horizontalPadding + (visibleItemCount ) * itemSpacing (1)
        //
        // 公式（1）：itemCount = (maxWidth - horizontalPadding - spacing * visibleItemCount ) / itemWidth - 0.5
        // spacing = (maxWidth - horizontalPadding - (itemCount + 0.5) * itemWidth) / visibleItemCount
        val itemSpacing: Int = ((maxWidth - horizontalPadding - (fullVisibleItemCount + 0.5) * itemWidth).toFloat() / fullVisibleItemCount).toInt()

        // 结果如果为负数，说明不适合显示
        if (itemSpacing <= 0) {
            // A zero or negative gap is logged and replaced by 0, so the items then sit edge to
            // edge.
            Logger6.warn(
                TAG,
                "calcItemSpacing: illegal result," +
                        " maxWidthPx = [$maxWidth]," +
                        " horizontalPaddingPx = [$horizontalPadding]," +
                        " itemWidthPx = [$itemWidth]," +
                        " fullVisibleItemCount = [$fullVisibleItemCount]," +
                        " itemList = [$itemList]"
            )
            return 0
        }
        return itemSpacing
    }

    companion object {
        private val TAG: String = "ScrollableLayoutStrategy"
    }
}
