/*
 * A tooltip popup that lists adapter-supplied rows vertically in tool_tip_layout, with thin
 * dividers between them, over the same dark colors as the other tooltip popups. The adapter is
 * stored through setCloseListener. bindContent skips the base binding and fills the layout only
 * when both the layout and an adapter exist.
 */
package com.alibaba.android.teleconf.widget.guide

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import taurus.ActivityUtils
import taurus.AppResources9
import taurus.StringResolver

class TeleToolTipListPopup(context: Context) : TeleToolTipPopup(context) {
    private var adapter: ItemAdapter? = null

    init {
        val bgColor = StringResolver.getColor(AppResources9.UiColors.conf_tip_popup_bg_color_dark)
        val shadowColor = StringResolver.getColor(AppResources9.UiColors.conf_tip_popup_shadow_color_dark)

        setLayoutColor(bgColor)
        setShadowColor(shadowColor)
    }

    override fun bindContent(view: View?, popup: TeleToolTipPopup?) {
        // If the view has no LinearLayout with this id, or no adapter is set, nothing is bound and
        // the earlier contents stay.
        val layoutTips = view?.findViewById<View>(AppResources9.Id.tool_tip_layout) as? LinearLayout ?: return
        val itemAdapter = adapter ?: return

        layoutTips.orientation = LinearLayout.VERTICAL
        layoutTips.gravity = Gravity.CENTER_HORIZONTAL
        // The layout is cleared first, so binding again replaces the rows instead of appending
        // duplicates.
        layoutTips.removeAllViews()
        layoutTips.setPadding(0, 0, 0, 0)

        // For a count of 3 this adds row, divider, row, divider, row. A count of 0 leaves the
        // layout empty.
        repeat(itemAdapter.count) { i ->
            layoutTips.addView(itemAdapter.getView(layoutTips, i))

            // a divider between items, none after the last one
            if (i < itemAdapter.count - 1) {
                val divider = View(layoutTips.context)
                // Each divider spans contentWidth and is 0.5dp tall after conversion to pixels.
                divider.layoutParams = ViewGroup.LayoutParams(
                    contentWidth,
                    ActivityUtils.dp2px(divider.context, 0.5f)
                )
                divider.setBackgroundResource(AppResources9.UiColors.conf_divider_line)
                layoutTips.addView(divider)
            }
        }
    }

    fun setCloseListener(adapter: ItemAdapter): TeleToolTipListPopup {
        this.adapter = adapter
        return this
    }

    /**
     * Supplies the row count and builds each row view for bindContent.
     */
    interface ItemAdapter {
        val count: Int
        fun getView(parent: ViewGroup, position: Int): View
    }
}
