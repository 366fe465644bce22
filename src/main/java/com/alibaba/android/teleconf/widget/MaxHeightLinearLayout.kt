/*
 * LinearLayout whose measured height is capped by maxHeight; setting maxHeight triggers a new
 * layout pass.
 */
package com.alibaba.android.teleconf.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Linear layout which has a max height, must work with height="wrap_content"
 */
class MaxHeightLinearLayout : LinearLayout {
    var maxHeight = 0
        set(value) {
            field = value
            requestLayout()
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle) {

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxHeight = maxHeight
        // A positive maxHeight replaces the parent's height spec with AT_MOST maxHeight, so 300
        // allows at most 300px; zero keeps the parent's spec.
        super.onMeasure(widthMeasureSpec, if (maxHeight > 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightMeasureSpec)

    }
}
