/*
 * Divider between the rows of a list, inset on both sides by a margin in dp: the divider drawable
 * is drawn between rows, shortened by the margin at its start and end.
 */
package com.alibaba.taurus.uikit.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import androidx.recyclerview.widget.DividerItemDecoration

class TaurusDividerItemDecoration(context: Context, orientation: Int) : DividerItemDecoration(context, orientation) {

    private val density = context.resources.displayMetrics.density
    private var divider: Drawable? = null
    private var marginPx = 0

    fun setDividerDrawable(drawable: Drawable?) {
        divider = drawable
        apply()
    }

    override fun setDrawable(drawable: Drawable) {
        divider = drawable
        apply()
    }

    /** The margin, in dp, left free at each end of the divider. */
    fun setDividerMargin(marginDp: Int) {
        marginPx = (marginDp * density).toInt()
        apply()
    }

    private fun apply() {
        val d = divider ?: super.getDrawable()?.also { divider = it } ?: return
        super.setDrawable(if (marginPx > 0) InsetDrawable(d, marginPx, 0, marginPx, 0) else d)
    }
}
