/*
 * Declares the calling-screen contract. A Presenter, bound to `View2` through `BaseContract`,
 * covers session access, the callability check and switching the call to PSTN, a business call or
 * the system phone. `View2` renders progress, status text, reminds, talker info, connection and
 * end-of-call messages, and closing.
 */
package taurus

import android.app.Activity
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.data.TeleRemindItem

interface TeleAudioTalkCallingContract {

    interface Presenter : BaseContract<View2> {
        fun init()
        fun getConfSession(): IConfSession?
        fun isTalkerCallable(): Boolean
        fun switchToPstn()
        fun switchToBizCall()
        fun callSystemPhone()
        fun loadTalkerInfo()
        fun unregisterListeners()
    }

    interface View2 : BaseView {
        fun showProgress()
        
        fun updateStatus(status: String, isError: Boolean)
        
        fun showConnected()
        fun showEndedMessage(message: String)
        fun onConfRunning()

        fun refreshView()
        
        fun showTalkerInfo(usrInfo: UserInfo2?)
        
        fun close()
        
        fun showToast(message: String)
        
        fun showRemind(remindItem: TeleRemindItem?)
        
        fun showStatus(status: String)
        fun showRemindAction(remindItem: TeleRemindItem?)

        fun getActivity(): Activity?
    }
}
