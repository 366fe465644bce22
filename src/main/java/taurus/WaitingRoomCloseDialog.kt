/*
 * Asks the host whether to admit or reject everyone still in the waiting room before it is turned
 * off. Each choice reports a click event, then passes a numeric action, the session and the
 * caller's callback to WaitingRoomUtils.toggleWaitingRoom (turning it off). Cancel only reports and dismisses.
 * The dialog is shown once per call, followed by a show event.
 */
package taurus

import android.content.Context
import android.content.DialogInterface
import com.alibaba.android.mozisdk.conf.IConfSession

object WaitingRoomCloseDialog {
    private const val TAG = "WaitingRoomCloseDialog"

    /**
     * 等候室有人未处理，优先提示处理
     */
    @JvmStatic
    fun show(context: Context?, confSession: IConfSession?, action: Callback3<Any?>?) {
        // A null session also aborts, because both action buttons need it; in that case nothing is
        // shown or reported.
        if (context == null || !ActivityUtils.isActivityUsable(context) || confSession == null) {
            TeleLog.log(TAG, "activity not safe for dialog")
            return
        }
        DialogThemes.createDialogBuilder(context)
            .setTitle(ConfResources.StringIds.dt_conf_waiting_room_close_dialog_title)
            .setMessage(ConfResources.StringIds.dt_conf_waiting_room_close_dialog_message)
            .setPositiveButton(ConfResources.StringIds.dt_conf_waiting_room_admit_all) { _, _ ->
                onAdmitAllClicked(
                    confSession,
                    action
                )
            }
            .setNeutralButton(ConfResources.StringIds.dt_conf_waiting_room_reject_all) { _, _ ->
                onRemoveAllClicked(
                    confSession,
                    action
                )
            }
            .setNegativeButton(ConfResources.StringIds.cancel) { dialog, _ ->
                onCancelClicked(dialog)
            }
            .show()
        // Reported right after show() returns, so each displayed dialog counts once whether or not
        // a button is tapped.
        ClickReporter.reportClick("Inmeeting_menu_bar_security_waiting_room_turn_off_has_people_popup_show")
    }

    private fun onAdmitAllClicked(confSession: IConfSession, action: Callback3<Any?>?) {
        ClickReporter.reportClick("Inmeeting_menu_bar_security_waiting_room_turn_off_has_people_popup_admit_all")
        setWaitingRoomAction(confSession, 1, action)
    }

    private fun onRemoveAllClicked(confSession: IConfSession, action: Callback3<Any?>?) {
        ClickReporter.reportClick("Inmeeting_menu_bar_security_waiting_room_turn_off_has_people_popup_remove_all")
        setWaitingRoomAction(confSession, 2, action)
    }

    private fun onCancelClicked(dialog: DialogInterface) {
        ClickReporter.reportClick("Inmeeting_menu_bar_security_waiting_room_turn_off_has_people_popup_remove_cancel")
        dialog.dismiss()
    }

    /**
     * Both paths pass false as the second argument, so only the action code and the callback
     * differ: admit-all sends 1 and reject-all sends 2.
     */
    private fun setWaitingRoomAction(confSession: IConfSession, action: Int, callback: Callback3<Any?>?) {
        WaitingRoomUtils.toggleWaitingRoom(confSession, false, action, callback)
    }
}
