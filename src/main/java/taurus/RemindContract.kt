/*
 * Presenter and view contract of the outgoing audio call screen (TeleAudioTalkCallingFragmentV3 and
 * TeleAudioTalkCallingPresenter): the view renders the talker, the status text, the reminders, the
 * waiting animation and the end page; the presenter starts the call screen, tells whether the
 * talker can be reached by a business call or PSTN, and switches the call to those.
 */
package taurus

import android.app.Activity
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.data.TeleRemindItem

interface RemindContract {
    interface RemindPresenter : BaseContract<RemindView> {
        fun isTalkerCallable(): Boolean
        fun canSwitchToPstn(): Boolean
        fun getConfSession(): IConfSession?
        fun init()
        fun switchToBizCall()
        fun callSystemPhone()
    }

    interface RemindView : BaseView {
        fun refreshView()
        fun setLoading(loading: Boolean)
        fun showRemind(remindItem: TeleRemindItem?)
        fun notifyCallFailed()
        fun showTalkerInfo(userInfo: UserInfo2?)
        fun showStatus(status: String)
        fun showEndedMessage(message: String)
        fun onConfRunning()
        fun getActivity(): Activity?
    }
}
