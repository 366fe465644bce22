/*
 * Profile-load callback that shows a join toast with the member's display name; a null profile
 * shows nothing and a failure is only logged.
 */
package taurus

import com.alibaba.android.mozisdk.utils.DDLog

class MemberProfileAttendCallback: Callback3<UserInfo2?> {
    override fun onSuccess3(userInfo: UserInfo2?) {
        if (userInfo == null) return
        
        ConfToast.getInstance().showJoinConfToast(userInfo.displayName)
    }

    override fun onFailure(error: CallResult) {
        DDLog.error("TeleRunningMemberStateCenterV3", "get user profile failed, ${CallResult.toText(error)}")
    }
}
