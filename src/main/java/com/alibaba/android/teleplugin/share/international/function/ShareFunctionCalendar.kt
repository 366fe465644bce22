/*
 * Adds a shared conference to the device calendar as a one-hour event built from the share data.
 * It is always available and shows a calendar title and icon. On share it first checks that the
 * host activity is still active, then hands title, description, start and end times, meeting type
 * and dial info to ShareIntents.addToCalendar.
 */
package com.alibaba.android.teleplugin.share.international.function

import android.content.Context
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialogV3
import taurus.ActivityUtils
import taurus.addToCalendar
import taurus.StringResolver

class ShareFunctionCalendar(activityContext: Context) : ShareConfSelectDialogV3.AbstractShareFunction(activityContext)
{
    override fun isInstalled(): Boolean {
        return true
    }

    override fun share(shareParams: ShareConfSelectDialog.ShareData)
    {
        // Stops with an error log unless the activity is active; the activity!! below is reached
        // only after this check has passed.
        if (!ActivityUtils.isActive(activity))
        {
            DDLog.e("ShareFunctionCalendar", "share by calendar failed, args invalid: context = [$activity], contextIsActive = [${ActivityUtils.isActive(activity)}]")
            return
        }
        val topic = shareParams.topic
        // A null content becomes an empty description rather than being passed on as null.
        val content = shareParams.content?:""
        val begin = shareParams.startTime
        // The end time is always one hour after the start: 60 * 60 * 1000 = 3,600,000 ms, so a
        // start of 1,000,000 ms ends at 4,600,000 ms; the Long literal keeps the arithmetic in
        // Long.
        val end = begin + (60 * 60 * 1000L)
        val title = topic
        val description = content
        val userDefineType = shareParams.meetingType
        val userDefineTag = shareParams.dialInfo
        addToCalendar(activity!!, title, description, begin, end, userDefineType, userDefineTag)
    }

    override fun getTitle(): String {
        return StringResolver.getString(taurus.AppResources5.AppStringIds.dt_chatbox_toolbar_add_calendar)
    }

    override fun getIconRes(): Int? {
        return null
    }

    override fun getIconFontRes(): Int? {
        return taurus.AppResources5.AppStringIds.icon_calendar
    }
}
