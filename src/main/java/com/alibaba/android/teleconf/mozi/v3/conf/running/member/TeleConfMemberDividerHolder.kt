/*
 * Provides the spacer row of the member list: a plain full-width View, eight dp tall, filled with
 * the theme's hard line color.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running.member

import android.view.View
import android.view.ViewGroup
import com.alibaba.android.mozisdk.conf.IConfSession
import taurus.ActivityUtils
import taurus.AppResources9
import taurus.DividerItem
import taurus.SceneHost
import taurus.TeleThemeProvider

class TeleConfMemberDividerHolder(itemView: View) : TeleConfMemberViewHolder<DividerItem>(itemView) {

    /**
     * The spacer carries no data, so binding and visibility do nothing.
     */
    override fun bind(item: DividerItem?, session: IConfSession?, fragmentProxy: SceneHost?, listener: View.OnClickListener?) {}

    override fun setItemVisible(visible: Boolean) {}

    companion object {
        fun create(parent: ViewGroup): TeleConfMemberDividerHolder {
            val dividerView = View(parent.context)
            // The 8 dp height goes through ActivityUtils.dp2px so the gap scales with screen
            // density.
            dividerView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ActivityUtils.dp2px(parent.context, 8f))
            dividerView.setBackgroundColor(
                TeleThemeProvider.getThemeColor(
                    dividerView.context,
                    AppResources9.attr.tele_ui_attr_line_hard_color,
                    android.R.color.black
                )
            )

            return TeleConfMemberDividerHolder(dividerView)
        }
    }
}
