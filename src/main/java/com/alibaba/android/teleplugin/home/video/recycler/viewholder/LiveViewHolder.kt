/*
 * Binds a live-broadcast row. Every item counts as ongoing, so the base holder always shows the
 * running indicator, the elapsed-minute start text and the join-style button with marker 1. A tap
 * opens the live conversation by its cid.
 */
package com.alibaba.android.teleplugin.home.video.recycler.viewholder

import android.app.Activity
import android.view.View
import com.alibaba.android.dingtalk.livebase.model.LiveConversationObject
import taurus.AppResources5
import taurus.AvScheduleInfo
import taurus.IMUtils
import taurus.StringResolver

class LiveViewHolder(itemView: View) : BaseAvViewHolder(itemView) {

    override fun getHostLabel(avScheduleInfo: AvScheduleInfo): String {
        val nick = avScheduleInfo.getCreatorName()
        return if (!nick.isNullOrEmpty()) {
            "${
                StringResolver.getString(AppResources5.AppStringIds.dt_conf_video_home_record_live_host)
            }: ${avScheduleInfo.getCreatorName()}"
        } else ""
    }

    override fun getOngoingTextRes(): Int {
        return AppResources5.AppStringIds.dt_conf_video_home_live_ongoing
    }

    override fun getButtonTextRes(): Int {
        return AppResources5.AppStringIds.dt_conf_video_home_live_btn
    }

    override fun isOngoing(avScheduleInfo: AvScheduleInfo): Boolean {
        return true
    }

    /**
     * Marker 2 never arrives here because isOngoing always returns true. A tap is ignored unless
     * the row's context is an Activity and the source is a LiveConversationObject.
     */
    override fun onButtonClick(v: View, marker: Int) {
        if (1 == marker) {
            if (itemView.context !is Activity) return
            val source = currentItem?.avScheduleInfo?.getSource()
            if (source is LiveConversationObject) {
                IMUtils.navToConversationPageWithRewriter(
                    itemView.context,
                    (currentItem?.avScheduleInfo?.getSource() as LiveConversationObject).cid,
                    null
                )
            }
        }
    }
}
