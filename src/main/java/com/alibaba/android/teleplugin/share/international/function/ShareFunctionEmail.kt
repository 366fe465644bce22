/*
 * Offers email as a conference share target: it is always available, shows a mail title and icon,
 * and on share passes the topic and content to ShareIntents.shareByEmail once the host activity is
 * confirmed active. The class is open, so subclasses can override any of these entries.
 */
package com.alibaba.android.teleplugin.share.international.function

import android.content.Context
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialogV3
import taurus.ActivityUtils
import taurus.shareByEmail
import taurus.StringResolver

open class ShareFunctionEmail(activityContext: Context) : ShareConfSelectDialogV3.AbstractShareFunction(activityContext)
{
    override fun isInstalled(): Boolean {
        return true
    }

    override fun share(shareParams: ShareConfSelectDialog.ShareData)
    {
        // Logs and returns without sharing when the activity is not active; activity!! below runs
        // only after this check.
        if (!ActivityUtils.isActive(activity))
        {
            DDLog.e("ShareFunctionEmail", "share by email failed, args invalid: context = [$activity], contextIsActive = [${ActivityUtils.isActive(activity)}]")
            return
        }
        val topic = shareParams.topic
        // Unlike the calendar entry, content is passed on as is, with no null-to-empty default.
        val content = shareParams.content
        shareByEmail(activity!!, topic, content)
    }

    override fun getTitle(): String {
        return StringResolver.getString(taurus.AppResources5.AppStringIds.dt_chatbox_toolbar_send_mail)
    }

    override fun getIconRes(): Int? {
        return null
    }

    override fun getIconFontRes(): Int? {
        return taurus.AppResources5.AppStringIds.icon_dmail
    }
}
