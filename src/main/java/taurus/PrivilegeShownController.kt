/*
 * Fills the bottom privilege rows of a conference panel from the session's published data:
 * version, duration or time window, attendee limit, camera limit and dial-in. bindView is the only
 * entry point. It counts privileges through the has* checks, and if none apply it returns before
 * looking up any view, so every lateinit view stays unassigned. Otherwise it resolves all views
 * and calls each bind* method. Each bind* method repeats its own has* check and makes its row
 * visible only when that check passes.
 */
package taurus

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.mozi.idl.models.biz.MoziVersionModel
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction
import com.alibaba.android.teleconf.mozi.panel.settings.ConfSettingsPrivilegeContainerFragment
import owt.base.utils.ConvertUtil
import owt.base.utils.StringUtils

/**
 * The session is queried on every check rather than cached, so each bind reflects what the session
 * publishes at that moment; the fragment manager is used only to open the privilege settings
 * screen.
 */
public class PrivilegeShownController(
    val confSession: IConfSession,
    val fragmentManager: FragmentManager
) {
    private lateinit var gapLineView: View

    // mozi version info related views
    private lateinit var versionLayout: View
    private lateinit var versionMarkIcon: IconFontTextView
    private lateinit var versionTv: TextView
    private lateinit var versionUpgradeTv: TextView
    private lateinit var versionArrowTv: IconFontTextView

    // duration
    private lateinit var durationLayout: View
    private lateinit var durationTv: TextView
    private lateinit var durationLabelTv: TextView

    // privilege time period
    private lateinit var periodLayout: View
    private lateinit var periodTv: TextView
    private lateinit var periodLabelTv: TextView

    // member count
    private lateinit var memberLayout: View
    private lateinit var memberCountTv: TextView
    private lateinit var memberCountLabelTv: TextView

    // camera count
    private lateinit var cameraLayout: View
    private lateinit var cameraOpenTv: TextView
    private lateinit var cameraLabelTv: TextView

    // phone
    private lateinit var phoneLayout: View

    companion object {
        /**
         * Sentinel limit that bindCameraView shows as the no-limit string instead of a number.
         */
        private const val NO_LIMIT = -1

        // 60min/1h
        private const val MINUTES_PER_HOUR = 60
        private const val ORG_PRO_TAG = "org_pro_tag"
        private const val REALM_ORG = "realm_org"
        private const val PAID_ORG = "paid_org"
        private const val NORMAL_ORG = "normal_org"
        private const val TAG = "PrivilegeShownController"
        private const val INITIAL_COUNT = 0
        private const val INITIAL_INDEX = 0
    }

    /**
     * Read once when the controller is built, so a later change of the switch does not reach this
     * instance; both the duration check and the duration binding branch on it.
     */
    private val hasFeature = ConfFeatureSwitch.isEnableOffPeakConf()

    /**
     * Counts version, duration, attendee and camera privileges but not dial-in, so a session whose
     * only row would be the phone row still makes bindView return early; a null session counts as
     * zero.
     */
    private fun countPrivileges(conference: IConfSession?): Int {
        if (conference == null) return 0
        var privilegeCount = 0
        if (hasVersionInfo(conference)) privilegeCount++
        if (hasDurationPrivilege(conference)) privilegeCount++
        if (hasMemberPrivilege(conference)) privilegeCount++
        if (hasCameraPrivilege(conference)) privilegeCount++
        return privilegeCount
    }

    private fun hasVersionInfo(conference: IConfSession): Boolean {
        if (getVersionModel(conference) != null) return true
        LogUtils.log(TAG, "MoziVersionModel is null")
        return false
    }

    /**
     * With the switch on, a positive max-duration end time is enough; otherwise any nonzero
     * duration limit counts, negative values included, and only exactly zero fails.
     */
    private fun hasDurationPrivilege(conference: IConfSession): Boolean {
        if (hasFeature) {
            val validTime = ConfBizUtils.getMaxDurationEndTime(conference)
            if (validTime > 0) return true
        }
        val durationLimit = ConfBizUtils.getFunctionLimit(conference, ConfBizFunction.MaxDuration)
        if (durationLimit != 0) {
            return true
        } else {
            LogUtils.log(TAG, "duration limit is 0")
            return false
        }
    }

    private fun hasMemberPrivilege(conference: IConfSession): Boolean {
        val memberCount = ConfBizUtils.getFunctionLimit(conference, ConfBizFunction.MaxAttendees)
        if (memberCount != 0) return true
        else LogUtils.log(TAG, "memberCount limit is 0")
        return false
    }

    private fun hasCameraPrivilege(conference: IConfSession): Boolean {
        val cameraCount = ConfBizUtils.getFunctionLimit(conference, ConfBizFunction.MaxCameras)
        if (cameraCount != 0) return true
        else LogUtils.log(TAG, "cameraCount limit is 0")
        return false
    }

    /**
     * Null when the session or its publish manager is null, which hasVersionInfo treats as no
     * version row.
     */
    private fun getVersionModel(conference: IConfSession?): MoziVersionModel? {
        return conference?.publishManager?.versionModel
    }

    /**
     * Must run before any other use of the view fields; each bind call below touches only its own
     * rows, so their order does not change the result.
     */
    fun bindView(rootView: View) {
        if (countPrivileges(confSession) == 0) {
            LogUtils.log(TAG, "privilege num is 0")
            return
        }
        val context = rootView.context
        gapLineView = rootView.findViewById(R.id.view_gap_line)
        versionLayout = rootView.findViewById(R.id.cl_bottom_conf_version)
        versionMarkIcon = rootView.findViewById(R.id.iv_version_mark)
        versionTv = rootView.findViewById(R.id.tv_conf_version)
        versionUpgradeTv = rootView.findViewById(R.id.tv_conf_version_upgrade)
        versionArrowTv = rootView.findViewById(R.id.iv_conf_version_right_arrow)
        durationLayout = rootView.findViewById(R.id.cl_bottom_conf_duration)
        durationTv = rootView.findViewById(R.id.tv_conf_duration)
        durationLabelTv = rootView.findViewById(R.id.tv_conf_duration_label)
        periodLayout = rootView.findViewById(R.id.cl_bottom_conf_period)
        periodTv = rootView.findViewById(R.id.tv_conf_period)
        periodLabelTv = rootView.findViewById(R.id.tv_conf_period_label)
        memberLayout = rootView.findViewById(R.id.cl_bottom_conf_member)
        memberCountTv = rootView.findViewById(R.id.tv_conf_member)
        memberCountLabelTv = rootView.findViewById(R.id.tv_conf_member_label)
        cameraLayout = rootView.findViewById(R.id.cl_bottom_conf_camera)
        cameraOpenTv = rootView.findViewById(R.id.tv_conf_camera)
        cameraLabelTv = rootView.findViewById(R.id.tv_conf_camera_label)
        phoneLayout = rootView.findViewById(R.id.cl_bottom_conf_phone)
        gapLineView.visibility = View.VISIBLE
        bindVersionInfo(context)
        bindDurationView()
        bindMemberView()
        bindCameraView()
        bindPhoneView()
    }


    /**
     * The upgrade text and the themed arrow tint are applied only when enableUpgrade converts to
     * true; otherwise the row shows just the version name and opens settings on tap.
     */
    private fun bindVersionInfo(context: Context) {
        if (!hasVersionInfo(confSession)) {
            LogUtils.log(TAG, "versionModel is not available")
            return
        }
        // Fetched again because hasVersionInfo returns only a boolean; the null test below gives
        // the following lines a non-null model even if it vanished between the two reads.
        val versionModel = getVersionModel(confSession)
        if (versionModel == null) {
            LogUtils.log(TAG, "MoziVersionModel is null , return and hide view")
            return
        }
        versionLayout.visibility = View.VISIBLE
        versionLayout.setOnClickListener {
            onVersionLayoutClick(it)
        }
        //先把版本号设置上, 然后更新状态
        versionTv.text = versionModel.versionName
        val enableUpgrade = ConvertUtil.convertBoolean(versionModel.enableUpgrade)
        if (!enableUpgrade) return
        versionUpgradeTv.visibility = View.VISIBLE
        versionUpgradeTv.text = versionModel.buttonName
        //设置升级按钮色值
        val themeColor = StringResolver.getColor(R.color.ui_theme_primary1_color)
        versionUpgradeTv.setTextColor(themeColor)
        versionArrowTv.setTextColor(themeColor)
        versionUpgradeTv.setOnClickListener {
            onVersionUpgradeClick(context, it)
        }
    }


    private fun onVersionLayoutClick(view: View) {
        openPrivilegeSettings()
    }

    /**
     * Does nothing when the session has no privilege action; otherwise hands the action to
     * ConfBizUtils with a fixed source key.
     */
    private fun onVersionUpgradeClick(context: Context, view: View) {
        val action = ConfBizUtils.getPrivilegeAction(confSession)
        if (action != null) ConfBizUtils.showPrivilegeAction(
            context,
            action,
            "video_ding_meeting_versioninfo"
        )
    }

    private fun openPrivilegeSettings() {
        ConfSettingsPrivilegeContainerFragment.show(fragmentManager)
    }

    /**
     * With the switch on and a positive interval end time, the period row shows start and end
     * times of day plus the GMT offset and the duration row is hidden; in every other case the
     * duration row shows the limit, taken as minutes, split into hours and minutes.
     */
    private fun bindDurationView() {
        if (!hasDurationPrivilege(confSession)) {
            LogUtils.log(TAG, "duration data is not available")
            return
        }
        if (hasFeature) {
            //展示时长有效期
            val functionDetail = confSession.publishManager?.getFunctionDetail(
                ConfBizFunction.MaxDuration.getKey()
            )
            // This end time comes from the function detail, not from the getMaxDurationEndTime
            // used in hasDurationPrivilege, so the check can pass while this value is not
            // positive, and control then falls through to the plain duration row.
            val validTime = ConfBizUtils.getIntervalEndTime(functionDetail)
            if (validTime > 0) {
                periodLayout.visibility = View.VISIBLE
                val startTimeString =
                    TimeFormatUtils.formatTimeOfDay(ConfBizUtils.getMaxDurationStartTime(confSession))
                val endTimeString = TimeFormatUtils.formatTimeOfDay(validTime)
                val gmtOffset = TimeFormatUtils.getGmtOffset()
                periodTv.text = "$startTimeString - $endTimeString($gmtOffset)"
                // 设置文案
                val decorateText = functionDetail?.decoratorText
                if (decorateText.isNullOrBlank()) {
                    periodLabelTv.visibility = View.GONE
                } else {
                    //显示文案
                    periodLabelTv.visibility = View.VISIBLE
                    periodLabelTv.text = functionDetail?.decoratorText
                }
                //设置隐藏会议时长
                durationLayout.visibility = View.GONE
                // Returning here skips the duration row, which keeps the GONE state set just
                // above.
                return
            }
        }
        //会议时长
        val durationLimit = ConfBizUtils.getFunctionLimit(confSession, ConfBizFunction.MaxDuration)
        durationLayout.visibility = View.VISIBLE
        //生成会议时长标题
        val durationHour = durationLimit / MINUTES_PER_HOUR
        val durationMinute = durationLimit % MINUTES_PER_HOUR
        val durationString = if (durationHour == 0)
            StringUtils.getAppendString(
                durationMinute.toString(),
                StringResolver.getString(R.string.dt_minute)
            )
        else {
            if (durationMinute == 0)
                StringUtils.getAppendString(
                    durationHour.toString(),
                    StringResolver.getString(R.string.duration_hour)
                )
            else StringUtils.getAppendString(
                durationHour.toString(),
                StringResolver.getString(R.string.duration_hour),
                durationMinute.toString(),
                StringResolver.getString(R.string.dt_minute)
            )
        }
        durationTv.text = durationString
        val durationLabel =
            ConfBizUtils.getFunctionDecoratorText(confSession, ConfBizFunction.MaxDuration)
        // The label is only ever made visible here; with an empty label it keeps whatever
        // visibility it already had.
        if (!StringUtils.isEmpty(durationLabel)) {
            durationLabelTv.visibility = View.VISIBLE
            durationLabelTv.text = durationLabel
        }
    }

    private fun bindMemberView() {
        if (!hasMemberPrivilege(confSession)) {
            LogUtils.log(TAG, "memberData is not available")
            return
        }
        val memberCount = ConfBizUtils.getFunctionLimit(confSession, ConfBizFunction.MaxAttendees)
        memberLayout.visibility = View.VISIBLE
        //生成会议人数标题
        val memberCountString = StringUtils.getAppendString(
            memberCount.toString(),
            StringResolver.getString(R.string.dt_conf_person)
        )
        memberCountTv.text = memberCountString
        val memberLabel =
            ConfBizUtils.getFunctionDecoratorText(confSession, ConfBizFunction.MaxAttendees)
        if (!StringUtils.isEmpty(memberLabel)) {
            memberCountLabelTv.visibility = View.VISIBLE
            memberCountLabelTv.text = memberLabel
        }
    }

    /**
     * Shows NO_LIMIT as the no-limit string and any other nonzero value as the bare number, with
     * no unit.
     */
    private fun bindCameraView() {
        if (!hasCameraPrivilege(confSession)) {
            LogUtils.log(TAG, "camera privilege is not available")
            return
        }
        val cameraCount = ConfBizUtils.getFunctionLimit(confSession, ConfBizFunction.MaxCameras)
        cameraLayout.visibility = View.VISIBLE
        //生成摄像头标题
        val cameraCountString =
            if (cameraCount == NO_LIMIT) StringResolver.getString(R.string.dt_conf_no_limit)
            else "$cameraCount"
        cameraOpenTv.text = cameraCountString
        val cameraLabel =
            ConfBizUtils.getFunctionDecoratorText(confSession, ConfBizFunction.MaxCameras)
        if (!StringUtils.isEmpty(cameraLabel)) {
            cameraLabelTv.visibility = View.VISIBLE
            cameraLabelTv.text = cameraLabel
        }
    }

    /**
     * Works the other way round from the other rows: the phone row becomes visible only when the
     * DialIn function is absent.
     */
    private fun bindPhoneView() {
        if (ConfBizUtils.isFunctionPresent(confSession, ConfBizFunction.DialIn)) {
            LogUtils.log(TAG, "phone right is available")
            return
        }
        phoneLayout.visibility = View.VISIBLE
    }
}
