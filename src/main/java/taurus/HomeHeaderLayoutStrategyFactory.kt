/*
 * Chooses the header layout strategy from window width, padding, item width and item count.
 */
package taurus

import android.graphics.Point

class HomeHeaderLayoutStrategyFactory {
    companion object {
        private val TAG: String = "HomeHeaderLayoutStrategyFactory"

        @JvmStatic
        fun createStrategy(windowSize: Point?, horizontalPaddingPx: Int, itemWidthPx: Int, itemCount: Int, minSpacingPx: Int): HeaderLayoutStrategy {
            val maxWidthPx: Int = windowSize?.x ?: 0
            // Any missing or non-positive input is logged and falls back to a fixed layout with no
            // window size. minSpacingPx is not checked.
            return if (windowSize == null ||
                    horizontalPaddingPx <= 0 ||
                    maxWidthPx <= 0 ||
                    itemWidthPx <= 0 ||
                    itemCount <= 0) {
                Logger6.warn(TAG, "createStrategy: windowSizePx = [$windowSize], " +
                        "horizontalPaddingPx = [$horizontalPaddingPx], " +
                        "itemWidthPx = [$itemWidthPx], " +
                        "itemCount = [$itemCount], " +
                        "minSpacingPx = [$minSpacingPx]")
                FixedLayoutStrategy(null as Point?, horizontalPaddingPx, minSpacingPx, itemWidthPx)
            } else if (itemCount <= 1) {
                FixedLayoutStrategy(windowSize, horizontalPaddingPx, minSpacingPx, itemWidthPx)
            } else {
                // This is the average gap if the items spread between the two paddings. For
                // example, width 1080, padding 40, item 200 and five items give (1080-80-1000)/4 =
                // 0, which is below a minSpacing of 20, so the row scrolls. Four items give about
                // 66.7 and stay fixed.
                val averageSpacing = ((maxWidthPx - horizontalPaddingPx * 2 - itemWidthPx * itemCount).toFloat()
                        / (itemCount - 1))
                if (averageSpacing < minSpacingPx) {
                    ScrollableLayoutStrategy(windowSize, horizontalPaddingPx, minSpacingPx, itemWidthPx)
                } else {
                    FixedLayoutStrategy(windowSize, horizontalPaddingPx, minSpacingPx, itemWidthPx)
                }
            }
        }
    }

}
