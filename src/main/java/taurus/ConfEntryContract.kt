/*
 * Pairs the host that a conference entry screen drives (session binding, loading and message
 * display, create or join requests, finishing) with the listener that receives its user and intent
 * events.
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
        fun showMessage(message: String)
        fun showLoading()
        fun hideLoading()
        fun finish()
        fun bindSession(session: IConfSession?)
        val activity: FragmentActivity
        fun startCreateConf(request: CreateConfRequest)
        fun startJoinConf(request: JoinConfRequest)
        /**
         * Join variant that also passes a JoinConfIntent, which may be null, together with the
         * request.
         */
        fun joinConfWithIntent(intent: JoinConfIntent?, request: JoinConfRequest)
        fun onConfReady()
    }

    interface ConfEntryListener {
        fun onIntentAction(action: TeleConfIntentAction?)
        fun onCreateClick()
        fun onScanClick()
        fun onConfIdEntered(text: String?)
        fun onBackPressed()
        fun onPasswordRequired()
        fun onEntryError()
    }
}
