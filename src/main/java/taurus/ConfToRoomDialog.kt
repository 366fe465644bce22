/*
 * Shows a confirmation dialog that, when accepted, opens the rooms-transfer activity for the given
 * session. The static showDialog is the only entry point and does nothing when either the context
 * or the session is null.
 */
package taurus

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.activity.TransConfToRoomsActivity

class ConfToRoomDialog {
    companion object {
        @JvmStatic
        fun showDialog(context: Context?, session: IConfSession?) {
            if (context == null || session == null) return
            DDAppCompatAlertDialog.Builder(context).setTitle(R.string.dt_conf_to_room_alert_title)
                .setMessage(R.string.dt_conf_to_room_alert_desc)
                .setPositiveButton(
                    R.string.dt_conf_room_switch
                ) { dialog, which ->
                    onPositiveClick(
                        context,
                        session,
                        dialog,
                        which
                    )
                }
                .setNegativeButton(R.string.dt_common_cancel) { dialog, which -> onNegativeClick(dialog, which) }
                .show()
        }

        private fun onPositiveClick(
            context: Context?,
            session: IConfSession?,
            dialog: DialogInterface?,
            which: Int
        ) {
            // The session reaches the activity as an extras bundle built from it; the dialog and
            // the button index are not used here.
            val intent = Intent(context, TransConfToRoomsActivity::class.java)
            intent.putExtras(ConfUtils3.createSessionBundle(session))
            context?.startActivity(intent)
        }

        /**
         * Cancelling starts no activity.
         */
        private fun onNegativeClick(dialog: DialogInterface?, which: Int) {
        }
    }
}
