/*
 * Turns a PrivilegeActionAlert into an AlertDialog whose buttons each open their own schema
 * through ConfBizUtils.openLink, tagged with the caller's channel. show checks the context and the
 * content first. It then maps each button's style to a dialog slot and wires that slot to one of
 * three click handlers, all of which end in openSchema. Nothing is kept between calls, so each
 * call builds a fresh dialog.
 */
package taurus

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.teleconf.mozi.biz.guide.PrivilegeActionAlert
import com.alibaba.android.teleconf.mozi.biz.guide.PrivilegeActionAlertButton
import com.alibaba.taurus.R

object PrivilegeGuideDialog {

    private const val TAG = "PrivilegeGuideDialog"

    private const val primaryStyle = "primary"

    private const val secondaryStyle = "secondary"

    @JvmStatic
    fun show(context: Context?, actionAlert: PrivilegeActionAlert?, channel: String) {
        // Returns before building anything when there is no context or ActivityUtils rejects it;
        // only a log line is written.
        if (context == null || !ActivityUtils.isActivityUsable(context)) {
            TeleLog.log(TAG, "context not active")
            return
        }
        if (actionAlert == null) {
            TeleLog.log(TAG, "actionAlert is null")
            return
        }
        val title = actionAlert.title
        val msg = actionAlert.msg
        // The alert needs a title or a message, plus at least one button. For example, an empty
        // title with message "x" and one button passes and shows a message-only dialog, while two
        // empty strings or an empty button list is logged and dropped.
        if ((TextUtils.isEmpty(title) && TextUtils.isEmpty(msg)) || actionAlert.buttons == null || actionAlert.buttons.isEmpty()) {
            TeleLog.log(TAG, "content is empty title=" + title + " msg=" + msg + " buttonSize=" + (if (actionAlert.buttons == null) 0 else actionAlert.buttons.size))
            return
        }
        TeleLog.log(TAG, "show dialog")
        val builder = DialogThemes.createDialogBuilder(context)
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title)
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg)
        }
        // An AlertDialog has one positive, one negative and one neutral slot, so a later button of
        // the same style replaces an earlier one. Buttons with a null name are skipped, and any
        // other style, including null, goes to the neutral slot.
        for (button in actionAlert.buttons) {
            val btVal = button.name ?: continue
            if (primaryStyle == button.style) {
                builder.setPositiveButton(btVal) {
                        dialogInterface, i -> onPrimaryClick(context, button, channel, dialogInterface, i)
                }
            } else if (secondaryStyle == button.style) {
                builder.setNegativeButton(btVal) {
                        dialogInterface, i -> onSecondaryClick(context, button, channel, dialogInterface, i)
                }
            } else {
                builder.setNeutralButton(btVal) {
                        dialogInterface, i -> onNeutralClick(context, button, channel, dialogInterface, i)
                }
            }
        }
        val dialog = builder.create()
        dialog.setOnShowListener {
                dialogInterface -> tintNegativeButton(dialog, context, dialogInterface)
        }
        builder.show()
    }

    /**
     * All three handlers ignore the dialog and the index and only open the button's schema;
     * closing is left to the builder's default button behaviour.
     */
    private fun onPrimaryClick(
        context: Context,
        button: PrivilegeActionAlertButton,
        channel: String,
        dialog: DialogInterface,
        which: Int
    ) {
        openSchema(context, button.schema, channel)
    }

    private fun onSecondaryClick(
        context: Context,
        button: PrivilegeActionAlertButton,
        channel: String,
        dialog: DialogInterface,
        which: Int
    ) {
        openSchema(context, button.schema, channel)
    }

    private fun onNeutralClick(
        context: Context,
        button: PrivilegeActionAlertButton,
        channel: String,
        dialog: DialogInterface,
        which: Int
    ) {
        openSchema(context, button.schema, channel)
    }

    /**
     * Reads the theme's level-one base color and paints the negative button's text with it.
     */
    private fun tintNegativeButton(
        dialog: AlertDialog,
        context: Context,
        d: DialogInterface
    ) {
        val color = TeleThemeProvider.getThemeColor(
            context,
            R.attr.tele_ui_attr_common_level1_base,
            R.color.final_common_level1_base_color
        )
        val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        negativeButton.setTextColor(color)
    }

    private fun openSchema(context: Context, schema: String?, channel: String) {
        ConfBizUtils.openLink(context, schema, channel)
    }
}
