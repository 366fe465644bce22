/*
 * Section header row that shows a schedule date title; bold text is set once when the holder is
 * created, and each bind only swaps the text.
 */
package com.alibaba.android.teleplugin.home.video.viewhoder

import android.view.View
import android.widget.TextView
import taurus.AppResources
import taurus.DateTitleScheduleInfo

class DateTitleViewHolder(itemView: View): HomeBaseViewHolder<DateTitleScheduleInfo>(itemView) {

    private val titleView: TextView = itemView.findViewById(AppResources.AppViewIds.title)

    init {
        try {
            titleView.paint?.isFakeBoldText = true
        } catch (e: Throwable) {
            // bold styling is best-effort
        }
    }

    /**
     * The base bind runs first so the row gets its click handlers and stored data before the title
     * is set.
     */
    override fun bind(itemData: DateTitleScheduleInfo) {
        super.bind(itemData)
        titleView.text = itemData.getTitle()
    }
}
