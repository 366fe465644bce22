/*
 * Plugin registered under a string key that creates a new calendar share option for the given
 * activity on every createDialog call.
 */
package taurus

import android.app.Activity
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin(value = "and_tele_share_item_calendar")
open class ShareItemCalendarPlugin : ShareDialogProvider {

    override fun createDialog(activity: Activity): ShareConfSelectDialog.ShareOption {
        return ShareFunctionCalendar(activity)
    }
}
