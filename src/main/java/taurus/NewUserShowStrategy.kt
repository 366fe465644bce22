/*
 * Count-limited strategy that also allows a guide at most once per conference session. It uses one
 * session statistics attribute as a flag shared by all keys.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * 新用户一场会议上只显示一次。
 *
 * @param maxCount 每种key在所有场景下最多展示的次数
 */
class NewUserShowStrategy(maxCount: Int, private val session: IConfSession?) : CountShowStrategy(maxCount) {
    override fun shouldShow(key: String?): Boolean {
        if (TextUtils.isEmpty(key)) {
            return false
        }
        // Any non-null value blocks, and recordShown sets it, so one shown key suppresses every
        // other key for this session.
        val shown = session?.statistics?.getAttribute("k_local_ext_session_new_user_guider")
        return if (shown != null) {
            false
        } else super.shouldShow(key)
    }

    override fun recordShown(key: String?) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        super.recordShown(key)
        session?.statistics?.setAttribute("k_local_ext_session_new_user_guider", true)
    }
}
