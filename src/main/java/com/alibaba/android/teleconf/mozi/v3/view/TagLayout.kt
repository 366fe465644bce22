/*
 * Lays out children left to right in rows, with fixed horizontal and vertical gaps between them. A
 * new row starts when the next child would not fit the width. onMeasure simulates this row
 * breaking to get the content size, then resolves that size against the parent's specs. onLayout
 * repeats the breaking with the final width and places each child at its measured size.
 */
package com.alibaba.android.teleconf.mozi.v3.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import taurus.Dimens

class TagLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    /**
     * Both gaps are read once, when the layout is constructed.
     */
    private val hSpacing = Dimens.spacingHorizontal
    private val vSpacing = Dimens.spacingVertical


    // Places children in rows, wrapping to a new row when the next child does not fit
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val childCount = childCount
        // The width left for children excludes the left and right padding.
        var availableWidth = MeasureSpec.getSize(widthMeasureSpec)
        availableWidth -= paddingLeft + paddingRight

        var wrapHeight = 0
        var wrapWidth = 0

        var lineWidth = 0
        var lineHeight = 0
        var firstChild = true

        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            measureChild(childView, widthMeasureSpec, heightMeasureSpec)

            if (!firstChild) {
                lineWidth += hSpacing
            } else {
                firstChild = false
            }

            // The gap is added before this test, so it counts toward fitting. With 300 px
            // available, 100 px children and a 10 px gap, the third child gives 320 > 300 and
            // starts a new row, so each row holds two. A child that exactly fills the rest stays
            // on the row.
            if (availableWidth < (lineWidth + childView.measuredWidth)) {
                wrapHeight += vSpacing + lineHeight
                wrapWidth = Math.max(wrapWidth, lineWidth)
                lineWidth = 0
                lineHeight = 0
                firstChild = true
            }

            lineHeight = Math.max(lineHeight, childView.measuredHeight)
            lineWidth += childView.measuredWidth
        }

        // The last row is never closed inside the loop, so its width and height are added here.
        wrapWidth = Math.max(wrapWidth, lineWidth)
        wrapHeight += lineHeight

        setMeasuredDimension(
            resolveWidth(widthMeasureSpec, wrapWidth),
            resolveHeight(heightMeasureSpec, wrapHeight)
        )
    }

    private fun resolveWidth(widthSpec: Int, wrapWidth: Int): Int {
        val widthMode = MeasureSpec.getMode(widthSpec)
        var width = MeasureSpec.getSize(widthSpec)

        // EXACTLY keeps the spec size. AT_MOST uses content plus padding, capped at the spec size.
        // UNSPECIFIED uses content plus padding. The result is never below the suggested minimum.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = wrapWidth + paddingLeft + paddingRight
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, MeasureSpec.getSize(widthSpec))
            }
        }

        return Math.max(width, suggestedMinimumWidth)
    }

    private fun resolveHeight(heightSpec: Int, wrapHeight: Int): Int {
        val heightMode = MeasureSpec.getMode(heightSpec)
        var height = MeasureSpec.getSize(heightSpec)

        if (heightMode != MeasureSpec.EXACTLY) {
            height = wrapHeight + paddingTop + paddingBottom
            if (heightMode == MeasureSpec.AT_MOST) {
                height =
                    Math.min(height, MeasureSpec.getSize(heightSpec))
            }
        }

        return Math.max(height, suggestedMinimumHeight)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val parentWidth = r - l

        val childCount = childCount
        var childX = paddingLeft
        var childY = paddingTop

        var lineHeight = 0

        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            // A child wraps when its right edge plus the right padding would pass the parent
            // width. childX already includes the gap after the previous child.
            if (parentWidth < (childView.measuredWidth + childX + paddingRight)) {
                childY += vSpacing + lineHeight
                childX = paddingLeft
                lineHeight = 0
            }

            val left = childX
            val top = childY
            val right = childX + childView.measuredWidth
            val bottom = childY + childView.measuredHeight
            childView.layout(left, top, right, bottom)

            childX += childView.measuredWidth
            // The gap is added after every child, so both the next child's position and its wrap
            // test include it.
            childX += hSpacing
            lineHeight = Math.max(lineHeight, childView.measuredHeight)
        }
    }
}
