/*
 * Tip on the more tab that the beauty and background effects of the camera are found there
 * (shown once, only while the local camera may publish).
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

class HuaMeiPresenter : MoreTabTipPresenter(R.string.dt_conf_more_beauty_tip, 105, "conf_more_beauty_tip") {
    override fun isApplicable(session: IConfSession): Boolean = !ConfUtils2.isAudioTalk(session)
}
