/*
 * Profile-load callback that shows the screen-share toast with the display name; a null profile is
 * ignored and a failure is only logged.
 */
package taurus

import com.alibaba.android.mozisdk.utils.DDLog

class MemberProfileScreenCallback: Callback3<UserInfo2?> {
    override fun onSuccess3(userInfo: UserInfo2?) {
        if (userInfo != null) {
            ConfToast.getInstance().showScreenshareToast(userInfo.displayName)
        }
    }

    override fun onFailure(error: CallResult) {
        DDLog.error("TeleRunningMemberStateCenterV3", "get user profile failed, ${CallResult.toText(error)}")
    }
}
