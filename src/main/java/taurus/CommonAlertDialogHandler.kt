/*
 * Shows remote-config dialogs of type "alert". The helper asks canHandle to claim a type, then
 * calls tryShow. tryShow passes createAlertDialog a lambda that installs the buttons.
 * createAlertDialog returns null unless the context is a live Activity and the message is
 * non-empty; otherwise it builds the dialog and runs the lambda on it before returning.
 * createMultiActionDialog makes the same checks for a MultiActionDialog, for subclasses that need
 * that widget instead. Each configured button can open its schema and then run the callback that
 * matches its slot.
 */
package taurus

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.mozi.dialog.MultiActionDialog

/**
 * 通用提示弹窗，type为 alert；
 */
open class CommonAlertDialogHandler : RemoteConfigDialogHelper.RemoteConfigHandler {
    /**
     * Matches only the exact string "alert"; a null type returns false.
     */
    override fun canHandle(type: String?): Boolean {
        return "alert" == type
    }

    override fun tryShow(
        context: Context?,
        provider: RemoteConfigDialogHelper.DataProvider,
        confirmCallback: Runnable?,
        cancelCallback: Runnable?,
        neutralCallback: Runnable?,
        newDismissCallback: Runnable?
    ): Boolean {
        // Back and outside taps cannot close the dialog, so it only goes away through one of the
        // buttons installed here.
        val dialog: Dialog? = createAlertDialog(context, provider) { alertDialog ->
            alertDialog.setCancelable(false)
            val buttons = provider.buttons
            if (buttons.isNullOrEmpty()) {
                alertDialog.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    StringResolver.resolve(R.string.dt_common_i_know),
                    DialogInterface.OnClickListener { _, _ ->
                        confirmCallback?.run()
                    })
            } else {
                // Buttons are placed by their whichButton slot, so a later entry with the same
                // slot replaces the earlier one.
                for (button in buttons) {
                    alertDialog.setButton(
                        button.whichButton,
                        button.buttonText,
                        DialogInterface.OnClickListener { _, _ ->
                            val buttonSchema = button.buttonSchema
                            // Navigation happens only for a non-empty schema and an Activity
                            // context; any throwable is logged, and the slot callback below still
                            // runs.
                            if (!buttonSchema.isNullOrEmpty() && context is Activity) {
                                try {
                                    MainModuleUtils.navigateFromUrlInternally2(
                                        context,
                                        Uri.parse(buttonSchema),
                                        Bundle()
                                    )
                                } catch (t: Throwable) {
                                    DDLog.c("CommonAlertDialogHandler", "navigateToUrlError: ${t.message}")
                                }
                            }
                            // Only the three standard slots map to callbacks; any other
                            // whichButton value runs nothing after navigation.
                            when (button.whichButton) {
                                DialogInterface.BUTTON_POSITIVE -> confirmCallback?.run()
                                DialogInterface.BUTTON_NEGATIVE -> cancelCallback?.run()
                                DialogInterface.BUTTON_NEUTRAL -> neutralCallback?.run()
                                else -> {}
                            }
                        })
                }
            }
        }
        dialog?.show()
        // Returns true even when createAlertDialog gave null and nothing was shown.
        return true
    }

    protected fun createAlertDialog(
        activity: Context?,
        dataProvider: RemoteConfigDialogHelper.DataProvider,
        dialogApplier: (AlertDialog) -> Unit
    ): Dialog? {
        // A null, non-Activity or invalid Activity context yields null, and the caller then shows
        // nothing.
        if (activity !is Activity || !ActivityUtils.isActivityValid(activity)) return null

        val title = dataProvider.title
        val message = dataProvider.message
        // The title is optional, but an empty or null message means no dialog at all.
        if (message.isNullOrEmpty()) {
            return null
        }

        val dialogBuilder = DialogThemes.createDialogBuilder(activity)
            .apply {
                title?.let { setTitle(it) }
                setMessage(message)
            }
        val dialog = dialogBuilder.create()
        // The applier runs on the created dialog before it is shown, so buttons set there are in
        // place at display time.
        dialogApplier.invoke(dialog)
        return dialog
    }

    protected fun createMultiActionDialog(
        activity: Context?,
        dataProvider: RemoteConfigDialogHelper.DataProvider,
        dialogApplier: (MultiActionDialog.Builder) -> Unit
    ): Dialog? {
        if (activity !is Activity || !ActivityUtils.isActivityValid(activity)) return null

        val title = dataProvider.title
        val message = dataProvider.message
        if (message.isNullOrEmpty()) {
            return null
        }

        val dialogBuilder = MultiActionDialog.Builder(activity).apply {
            title?.let { setTitle(it) }
            setMessage(message)
        }
        // Unlike createAlertDialog, the applier here works on the builder, so its settings must be
        // made before build.
        dialogApplier.invoke(dialogBuilder)
        return dialogBuilder.build()
    }
}
