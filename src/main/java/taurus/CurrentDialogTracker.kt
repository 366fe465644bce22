/*
 * Keeps at most one dialog from showDialog visible. A new dialog calls hide() on the previous one
 * and is recorded, and the record is cleared when a dialog is dismissed.
 */
package taurus

import android.content.DialogInterface

/**
 * 全局的dialog管理类，仅允许一个Dialog同时显示。
 */
object CurrentDialogTracker : DialogInterface.OnDismissListener {
    var currentDialog: BaseAlertDialogHolder? = null

    /**
     * 显示对话框 控制独占显示
     * @param dialogHolder 要显示的对话框
     */
    fun showDialog(dialogHolder: BaseAlertDialogHolder?) {
        // A null holder is ignored, and the current dialog is left as it is.
        if (dialogHolder == null) {
            return
        }
        currentDialog?.hide()
        currentDialog = dialogHolder
        currentDialog?.setOnDismissListener(this)
        currentDialog?.show()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        currentDialog = null
    }

}
