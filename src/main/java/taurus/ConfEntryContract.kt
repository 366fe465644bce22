/*
 * Pairs the host that a conference entry screen drives (the page it shows for each step of a
 * create or join: pre-join, waiting room, calling, incoming, running; errors, the end of the
 * conference, finishing) with the presenter that receives its intents, permission results,
 * member selection, start/stop and the refused system-mic unmute.
 */
package taurus

import androidx.fragment.app.FragmentActivity
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.request.CreateConfRequest
import com.alibaba.android.mozisdk.request.JoinConfRequest
import com.alibaba.android.teleconf.mozi.activity.JoinConfIntent
import com.alibaba.android.teleconf.mozi.activity.TeleConfIntentAction

interface ConfEntryContract {

    interface ConfEntryHost {
        val session: IConfSession?
        fun getString(resId: Int): String
        fun onJoinError(errorMessage: String?)
        fun showCalling()
        fun showIncoming()
        fun finish()
        fun onSessionCreated(session: IConfSession)
        val fragmentActivity: FragmentActivity
        fun showRunningFromPreCreate(request: CreateConfRequest?)
        fun showPreCreate(request: CreateConfRequest?)
        fun showWaitingFragment(request: JoinConfRequest?)
        /**
         * Join variant that also passes a JoinConfIntent, which may be null, together with the
         * request.
         */
        fun showPreJoinFragment(intent: JoinConfIntent?, request: JoinConfRequest?)
        fun showRunning()
    }

    interface ConfEntryListener {
        fun handleAction(action: TeleConfIntentAction?)
        fun onPermissionGranted()
        fun onPermissionDenied()
        fun selectMembers(text: String?)
        fun onStart()
        fun onStop()
        fun onWindowAttached()
    }
}
