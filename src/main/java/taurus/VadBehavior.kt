/*
 * Turns the SDK's voice-activity report on while the session is not paused. When a voice-presence
 * event arrives, it turns the report off and tells the user through a reminder or toast. Listeners
 * are registered in onStart, which also applies the initial state, and errors from the SDK and
 * UI calls are swallowed.
 */
package taurus

import android.widget.Toast
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.statistic.Event
import com.alibaba.android.teleconf.data.TeleRemindItem
import java.util.concurrent.atomic.AtomicBoolean
import owt.base.McsCode

/**
 * VAD检测行为
 */
internal class VadBehavior : BaseConfBehavior(), ConfMember.StateChangeListener, IConfSession.EventListener {

    override fun onStart() {
        session.self?.addStateChangeListener(this)
        session.addEventListener(this)
        applyVadReport(enable = !session.isPaused)
    }


    override fun onStateChange(event: ConfMember.StateChangeEvent?) {
        if (event?.type == ConfMember.StateType.Mic) {
            try {
                applyVadReport(enable = !session.isPaused)
            } catch (e: Throwable) {
            }
        }
    }

    override fun onEvent(event: Event?) {
        if (event != null && event.code == McsCode.kMcsApmVoicePresence.code) {
            try {
                applyVadReport(enable = false)
                val reminder = ConfReminderManager.getInstance(session)
                // The reminder stays 8000 ms. When the reminder manager is missing or showReminder
                // does not return true, a long toast shows the same text.
                val show = reminder?.showReminder(TeleRemindItem.Builder()
                        .setText(StringResolver.getString(AppResources4.string.dt_conf_mozi_vad_tips))
                        .setDuration(8000)
                        .build())
                if (show != true) {
                    ConfToast.getInstance().showStringResWithDuration(AppResources4.string.dt_conf_mozi_vad_tips, Toast.LENGTH_LONG)
                }
            } catch (e: Throwable) {
            }
        }
    }


    private val vadReportPending = AtomicBoolean()

    // 在后台执行，仅当期间状态未被再次修改时才生效
    private fun applyVadReport(enable: Boolean) {
        // Latest call wins: enable(true) then enable(false) in quick succession leaves the flag
        // false. The first background task then sees a mismatch and skips, and only false is
        // applied.
        vadReportPending.set(enable)
        ThreadDispatcher.runInBackground {
            if (vadReportPending.get() == enable) {
                try {
                    session?.networkMonitor?.sdkClient?.audioProcessControl?.enableVadReport(enable, false)
                } catch (e: Throwable) {
                }

                Logger6.info(VAD_TAG, "enable vad report: " + enable)
            }
        }
    }

    override fun onReady() {
        // nothing
    }

    private companion object {
        const val VAD_TAG = "TeleVideoConfVadBehavior"
    }
}
