/*
 * Adapts a member item view into a LayoutContainer that copies one fixed set of margins onto every
 * child view it tracks. Assigning layoutParams reapplies those stored margins to the item view's
 * render margin and to every tracked child.
 */
package taurus

import android.view.View
import android.view.ViewGroup
import com.alibaba.android.moziapp.ui.MoziMemberItemView

class MemberItemLayout(private val memberItemView: MoziMemberItemView?) : LayoutContainer {
    private val views = mutableListOf<View>()

    /**
     * The item view's params are copied once, on first use, so later changes to them are not seen.
     * When there is no item view, the default is MATCH_PARENT in both directions (-1) with zero
     * margins.
     */
    private val marginParams by lazy {
        val params = memberItemView?.layoutParams ?: ViewGroup.MarginLayoutParams(-1, -1)
        (params as? ViewGroup.MarginLayoutParams)?.let { ViewGroup.MarginLayoutParams(it) }
            ?: ViewGroup.MarginLayoutParams(params)
    }

    override fun getLayoutParams(): ViewGroup.LayoutParams? = marginParams

    override fun setLayoutParams(layoutParams: ViewGroup.LayoutParams?) {
        memberItemView?.setRenderMargin(marginParams.leftMargin, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin)

        for (view in views) {
            applyMargins(view)
        }
    }

    private fun applyMargins(view: View) {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.leftMargin = marginParams.leftMargin
            it.topMargin = marginParams.topMargin
            it.rightMargin = marginParams.rightMargin
            it.bottomMargin = marginParams.bottomMargin
            view.requestLayout()
        }
    }

    override fun addView(childView: View?) {
        val view = childView ?: return
        applyMargins(view)
        views.add(view)
    }

    override fun removeView(childView: View?) {
        views.remove(childView ?: return)
    }
}
