/*
 * Meeting helpers that check whether an activity is still usable and fetch a user to decide
 * whether an audio or video call is allowed. Every failure shows a toast.
 */
package taurus

import android.app.Activity
import android.text.TextUtils
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.user.interfaze.bean.UserBean

object MeetingUserUtils {

    /**
     * Returns false for a null, finishing or destroyed activity.
     */
    @JvmStatic
    fun isActivityAlive(activity: Activity?): Boolean {
        return !(activity == null || activity.isFinishing || activity.isDestroyed)
    }

    @JvmStatic
    fun fetchUserBean(userId: String, callback: ResultCallback<UserBean>?) {
        val apiService: UserQueryApi? = ServiceLocator2.getService(UserQueryApi::class.java)
        // Without a UserQueryApi service, no request is made and the callback never fires.
        apiService?.fetchUser(
                UserQuery.Builder().userId(userId).build(),
                object : ResultCallback<UserBean> {
                    override fun onError(error: ErrorInfo) {
                        MeetingLog.error("DTMeetingManager", "getUserBean error = ${error.errorCode},${error.errorMessage}")
                        ToastUtil.show(AppContext2.getContext(), AppContext2.getContext().getString(R.string.dtmeeting_get_user_failed))
                        callback?.onError(error)
                    }

                    fun handleResult(userBean: UserBean) {
                        // A missing viewee only shows a toast, so the callback gets neither
                        // success nor error.
                        if (userBean.vieweeExist == false) {
                            ToastUtil.show(AppContext2.getContext(), AppContext2.getContext().getString(R.string.dtmeeting_user_not_exist))
                            return
                        }

                        // Success needs opAudioVideo.result to be exactly true. Null or false
                        // shows the server errorMsg when it is non-empty, or the no-permission
                        // string otherwise, and the callback is not called.
                        if (userBean.opAudioVideo != null && true == userBean.opAudioVideo?.result) {
                            callback?.onSuccess(userBean)
                        } else {
                            var errorMsg = AppContext2.getContext().getString(R.string.dtmeeting_no_permission_to_call_video)

                            if (!TextUtils.isEmpty(userBean.opAudioVideo?.errorMsg)) {
                                errorMsg = userBean.opAudioVideo!!.errorMsg
                            }

                            ToastUtil.show(AppContext2.getContext(), errorMsg)
                        }
                    }

                    override fun onSuccess(userBean: UserBean) {
                        handleResult(userBean)
                    }
                })
    }
}
