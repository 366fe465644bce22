/*
 * Tip on the more tab that the advanced beauty effects can be tried there for a limited number of
 * meetings (shown once, in video meetings only).
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

class HuaMeiQuotaGuidePresenter : MoreTabTipPresenter(R.string.dt_conf_more_beauty_quota_tip, 106, "conf_more_beauty_quota_tip") {
    override fun isApplicable(session: IConfSession): Boolean = ConfUtils2.isVideoConf(session)
}
