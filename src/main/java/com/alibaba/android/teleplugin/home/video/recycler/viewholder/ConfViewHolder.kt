/*
 * Binds a meeting-room row. The host label prefixes the creator name, and an item counts as
 * ongoing only when its status equals 1. A tap either joins the meeting (marker 1) or opens its
 * detail page (marker 2). Both click paths read extra data from the item's source when that source
 * is a MoziQueryRoomInfoModel.
 */
package com.alibaba.android.teleplugin.home.video.recycler.viewholder

import android.view.View
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRoomInfoModel
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.dingtalk.telebase.TelConfInterface
import taurus.AppResources5
import taurus.AvScheduleInfo
import taurus.StringResolver
import taurus.WebViewNavigator
import taurus.isNotNullOrEmpty

class ConfViewHolder(itemView: View) : BaseAvViewHolder(itemView) {

    override fun getHostLabel(avScheduleInfo: AvScheduleInfo): String {
        val nick = avScheduleInfo.getCreatorName()
        return if (!nick.isNullOrEmpty()) {
            "${StringResolver.getString(AppResources5.AppStringIds.dt_conf_mozi_member_view_host)}: ${avScheduleInfo.getCreatorName()}"
        } else ""
    }

    override fun onButtonClick(v: View, marker: Int) {
        if (1 == marker) {
            // The schedule id is preferred. logicalRoomId replaces it only when the id is null or
            // empty, the source is that model type and logicalRoomId is non-empty. Otherwise the
            // id passed to navToJoinConf may still be null or empty.
            var id = currentItem?.avScheduleInfo?.getId()
            if (!id.isNotNullOrEmpty()) {
                val source = currentItem?.avScheduleInfo?.getSource()
                if (source is MoziQueryRoomInfoModel && source.logicalRoomId.isNotNullOrEmpty()) {
                    id = source.logicalRoomId
                }
            }
            DDLog.c("onClick", "confInfo id:$id")
            TelConfInterface.getInterfaceImpl().navToJoinConf(itemView.context, id)
        } else if (2 == marker) {
            val source = currentItem?.avScheduleInfo?.getSource()

            // Without a detail URL, the tap only writes a log line and nothing opens.
            if (source is MoziQueryRoomInfoModel && source.detailUrl.isNotNullOrEmpty()) {
                WebViewNavigator.navigate(itemView.context, source.detailUrl, null)
            } else {
                DDLog.c("onClick", "MoziQueryRoomInfoModel or detailUrl null")
            }
        }
    }

    override fun isOngoing(avScheduleInfo: AvScheduleInfo): Boolean {
        return avScheduleInfo.getStatus() == 1
    }

    override fun getOngoingTextRes(): Int {
        return AppResources5.AppStringIds.dtconf_in_progress
    }

    override fun getButtonTextRes(): Int {
        return AppResources5.AppStringIds.dtconf_enter_conf
    }
}
