/*
 * Finds the IM engine's (AIM) session of the logged-in user: the engine's manager for the current
 * account in the IM domain that AuthService reports; null when nobody is logged in.
 */
package taurus

import com.alibaba.android.ark.AIMEngine
import com.alibaba.android.ark.AIMGroupService
import com.alibaba.android.ark.AIMManager
import com.alibaba.android.ark.AIMMediaService
import com.alibaba.android.ark.AIMMsgService
import com.alibaba.android.ark.AIMUserId
import com.alibaba.wukong.auth.AuthService

object ServiceLocator3 {

    @JvmStatic
    fun getAimManager(): AIMManager? {
        val user = LoginManager.getInstance().getUserInfo() ?: return null
        return AIMEngine.GetAIMEngine().GetIMManager(AIMUserId(user.accountId, AuthService.getInstance().getDomain()))
    }

    /** This locator; its service getters read the logged-in user's session each time. */
    @JvmStatic
    fun getInstance(): ServiceLocator3 = this

    fun getGroupService(): AIMGroupService? = getAimManager()?.GetGroupService()

    fun getMsgService(): AIMMsgService? = getAimManager()?.GetMsgService()

    fun getMediaService(): AIMMediaService? = getAimManager()?.GetMediaService()
}
