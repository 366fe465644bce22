/*
 * Shows a guide dialog naming the current organization, but only for a valid Activity and a
 * non-empty org name; otherwise it logs a warning and returns. The dialog cannot be cancelled by
 * back press or an outside touch. Its one button records through ConfSettings that the guide was
 * shown.
 */
package taurus

import android.app.Activity
import android.content.DialogInterface

import kotlin.jvm.JvmStatic

/**
 * 会议切换企业引导弹窗
 */
object ConfSwitchOrgGuideDialog {
    private const val TAG = "ConfSwitchOrgGuideDialog"

    @JvmStatic
    fun show(activity: Activity?) {
        if (activity == null || !ActivityUtils.isActivityValid(activity)) {
            Logger6.w(TAG, "show invalid args")
            return
        }

        val orgInfo = ContactUtils.getCurrentOrgInfo()
        val orgName = orgInfo?.orgName
        if (orgName.isNullOrEmpty()) {
            Logger6.w(TAG, "orgName is null or empty")
            return
        }

        // orgName is the format argument of the guide message.
        val message = activity.getString(AppResources4.StringIds.dt_conf_switch_org_guide_message, orgName)
        val dialog = DialogThemes.createDialogBuilder(activity)
            .setTitle("")
            .setMessage(message)
            .setPositiveButton(AppResources4.StringIds.dt_common_i_know) { di, which ->
                onConfirmClicked(di, which)
            }
            .setCancelable(false)
            .create().apply {
                // Together with setCancelable(false), this leaves the positive button as the
                // user's way to close the dialog.
                setCanceledOnTouchOutside(false)
            }

        dialog.show()
    }

    private fun onConfirmClicked(dialog: DialogInterface, which: Int) {
        ConfSettings.markConfSwitchOrgGuideExposed()
    }
}
