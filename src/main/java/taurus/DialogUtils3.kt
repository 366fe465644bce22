/*
 * Shows a non-cancelable error message with a single acknowledge button and can run a callback
 * once the user taps it.
 */
package taurus

import android.app.Activity
import android.content.Context

class DialogUtils3 {
    companion object {

        private const val tag = "DialogUtils"

        @JvmStatic
        fun showErrorTipsWithCallback(activity: Context?, errorTips: String, clickListener: Runnable? = null) {
            // A dialog needs a live Activity, so for any other context, or an activity that
            // ActivityUtils reports as invalid, the call only logs and nothing is shown.
            if (activity !is Activity || !ActivityUtils.isActivityValid(activity)) {
                Logger6.log(tag, "showErrorTipsWithAlertDialog: This context cannot be used to create dialog!")
                return
            }

            val builder = DialogThemes.createDialogBuilder(activity)
            // Because the dialog cannot be cancelled, the button is the only way to close it; it
            // is dismissed before the callback runs.
            builder.setMessage(errorTips).setCancelable(false).
                    setPositiveButton(AppResources9.string.dt_common_i_know) { _, _ ->
                        builder.dismiss()
                        if(null != clickListener) {
                            clickListener.run()
                        }
                    }.show()
        }

        @JvmStatic
        fun showErrorTips(context: Context?, errorTips: String) {
            showErrorTipsWithCallback(context, errorTips)
        }

    }
}
