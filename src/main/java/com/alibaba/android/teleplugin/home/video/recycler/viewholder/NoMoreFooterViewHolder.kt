/*
 * Footer row marking the end of the list. showNoMore wraps the localized no-more text in dashes,
 * as "- text -".
 */
package com.alibaba.android.teleplugin.home.video.recycler.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import taurus.AppResources5
import taurus.StringResolver

class NoMoreFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val textView: TextView = itemView.findViewById(AppResources5.AppViewIds.tv)

    fun showNoMore() {
        val text = "- ${StringResolver.getString(AppResources5.AppStringIds.and_load_no_more)} -"
        textView.text = text
    }
}
