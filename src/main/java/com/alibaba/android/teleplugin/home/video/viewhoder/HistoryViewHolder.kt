/*
 * Renders one past call record as a history row: a title, a colored icon that marks missed calls
 * and reflects the call type, a time range, and a member count. Everything is derived in a single
 * bind pass from the record and the current user's uid, and every view is reset on each branch so
 * recycled rows never keep another record's styling.
 */
package com.alibaba.android.teleplugin.home.video.viewhoder

import android.view.View
import android.widget.TextView
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import com.alibaba.android.teleconf.data.ConfRecordItem
import taurus.AppResources
import taurus.ConfUtils2
import taurus.ContactUtils
import taurus.LongParser
import taurus.StringResolver
import taurus.TimeFormatUtils

class HistoryViewHolder(itemView: View): HomeBaseViewHolder<ConfRecordItem>(itemView) {

    private val iconView: IconFontTextView = itemView.findViewById(AppResources.AppViewIds.conf_icon)

    private val titleView: TextView = itemView.findViewById(AppResources.AppViewIds.title)

    private val subtitleView: TextView = itemView.findViewById(AppResources.AppViewIds.subtitle)

    private val missedTipsView: TextView = itemView.findViewById(AppResources.AppViewIds.missed_conf_tips)

    private val memberTotalView: TextView = itemView.findViewById(AppResources.AppViewIds.member_total)

    override fun bind(itemData: ConfRecordItem) {
        super.bind(itemData)
        titleView.text = ConfUtils2.getRecordTitle(itemData)

        // Both branches set visibility, background and text color, so a recycled row never carries
        // the red missed styling over to a normal record.
        if(itemData.recordStatus ==0){// 0: missed
            missedTipsView.visibility = View.VISIBLE
            iconView.setBackgroundResource(AppResources.AppDrawableIds.bg_shape_conf_home_video_red_icon_corner)
            iconView.setTextColor(titleView.context.resources.getColor(AppResources.AppColorIds.ui_common_red1_color))
        }else{
            missedTipsView.visibility = View.GONE
            iconView.setBackgroundResource(AppResources.AppDrawableIds.bg_shape_conf_home_video_gray_icon_corner)
            iconView.setTextColor(titleView.context.resources.getColor(AppResources.AppColorIds.ui_common_level3_base_color))
        }

        // callType 1 gets the work-phone glyph, 3 the audio glyph, and every other value,
        // including 4, the default meeting glyph.
        if(itemData.callType == 1) {
            iconView.setText(AppResources.AppStringIds.icon_workphone)
        } else if (itemData.callType ==3) {
            iconView.setText(AppResources.AppStringIds.XDS_Mute2)
        } else {
            iconView.setText(AppResources.AppStringIds.TL_meeting_new_dingtalk_48)
        }

        // Begin and end are scaled by 1000 before formatting, and the end is begin plus lastTime;
        // for example, beginTime 100 and lastTime 60 give a range from 100000 to 160000.
        subtitleView.text = TimeFormatUtils.formatDateRangeLabel(itemData.beginTime*1000, (itemData.lastTime + itemData.beginTime)*1000)

        // Stays null when targetUids is null, which makes the member count fall back to zero
        // before externals are added.
        var users:Array<String> ?= null
        itemData.targetUids?.apply {
            if (4 == itemData.callType) {//过滤自己
                // Only the first uid that differs from the current user is kept, so "me,22,33"
                // leaves users as just ["22"] and a count of 1.
                val ss = itemData.targetUids.split(",")
                if (ss.isNotEmpty()){
                    for (str in ss) {
                        if (LongParser.parse(str) != ContactUtils.getCurrentUid2()) {
                            users = arrayOf<String>(str)
                            break
                        }
                    }
                }
            } else {
                users = itemData.targetUids.split(",").toTypedArray()
            }
        }

        // A positive userNum wins; otherwise the uid list size is used, then external users are
        // added; for example, userNum 0, uids "11,22,33" with callType 2 and two externals gives 3
        // + 2 = 5.
        val total = (itemData.userNum.takeIf { it > 0 }?.toInt() ?: users?.size ?: 0) + (itemData.externalUsers?.size?:0)

        memberTotalView.text = total.toString() + " " + StringResolver.getString(AppResources.AppStringIds.dt_conf_detail_member_total)
    }
}
