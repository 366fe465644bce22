/*
 * Renders an upcoming scheduled conference with its title, start-to-end time range and a
 * recurrence mark; tapping opens the conference's detail page in a web view when a URL is
 * available.
 */
package com.alibaba.android.teleplugin.home.video.viewhoder

import android.view.View
import android.widget.TextView
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRoomInfoModel
import com.alibaba.android.mozisdk.utils.DDLog
import java.util.Date
import taurus.AppResources
import taurus.AvScheduleInfo
import taurus.ConfScheduleInfo
import taurus.timeFormat
import taurus.WebViewNavigator
import taurus.isNotNullOrEmpty

class ScheduleViewHolder(itemView: View): HomeBaseViewHolder<AvScheduleInfo>(itemView) {

    private val titleView: TextView = itemView.findViewById(AppResources.AppViewIds.title)

    private val subtitleView: TextView = itemView.findViewById(AppResources.AppViewIds.subtitle)

    private val markView: TextView = itemView.findViewById(AppResources.AppViewIds.mark)

    override fun bind(itemData: AvScheduleInfo) {
        super.bind(itemData)

        titleView.text = itemData.getTitle()

        // The mark is reset to hidden before any checks so recycled rows start clean.
        markView.visibility = View.GONE
        val startTime = itemData.getStartTime()
        val endTime = itemData.getEndTime()

        // Both times must be present; if either is null, the subtitle is left untouched and the
        // mark stays hidden.
        if(startTime != null && endTime != null) {
            // The times are passed to Date as epoch milliseconds and formatted with the shared
            // time format, for example "10:00 - 11:00".
            subtitleView.text = timeFormat.format(Date(startTime)) + " - " + timeFormat.format(Date(endTime))
            val source = itemData.getSource()
            if(source is MoziQueryRoomInfoModel) {
                // Only an explicit true recurrence flag reveals the mark.
                if(source.recurrenceRoomFlag != null) {
                    if (source.recurrenceRoomFlag == true ) {
                        markView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        data?.apply {
            // Only conference items react to taps; other schedule types are ignored.
            if(data is ConfScheduleInfo){
                val queryModel = (data as ConfScheduleInfo).getSource()
                // Navigation needs a MoziQueryRoomInfoModel source with a non-empty detailUrl;
                // anything else is just logged.
                if(queryModel is MoziQueryRoomInfoModel && queryModel.detailUrl.isNotNullOrEmpty()) {
                    WebViewNavigator.navigate(itemView.context, queryModel.detailUrl, null)
                } else {
                    DDLog.c("onClick", "not MoziQueryRoomInfoModel or detailUrl null")
                }
            }
        }
    }
}
