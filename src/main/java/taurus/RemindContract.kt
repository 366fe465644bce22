/*
 * Presenter and view contract for a remind prompt: the view renders the remind item, user info,
 * text and action label, and the presenter handles start, confirm and cancel.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.data.TeleRemindItem

interface RemindContract {
    interface RemindPresenter : BaseContract<RemindView> {
        val isRemindVisible: Boolean
        val canShowRemind: Boolean
        val session: IConfSession?
        fun onRemindStart()
        fun onRemindConfirm()
        fun onRemindCancel()
    }

    interface RemindView : BaseView {
        fun onRemindClick()
        fun setVisible(visible: Boolean)
        fun showRemind(remindItem: TeleRemindItem?)
        fun hideRemind()
        fun showUserInfo(userInfo: UserInfo2?)
        fun showText(text: String?)
        fun setActionText(text: String?)
    }
}
