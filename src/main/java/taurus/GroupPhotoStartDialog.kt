/*
 * Shows a confirmation dialog that cannot be cancelled, and starts a group photo through the given
 * manager only when its confirm button is pressed. A failure shows the returned message as a toast
 * subtitle, and success does nothing here.
 */
package taurus

import android.content.Context
import android.content.DialogInterface
import com.alibaba.android.teleconf.mozi.biz.groupphoto.GroupPhotoManager

class GroupPhotoStartDialog {
    companion object {

        /**
         * 合影确认对话框
         */
        @JvmStatic
        fun show(context: Context, groupPhotoManager: GroupPhotoManager) {

            // Back presses and outside taps do not close this dialog; only confirm or cancel does,
            // and cancel just closes it because its listener is null.
            DialogThemes.createDialogBuilder(context)
                    .setTitle(getString(R.string.dt_conf_group_photo_title))
                    .setCancelable(false)
                    .setMessage(getFormattedString(R.string.dt_conf_group_photo_start_alert, "5"))
                    .setPositiveButton(getString(R.string.dt_conf_group_photo_start_confirm)
                    ) { dialog, which -> startGroupPhoto(groupPhotoManager, dialog, which) }
                    .setNegativeButton(R.string.dt_common_cancel, null)
                    .show()
        }

        private fun startGroupPhoto(manager: GroupPhotoManager, dialog: DialogInterface?, which: Int) {
            manager.startGroupPhoto(object : Callback<Void> {
                override fun onFailure(result: CallResult?) {
                    // A null result or a null message shows nothing.
                    result?.message?.let { ConfToast.getInstance().setSubtitle(it) }
                }

                override fun onSuccess(data: Void?) {
                }
            })
        }
    }
}
