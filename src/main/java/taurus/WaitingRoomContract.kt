/*
 * Declares the view and presenter pair for a waiting-room screen. The presenter receives the
 * session and removes users by uid, while the view refreshes and shows conference members (null: none).
 */
package taurus

import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession

interface WaitingRoomContract {

    interface View2 : BaseView {

        fun onRefresh()

        /**
         * 显示成员
         * @param members 成员列表
         */
        fun showMembers(members: List<ConfMember>?)
    }

    interface Presenter : BaseContract<View2> {

        /**
         * 传入Session对象
         */
        fun attachSession(session: IConfSession?)

        /**
         * @param uid 用户Id
         */
        fun removeUser(uid: String?)

    }

}
