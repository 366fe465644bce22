/*
 * Fixed title row for the history section; the bound item is ignored and only stored by the base
 * holder, while the text always comes from one string resource.
 */
package com.alibaba.android.teleplugin.home.video.viewhoder

import android.view.View
import android.widget.TextView
import taurus.AppResources

class HistoryTitleViewHolder(itemView: View): HomeBaseViewHolder<Any?>(itemView) {

    private val titleView: TextView = itemView.findViewById(AppResources.AppViewIds.title)

    /**
     * Bolding happens once per holder, not per bind, because the paint belongs to the view and
     * survives recycling.
     */
    init {
        try {
            titleView?.apply {
                paint?.isFakeBoldText = true
            }
        } catch (e: Throwable) {
            // bold styling is best-effort
        }
    }

    /**
     * Any value, including null, produces the same localized heading.
     */
    override fun bind(item: Any?) {
        super.bind(item)

        titleView.text = itemView.context.getString(AppResources.AppStringIds.dt_conf_video_history)
    }
}
