/*
 * Handles the lock-all-user-action command. The hint toast is always shown, even with a null
 * session. Then either local screen sharing stops or, only when not sharing, a loaded
 * collaborative document is stopped, never both.
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfCommand
import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * Lock all user action command handler:
 * shows a hint and stops the local sharing or collaborative document.
 *
 */
class PauseParticipantActionCommand : ConfCommandHandler(ConfCommand.CommandType.LockAllUserAction) {
    override fun handle(conf: IConfSession?, command: ConfCommand?) {
        ConfToast.getInstance().setMode(R.string.dt_conf_pause_participant_action_already)
        if (conf == null) {
            return
        }
        val service = conf.getSignalService()
        if (service?.isSharing() == true) {
            conf.getSignalService()?.stopSharing()
        } else {
            val controller = CollaborativeController.forSession(conf)
            if (controller != null && controller.isDocLoaded()) {
                controller.stop()
            }
        }
    }
}
