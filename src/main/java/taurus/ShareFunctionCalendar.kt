/*
 * Calendar share option for the conference share dialog. When the activity is still active, it
 * passes the share data to addToCalendar.
 */
package taurus

import android.app.Activity
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog
import com.alibaba.dingtalk.telebase.models.ConfInviteType

class ShareFunctionCalendar(activity: Activity,
) : ShareConfSelectDialog.BaseShareItem(activity, ConfInviteType.CALENDAR) {

    override fun doShare(context: Activity, shareParams: ShareConfSelectDialog.ShareData) {
        // An inactive activity only logs and returns, so no chooser is launched.
        if (!ActivityUtils.isActive(context)) {
            DDLog.c(
                "ShareFunctionCalendar",
                "share by calendar failed, args invalid: context = [$context], contextIsActive = [${ActivityUtils.isActive(context)}]"
            )
            return
        }
        // Null topic or content become empty strings because addToCalendar requires non-null text.
        val content = shareParams.content ?: ""
        val title = shareParams.topic ?: ""
        val startTime = shareParams.startTime
        // The end is raised to the start when earlier, so start 1000 and end 900 give end 1000 and
        // the event never has negative length.
        val endTime = shareParams.endTime.coerceAtLeast(startTime)
        // meetingType fills the allDay argument and dialInfo fills the recurrence JSON argument.
        addToCalendar(
            context,
            title,
            content,
            startTime,
            endTime,
            shareParams.meetingType,
            shareParams.dialInfo
        )
    }

    override fun getLabel(): String {
        // The non-null assertion throws if resolve returns null for this label.
        return StringResolver.getString(R.string.dt_chatbox_toolbar_add_calendar)!!
    }

    override fun getIconRes(): Int {
        return R.drawable.conf_share_copy_icon
    }


}
