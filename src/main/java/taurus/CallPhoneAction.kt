/*
 * Adds a chat plugin action that phones the viewed user. It is always enabled, but it is shown
 * only when the user's opCall result is true. A click asks ContactNavigationHelper for the number.
 * If a current-phone tip exists, a dialog shows the tip and dials only after the positive button.
 * Otherwise it dials at once.
 */
package taurus

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import com.alibaba.dinggov.ui.components.MyAlertDialog

class CallPhoneAction : ChatPluginKey() {
    init {
        label = AppContext2.getApplication().getString(AppResources13.StringRes.call_up)
        icon = AppContext2.getApplication().getString(AppResources13.StringRes.taurus_v2_icon_phoneanswer_fill)
        order = 200
        key = "callPhoneOption"
        listener = object : ChatPluginKey.ActionItemListener {
            override fun isEnabled(ac: ActionContext): Boolean {
                return true
            }

            override fun isVisible(ac: ActionContext): Boolean {
                // A null user or a null opCall falls back to false, which hides the action.
                return ac.userBean?.opCall?.result ?: false
            }

            override fun onAction(ac: ActionContext, actionItem: ChatPluginKey) {
                TraceLogger2.logCounterDefault("User_Detail", "Button-call")

                ContactNavigationHelper.requestPhoneNumber(ac.context, ac.userBean.vieweeTenantId, ac.userBean.vieweeEmployeeCode, object : ContactNavigationHelper.ContactCallback {
                    override fun onCallback(phoneNumber: String) {
                        val tips = ContactRepository.CurrentPhoneSource.getCurrentPhone()
                        // TextUtils.isEmpty treats a null tip the same as an empty one, so both
                        // skip the dialog.
                        if (!TextUtils.isEmpty(tips)) {
                            showConfirmDialog(ac, tips, phoneNumber)
                        } else {
                            dial(ac, phoneNumber)
                        }
                    }
                })
            }
        }
    }

    fun showConfirmDialog(ac: ActionContext, tips: String, phoneNumber: String) {
        // The cast requires the action context to be an Activity; any other context throws
        // ClassCastException here and in dial.
        val ctx = ac.context as Activity
        MyAlertDialog.Builder(ctx).setMessage(tips)
                .setPositiveButton(AppResources13.StringRes.taurus_user_know_tips, DialogInterface.OnClickListener { dialog, which -> dial(ac, phoneNumber) })
                .show()
    }

    private fun dial(ac: ActionContext, phoneNumber: String) {
        val ctx = ac.context as Activity
        PhoneDialer.dial(ctx, phoneNumber)
    }
}
