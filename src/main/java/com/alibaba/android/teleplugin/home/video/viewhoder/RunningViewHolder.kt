/*
 * Renders an ongoing live stream or conference and lets the user join it. Bind picks the subtitle,
 * button label, icon and colors from the item's runtime type: live items are orange, class-type
 * conferences are red, and other conferences are blue. Both the row and its action button route to
 * the same onClick, which resolves a room id or a live conversation and navigates there. Item
 * shown and hidden events start and stop the running animation, so it only loops while the row is
 * visible.
 */
package com.alibaba.android.teleplugin.home.video.viewhoder

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alibaba.android.dingtalk.livebase.model.LiveConversationObject
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import com.alibaba.android.mozisdk.mozi.idl.models.MoziQueryRoomInfoModel
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.mozi.view.ConfGoingAnimationView
import com.alibaba.dingtalk.telebase.TelConfInterface
import taurus.AppResources
import taurus.AvScheduleInfo
import taurus.ClickReporter
import taurus.ConfGoingAnimator
import taurus.ConfScheduleInfo
import taurus.ConfUtils3
import taurus.IMUtils
import taurus.ItemHiddenEvent
import taurus.ItemShownEvent
import taurus.LiveScheduleInfo
import taurus.getResString
import taurus.isNotNullOrEmpty

class RunningViewHolder(itemView: View): HomeBaseViewHolder<AvScheduleInfo>(itemView) {

    private val titleView: TextView = itemView.findViewById(AppResources.AppViewIds.title)

    private val subtitleView: TextView = itemView.findViewById(AppResources.AppViewIds.subtitle)

    private val confView: ConfGoingAnimationView = itemView.findViewById(AppResources.AppViewIds.v_anim_running)

    /**
     * Wraps the animation view so visibility callbacks can start and stop its loop without
     * rebinding.
     */
    private val confViewLoop = ConfGoingAnimator(confView)

    private val actionView: TextView = itemView.findViewById(AppResources.AppViewIds.btn)

    private val iconView: IconFontTextView = itemView.findViewById(AppResources.AppViewIds.conf_icon)

    private val markView: TextView = itemView.findViewById(AppResources.AppViewIds.mark)

    override fun bind(itemData: AvScheduleInfo) {
        super.bind(itemData)

        // The button shares the row's click handler, so tapping either performs the same join or
        // enter action.
        actionView.setOnClickListener(this)

        titleView.text = itemData.getTitle()

        // The mark is hidden first on every bind and only turned back on for recurring
        // conferences, so recycled rows never show a stale mark.
        markView.visibility = View.GONE

        if(itemData is LiveScheduleInfo) {
            subtitleView.text = getResString(AppResources.AppStringIds.dt_conf_video_home_live_ongoing)
            actionView.text = getResString(AppResources.AppStringIds.dt_conf_home_enter_live)
            iconView.setText(AppResources.AppStringIds.icon_live)
            iconView.setTextColor(itemView.context.resources.getColor(AppResources.AppColorIds.ui_common_orange1_color))
            iconView.setBackgroundResource(AppResources.AppDrawableIds.bg_shape_conf_home_video_orange_icon_corner)
        } else if(itemData is ConfScheduleInfo) {

            // The cast assumes a conference item's source is a MoziQueryRoomInfoModel; any other
            // source throws a ClassCastException.
            val query = itemData.getSource() as MoziQueryRoomInfoModel

            if(ConfUtils3.isClassRoom(query.bizType)) {
                // When the server reports an active user count, it is formatted into the subtitle;
                // otherwise a generic ongoing status is shown.
                if (query.activeUserNum != null) {
                    subtitleView.text =  itemView.context.resources.getString(AppResources.AppStringIds.dt_conf_home_in_classroom_num_title, query.activeUserNum)
                } else {
                    subtitleView.text =  itemView.context.resources.getString(AppResources.AppStringIds.dt_conference_status_ongoing)
                }

                actionView.text = getResString(AppResources.AppStringIds.dt_conf_home_enter_classroom)
                iconView.setText(AppResources.AppStringIds.icon_onlineclass_line)
                iconView.setTextColor(itemView.context.resources.getColor(AppResources.AppColorIds.ui_common_red1_color))
                iconView.setBackgroundResource(AppResources.AppDrawableIds.bg_shape_conf_home_video_red_icon_corner)
            } else {

                if (query.activeUserNum != null) {
                    subtitleView.text =  itemView.context.resources.getString(AppResources.AppStringIds.dt_conf_home_in_meeting_num_title, query.activeUserNum)
                } else {
                    subtitleView.text =  itemView.context.resources.getString(AppResources.AppStringIds.dt_conference_status_ongoing)
                }

                actionView.text = getResString(AppResources.AppStringIds.dt_conf_home_enter_conf)
                // Only the exact bizType "audio_conf" gets the audio glyph; every other non-class
                // conference uses the video meeting glyph.
                if ("audio_conf" == query.bizType) {
                    iconView.setText(AppResources.AppStringIds.XDS_Mute2)
                } else {
                    iconView.setText(AppResources.AppStringIds.TL_meeting_new_dingtalk_48)
                }
                iconView.setTextColor(itemView.context.resources.getColor(AppResources.AppColorIds.ui_common_blue1_color))
                iconView.setBackgroundResource(AppResources.AppDrawableIds.bg_shape_conf_home_video_blue_icon_corner)
            }

            // A null flag and a false flag both leave the mark hidden; only an explicit true shows
            // it.
            if(query.recurrenceRoomFlag != null) {
                if (query.recurrenceRoomFlag == true) {
                    markView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The animation runs only while the row is on screen, which ties the loop's lifetime to the
     * list's visibility events instead of to binding.
     */
    override fun onItemShown(event: ItemShownEvent?) {
        confViewLoop.start()
    }

    override fun onItemHidden(event: ItemHiddenEvent?) {
        confViewLoop.stop()
    }

    override fun onClick(v: View?) {
        data?.apply {
            if(data is ConfScheduleInfo){
                // The schedule id is preferred; when it is null or empty, the query model's
                // logicalRoomId is used instead, so id "" with logicalRoomId "abc" joins room
                // "abc".
                var id = (data as ConfScheduleInfo).getId()
                if(!id.isNotNullOrEmpty()) {
                    val queryModel = (data as ConfScheduleInfo).getSource()
                    if(queryModel is MoziQueryRoomInfoModel && queryModel.logicalRoomId.isNotNullOrEmpty()) {
                        id = queryModel.logicalRoomId
                    }
                }
                DDLog.c("onClick", "confInfo id:" + id)
                // If neither source yields an id, the click is only logged and nothing is reported
                // or opened.
                if (id.isNotNullOrEmpty()) {
                    ClickReporter.reportSpmClick("a21hs.b76902301", "tapOngoingMeeting")
                    TelConfInterface.getInterfaceImpl().navToJoinConf(itemView.context, id)
                }
            }else if(data is LiveScheduleInfo){
                // A live stream opens its conversation only when the row's context is an Activity
                // and the source is a LiveConversationObject; otherwise the tap does nothing.
                if (itemView.context is Activity) {
                    if ((data as LiveScheduleInfo).getSource() is LiveConversationObject) {
                        ClickReporter.reportSpmClick("a21hs.b76902301", "tapOngoingLiving")
                        IMUtils.navToConversationPageWithRewriter(itemView.context, ((data as LiveScheduleInfo).getSource() as LiveConversationObject).cid, null);
                    }
                }

            }
        }
    }
}
