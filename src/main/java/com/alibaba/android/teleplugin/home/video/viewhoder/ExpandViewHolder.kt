/*
 * Footer row that shows how many more conferences there are, using a count passed in at bind time.
 */
package com.alibaba.android.teleplugin.home.video.viewhoder

import android.view.View
import android.widget.TextView
import taurus.AppResources

class ExpandViewHolder(itemView: View): HomeBaseViewHolder<Int>(itemView) {

    private val titleView: TextView = itemView.findViewById(AppResources.AppViewIds.title)

    /**
     * The count fills the placeholder of a formatted string resource, so a count of 3 yields that
     * resource's text with 3 substituted.
     */
    override fun bind(count: Int) {
        super.bind(count)
        titleView.text = itemView.context.getString(AppResources.AppStringIds.dt_conf_home_more_conf, count)
    }

}
