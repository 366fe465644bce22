/*
 * Lets the user choose how members are muted when they join, shown as three rows that each carry a
 * check mark, plus a close control. onViewCreated reads the session's "mute_on_join" field,
 * falling back to the stored setting, and checks the matching row. A row click moves the check and
 * calls updateMuteMode, which sends the value to the session and, for the host only, also stores
 * it locally. The close control only notifies the MuteCloseListener, so the owner decides how the
 * fragment goes away.
 */
package com.alibaba.android.teleconf.mozi.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.dingtalkui.grouplist.DtCommonListItemView
import com.alibaba.android.mozisdk.conf.IConfSession
import taurus.AppResources4
import taurus.CallResult
import taurus.Callback3
import taurus.ConfControlService
import taurus.ConfEngine
import taurus.ConfSettings
import taurus.Logger6
import taurus.TeleThemeProvider

class TeleConfMemberMuteFragment : DingtalkBaseFragment(), View.OnClickListener {
    /**
     * Mode values sent as "mute_on_join"; on load only the sign matters: 0 checks the close row,
     * below 0 the open row, above 0 the count row.
     */
    private val closeMode = 0
    private val openMode = -1
    private val countMode = 6

    /**
     * Looked up in the current mFragmentView on each access, first in onViewCreated; a missing view
     * gives null, and every use is null-safe.
     */
    private val closeItemView get() = mFragmentView?.findViewById<DtCommonListItemView>(AppResources4.ViewIds.tele_conf_mute_close)
    private val openItemView get() = mFragmentView?.findViewById<DtCommonListItemView>(AppResources4.ViewIds.tele_conf_mute_open)
    private val countItemView get() = mFragmentView?.findViewById<DtCommonListItemView>(AppResources4.ViewIds.tele_conf_mute_count)
    private val closeView get() = mFragmentView?.findViewById<View>(AppResources4.ViewIds.fl_conf_dialog_close)

    private var confSession: IConfSession? = null
    private var closeListener: MuteCloseListener? = null

    fun setCloseListener(listener: MuteCloseListener): TeleConfMemberMuteFragment {
        closeListener = listener
        return this
    }

    override fun getLayoutId(): Int {
        return AppResources4.LayoutIds.fragment_tele_video_conf_member_mute
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        confSession = ConfEngine.getInstance().currentSession
        // Without a session the rows keep their layout defaults and no click listeners are
        // attached, not even on the close view.
        val session = confSession ?: return

        // 入会静音
        val confAutoMuteType = session.getQualityStats().getString("mute_on_join")
        // A non-empty session value wins, and an unparsable one becomes 0: "abc" checks close, "6"
        // checks count, "-1" checks open. Only an empty value falls back to ConfSettings.
        var muteValueOnJoin: Int
        if (!TextUtils.isEmpty(confAutoMuteType)) {
            try {
                muteValueOnJoin = Integer.parseInt(confAutoMuteType)
            } catch (e: Exception) {
                muteValueOnJoin = 0
            }
        } else {
            muteValueOnJoin = ConfSettings.getMemberAttendConfAutoMuteType()
        }

        closeItemView?.let { styleListItem(it); it.setSelectorChecked(muteValueOnJoin == closeMode) }
        openItemView?.let { styleListItem(it); it.setSelectorChecked(muteValueOnJoin < closeMode) }
        countItemView?.let { styleListItem(it); it.setSelectorChecked(muteValueOnJoin > closeMode) }

        closeView?.setOnClickListener(this)
    }

    private fun styleListItem(view: DtCommonListItemView) {
        view.setBackgroundResource(AppResources4.Drawables.tele_ui_bg_shape_member_mute_control_cell)
        view.titleMain.setTextColor(
                TeleThemeProvider.getThemeColor(context, AppResources4.TeleAttrs.tele_ui_attr_common_level1_base, android.R.color.white)
        )
        // Clicks on the whole row reach onClick, where the row's id picks the mode.
        view.setOnClickListener(this)
        view.selectView.setOnClickListener(null)
        view.selectView.isClickable = false
        view.endDivider.setBackgroundColor(
                TeleThemeProvider.getThemeColor(context, AppResources4.TeleAttrs.tele_ui_attr_line_hard_color, android.R.color.black)
        )
    }

    override fun onClick(v: View?) {
        // Each branch checks exactly one row, so the three stay mutually exclusive before the new
        // mode is sent.
        val id = v?.id
        when (id) {
            AppResources4.ViewIds.tele_conf_mute_close -> {
                closeItemView?.setSelectorChecked(true)
                openItemView?.setSelectorChecked(false)
                countItemView?.setSelectorChecked(false)
                updateMuteMode(closeMode)
            }
            AppResources4.ViewIds.tele_conf_mute_open -> {
                closeItemView?.setSelectorChecked(false)
                openItemView?.setSelectorChecked(true)
                countItemView?.setSelectorChecked(false)
                updateMuteMode(openMode)
            }
            AppResources4.ViewIds.tele_conf_mute_count -> {
                closeItemView?.setSelectorChecked(false)
                openItemView?.setSelectorChecked(false)
                countItemView?.setSelectorChecked(true)
                updateMuteMode(countMode)
            }
            AppResources4.ViewIds.fl_conf_dialog_close -> {
                closeListener?.onClose()
            }
        }
    }

    private fun updateMuteMode(muteType: Int) {
        val session = confSession ?: return
        // Assumes the session provides a ConfControlService; the cast fails otherwise.
        val controlService = session.getComponent(ConfControlService::class.java) as ConfControlService

        // Only the host stores the mode as the local default that later loads fall back to. The
        // conference field is sent for every caller.
        if (session.getSelf().isHost(false)) {
            ConfSettings.setMemberAttendConfAutoMuteType(muteType)
        }
        controlService.addConfField("mute_on_join", java.lang.Integer.toString(muteType), ConfExtensionCallback())
    }

    interface MuteCloseListener {
        fun onClose()
    }

    /**
     * Only logs the outcome; a failed update leaves the clicked row checked, with no retry.
     */
    class ConfExtensionCallback : Callback3<Any?> {

        override fun onSuccess3(obj: Any?) {
            Logger6.log(TeleConfMemberMuteFragment.TAG, "updateConfExtensionNoAuth success")
        }

        override fun onFailure(result: CallResult) {
            Logger6.log(TeleConfMemberMuteFragment.TAG, "updateConfExtensionNoAuth failed: $result")
        }
    }

    private companion object {
        const val TAG = "TeleConfMemberMuteFragment"
    }
}
