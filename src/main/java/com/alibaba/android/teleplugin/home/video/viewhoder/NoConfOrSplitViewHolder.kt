/*
 * Spacer row that doubles as an empty-state title: expanded shows the title at 34dp height,
 * collapsed hides it and shrinks the row to 25dp.
 */
package com.alibaba.android.teleplugin.home.video.viewhoder

import android.view.View
import android.widget.TextView
import taurus.ActivityUtils
import taurus.AppResources

class NoConfOrSplitViewHolder(itemView: View): HomeBaseViewHolder<Boolean>(itemView) {


    private val titleView: TextView = itemView.findViewById(AppResources.AppViewIds.title)

    override fun bind(isExpanded: Boolean) {
        super.bind(isExpanded)
        // The height is reset on every bind, so a recycled row always takes the height that
        // matches its current state.
        if (isExpanded) {
            titleView.visibility = View.VISIBLE
            // Both heights are converted from dp to pixels, so they scale with screen density.
            itemView.layoutParams.height = ActivityUtils.dp2px(itemView.context, 34f)
        } else {
            titleView.visibility = View.GONE
            itemView.layoutParams.height = ActivityUtils.dp2px(itemView.context, 25f)
        }
    }

}
