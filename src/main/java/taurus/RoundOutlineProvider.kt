/*
 * Outlines a view's full bounds with 12 dp rounded corners, converted using the group's context;
 * together with clipToOutline it rounds the preview host.
 */
package taurus

import android.graphics.Outline
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider

class RoundOutlineProvider internal constructor(private val group: ViewGroup) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        val x = 0
        val y = 0
        val w = view.width
        val h = view.height
        outline.setRoundRect(x, y, w, h, DensityUtils.dp2px(group.context, 12f).toFloat())
    }

}
