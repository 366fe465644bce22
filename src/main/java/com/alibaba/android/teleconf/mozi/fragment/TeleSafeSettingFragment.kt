/*
 * Builds the ordered rows of the in-meeting security and participant-permission settings from the
 * current session, the user's role and feature gates. It does this once in the constructor and
 * hands the rows to the base settings fragment through setItems. onViewCreated only replaces the
 * title after the base class builds the view.
 */
package com.alibaba.android.teleconf.mozi.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction
import com.alibaba.android.teleconf.mozi.panel.settings.MoziVideoConfRunningMoreSettingFragment
import taurus.ConfBizUtils
import taurus.ConfEngine
import taurus.ConfSettings2
import taurus.ConfUtils3
import taurus.ConferenceFeatureFlags
import taurus.ForbidNormalMemberNavProfileItemView
import taurus.GrayFeatures
import taurus.GrayUtils
import taurus.HostRecordItemView
import taurus.AnnotationAdminOnlyItemView
import taurus.BaseInflatedView
import taurus.ChatItemView
import taurus.InternalMeetingSetting
import taurus.NickNameItemView
import taurus.ParticipantLockItemView
import taurus.PauseParticipantItemView
import taurus.R
import taurus.ScreenShareItemView
import taurus.SettingItemRegistry
import taurus.ToggleSectionItemView
import taurus.UnmuteAudioItemView
import taurus.WaitingRoomItemView
import taurus.WatermarkItemView

class TeleSafeSettingFragment : MoziVideoConfRunningMoreSettingFragment() {

    /**
     * Hides a section header unless the user is host or co-host. The check runs on each isVisible
     * call against the session captured at construction.
     */
    class SafeSettingCondition(private val session: IConfSession?) : ToggleSectionItemView.VisibilityCondition {
        override fun isVisible(): Boolean = ConfUtils3.isHostOfSession(session, true)
    }

    /**
     * The list is built when the fragment is instantiated, so it reflects the session and role at
     * that moment.
     */
    init {
        val session = ConfEngine.getInstance().currentSession
        val condition = SafeSettingCondition(session)
        // The order of additions is the display order: the security header and its rows, then the
        // participant-permissions header and its rows.
        val items = mutableListOf<BaseInflatedView>()
        items.add(ToggleSectionItemView(R.string.dt_conf_safe_manager, condition))
        if (GrayFeatures.isWaitingRoomEnabled() && ConfBizUtils.isFunctionAvailableStrict(session, ConfBizFunction.WaitingRoom) && ConfUtils3.isHostOfSession(session, true)) {
            items += WaitingRoomItemView()
        }
        // Added for every role. The same holds for the screen-share and pause-participant rows.
        items += ParticipantLockItemView()
        // Here the second argument of isHostOfSession comes from a feature flag instead of the true
        // used elsewhere.
        if (GrayUtils.isInternalConf() && ConfUtils3.isHostOfSession(session, ConferenceFeatureFlags.isCoHostInternalConfEnable())) {
            items += InternalMeetingSetting()
        }
        // Gated only by business availability, with no role check, unlike the neighbouring rows.
        if (ConfBizUtils.isFunctionAvailable(session, ConfBizFunction.Watermark)) {
            items += WatermarkItemView()
        }
        if (GrayFeatures.isAnnotationEnabled(session) && ConfUtils3.isHostOfSession(session, true)) {
            items += AnnotationAdminOnlyItemView()
        }
        items.add(ToggleSectionItemView(R.string.dt_conf_mozi_participants_right_new, condition))
        items += ScreenShareItemView()
        if (ConfSettings2.isConfChatEnabled()) {
            items += ChatItemView()
        }
        if (ConfSettings2.isChangeNameEnabled()) {
            items += NickNameItemView()
        }
        if (ConfUtils3.isHostOfSession(session, true)) {
            items += UnmuteAudioItemView()
        }
        if (ConfUtils3.isHostOfSession(session, true)) {
            items += ForbidNormalMemberNavProfileItemView()
        }
        if (GrayFeatures.isCloudRecordEnabled(session) && ConfUtils3.isHostOfSession(session, true)) {
            items += HostRecordItemView()
        }
        items += PauseParticipantItemView()
        this.items = SettingItemRegistry(items)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val vTitle = view.findViewById<TextView>(R.id.tv_title)
        vTitle.setText(R.string.dt_conf_safe)
    }
}
