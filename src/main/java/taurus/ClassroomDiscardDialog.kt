/*
 * Shows a blocking notice that a classroom is no longer valid; its only button saves the given
 * conference mode as the default and marks the migrate dialog as seen.
 */
package taurus

import android.content.Context
import android.content.DialogInterface
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog

/**
 * 教室失效提示弹窗
 */
object ClassroomDiscardDialog {

    @JvmStatic
    fun showDiscardDialog(context: Context?, confModeEntry: ConfModeOption) {
        // Does nothing when the context is not a valid activity, so the builder is never given an
        // unusable context.
        if (!ActivityUtils.isActivityValid(context)) return

        val dialog = DDAppCompatAlertDialog.Builder(context)
            .setTitle(R.string.dt_conf_classroom_discard_title)
            .setMessage(R.string.dt_conf_classroom_discard_tips)
            .setPositiveButton(R.string.dt_common_i_know) { di, i ->
                onDiscardConfirmed(confModeEntry, di, i)
            }
            .setCancelable(false)
            .create()
        // Combined with setCancelable(false), the dialog can only be closed through the confirm
        // button, so the saves below always run before it goes away.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun onDiscardConfirmed(
        confModeEntry: ConfModeOption,
        di: DialogInterface?,
        i: Int
    ) {
        // The dialog interface and button index are ignored; only the mode entry matters.
        ConfModeHelper.saveDefaultMode(confModeEntry)
        ConfModeHelper.markMigrateDialogExposed()
    }
}
