/*
 * Asks for a verification code before casting to a device. A dialog holds a code field capped at
 * four characters, and confirming with exactly four opens the focus video page with the session,
 * cast code, entered code and room info. The length filter, the text watcher that enables confirm
 * only at length four, and the click-time check together require exactly four characters.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.sdk.idl.model.QueryRoomByServerCodeResult
import taurus.DialogThemes.createDialogBuilder
import taurus.DialogThemes.wrapWithDialogTheme

class TransDeviceVerifyDialog {
    companion object {
        @JvmStatic
        fun show(
            activity: Activity,
            session: IConfSession,
            info: QueryRoomByServerCodeResult,
            castCode: String
        ) {
            val appContext = activity
            val layoutId = ConfUiResources.layout.teleconf_layout_mozi_trans_device_verify_dialog
            // Inflating through the dialog-themed context makes the custom view pick up dialog
            // styling.
            val wrapContext: Context = wrapWithDialogTheme(appContext)
            val layoutInflater = LayoutInflater.from(wrapContext)
            val verifyView = layoutInflater.inflate(
                layoutId, null
            )
            val verifyCodeEdit = verifyView.findViewById<EditText>(ConfUiResources.id.verify_code_edit)
            verifyCodeEdit.filters = arrayOf(InputFilter.LengthFilter(4))
            // show() comes before getButton because an AlertDialog creates its buttons only when
            // it is shown; before that, getButton returns null.
            val dialog: AlertDialog =
                createDialogBuilder(appContext)
                    .setView(verifyView)
                    .setNegativeButton(ConfUiResources.string.dt_common_cancel, null)
                    .setPositiveButton(
                        ConfUiResources.string.dt_common_confirm,
                        DialogInterface.OnClickListener { dialog, which ->
                            if (verifyCodeEdit.getEditableText().toString().length == 4) {
                                // The length is checked again at click time, so a shorter code
                                // never launches the page.
                                FocusVideoLauncher.openFocusVideoPage(
                                    activity,
                                    session,
                                    castCode,
                                    verifyCodeEdit.getEditableText().toString(),
                                    info
                                )
                            }
                        }).show()
            // Confirm stays disabled until a full 4-digit code is entered
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false)
            verifyCodeEdit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                // Runs after every edit: typing the fourth character enables confirm, and deleting
                // one disables it again.
                override fun afterTextChanged(s: Editable?) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setEnabled(s != null && s.length == 4)
                }
            })
        }
    }
}
