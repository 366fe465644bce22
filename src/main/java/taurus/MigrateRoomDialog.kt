/*
 * Shows a dialog that cannot be cancelled and counts down to a conference migration. The message
 * shows the remaining seconds. A CountDownTimer started when the dialog appears rewrites it every
 * second. When the timer ends it calls ConfUtils2.rejoinConf. The confirm button makes the same
 * rejoin call at once. The activity, session and conference id are captured by the button and the
 * timer and stay referenced until they finish.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * 会议迁移弹窗，倒计时结束后自动迁移
 */
object MigrateRoomDialog {

    private const val TAG = "ConfMigrateDialog"

    private var countDownTimer: CountDownTimer? = null

    @JvmStatic
    fun show(activity: Activity?, session: IConfSession?, confId: String, millsUntilFinished: Long) {
        // A null or invalid activity, or a missing session, is logged and nothing is shown.
        if (activity == null || !ActivityUtils.isActivityValid(activity) || session == null) {
            Logger6.error(TAG, "activity not safe for dialog")
            return
        }

        val wrapContext = DialogThemes.wrapWithDialogTheme(activity)
        val dialogContentView =
            LayoutInflater.from(wrapContext).inflate(R.layout.layout_tele_conf_migrate_room_dialog, null) as TextView
        // The text begins at whole seconds, rounded down; for example 5500 ms shows 5.
        dialogContentView.text = buildMigrateMessage(activity, (millsUntilFinished / 1000).toInt())

        val dialog: AlertDialog = DialogThemes.createDialogBuilder(activity).apply {
            setCancelable(false)
            setTitle(R.string.dt_conf_migrate_title)
            setView(dialogContentView)
            setPositiveButton(R.string.dt_conf_migrate_confirm_button) { di, i ->
                onConfirmClicked(confId, session, di, i)
            }
        }.create()

        // The timer starts only once the dialog is on screen, so the countdown lines up with what
        // the user sees.
        dialog.setOnShowListener { dialogInterface ->
            startCountdown(millsUntilFinished, dialogContentView, activity, confId, session, dialogInterface)
        }
        dialog.show()
    }

    private fun onConfirmClicked(
        confId: String,
        session: IConfSession,
        dialog: DialogInterface?,
        which: Int
    ) {
        // Uses the same code and delay as the timer's finish, so confirming rejoins right away
        // instead of waiting.
        countDownTimer?.cancel()
        countDownTimer = null
        ConfUtils2.rejoinConf(confId, session, 16002, ConfUtils3.intervalMs)
    }

    private fun startCountdown(
        millsUntilFinished: Long,
        dialogContentView: TextView,
        activity: Activity,
        confId: String,
        session: IConfSession,
        dialog: DialogInterface?
    ) {
        // Ticks every 1000 ms for the full remaining time passed to show.
        countDownTimer = object : CountDownTimer(millsUntilFinished, 1000) {
            override fun onTick(millsUntilFinished: Long) {
                // This parameter hides the outer one, so the text uses the time left at each tick.
                dialogContentView.text = buildMigrateMessage(activity, (millsUntilFinished / 1000).toInt())
            }

            override fun onFinish() {
                if (countDownTimer === this) countDownTimer = null
                ConfUtils2.rejoinConf(confId, session, 16002, ConfUtils3.intervalMs)
            }
        }.start()
    }

    private fun buildMigrateMessage(context: Context, delay: Int): String {
        return context.getString(R.string.dt_conf_migrate_message, delay)
    }
}
