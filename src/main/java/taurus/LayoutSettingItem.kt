/*
 * A settings row that opens the layout mode picker and shows the current page layout mode as its
 * hint. The row is visible only when the conference counts at least three members, with an active
 * presentation counted as one extra. When half-fold support is on, the device must also be
 * unfolded. onDismissEvent registers this item with the layout setting, the session member list
 * and the fold manager, then refreshes. onClickEvent removes the same listeners, so the two calls
 * must stay paired. Member, fold and setting callbacks then drive updateGridVisibility and
 * updateLayoutText.
 */
package taurus

import android.view.View
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.dialog.LayoutModeSwitchDialog
import com.alibaba.android.teleconf.mozi.setting.SettingItemId
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("dt_tele_conf_setting_grid")
open class LayoutSettingItem : HintArrowItem(), IConfSession.MemberListener, FoldStatusManager.FoldStatusListener,
    SettingChangeListener {

    /**
     * Looked up on every access instead of being cached, so it follows the current session. It is
     * null when the setting is absent or not a LayoutModeSetting, and then listener registration
     * and hint updates are skipped.
     */
    private val pageLayoutSetting: LayoutModeSetting?
        get() = TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode) as? LayoutModeSetting

    /**
     * Set once in inflate. It decides both whether fold state affects visibility and whether the
     * fold listener is added and removed.
     */
    private var hasLayoutSupport = false

    override fun inflate(initContext: BaseInflatedView.InitContext) {
        super.inflate(initContext)
        hasLayoutSupport = GrayUtils.isHalfFoldEnabled(session)
        iconView.text = ResourceUtils.getString(UI_CONFIG.StringIds.TL_grid_24)
        titleView.text = ResourceUtils.getString(UI_CONFIG.StringIds.dt_conf_switch_view_mode)
        hintView.visibility = View.VISIBLE
        rootView.setOnClickListener { v -> onLayoutClick(this, initContext, v) }
    }

    override fun onDismissEvent(event: AttachEvent) {
        val setting = pageLayoutSetting
        setting?.addListener(this)
        session?.addMemberListener(this)
        if (hasLayoutSupport) {
            val foldManager = FoldStatusManager.getInstance(session)
            if (foldManager != null) {
                // The current fold state is applied before listening, so visibility is right at
                // once instead of waiting for the next fold change.
                onFoldStatusChanged(foldManager.isFolded())
                foldManager.addListener(this)
            }
        }
        updateGridVisibility()
        updateLayoutText()
    }

    override fun onClickEvent(event: ViewStateMarker) {
        val setting = pageLayoutSetting
        setting?.removeListener(this)
        session?.removeMemberListener(this)
        if (hasLayoutSupport) {
            val foldManager = FoldStatusManager.getInstance(session)
            foldManager?.removeListener(this)
        }
    }

    private fun updateGridVisibility() {
        val frequentOptimize = ConferenceFeatureFlags.isInvokeFrequentOptimize()
        // Either path yields a plain count. A null session gives 0 on the unoptimized path.
        var memberCount = if (frequentOptimize) {
            ConfMemberUtils2.getTotalMemberCount(session)
        } else {
            val list = session?.filterMembers(null)
            list?.size ?: 0
        }
        val controller = CollaborativeController.forSession(session)
        // Example: two members plus a running presentation gives 3, so the row can show.
        if (controller?.isPresenting == true) memberCount++
        if (hasLayoutSupport) {
            // With fold support the row shows only when the count is at least 3, a fold manager
            // exists and it reports unfolded. A missing manager hides the row.
            if (memberCount >= 3) {
                val foldManager = FoldStatusManager.getInstance(session)
                if (foldManager != null && !foldManager.isFolded()) {
                    updateLayoutText()
                    rootView.visibility = View.VISIBLE
                    return
                }
            }
            rootView.visibility = View.GONE
        } else {
            rootView.visibility = if (memberCount >= 3) View.VISIBLE else View.GONE
        }
    }

    companion object {
        /**
         * The item is passed in explicitly because this lives in the companion. The hosting
         * fragment is notified even when no fragment manager was available to show the dialog.
         */
        private fun onLayoutClick(item: LayoutSettingItem, initContext: BaseInflatedView.InitContext, v: View?) {
            ClickReporter.reportSpmClick("Meetings_Room", "setLayout")
            val manager = item.fragmentManager
            if (manager != null) {
                LayoutModeSwitchDialog().show(manager, "LAYOUT_MODE_SWITCH_DIALOG")
            }
            val fragment = initContext.fragment
            val listener = fragment as? SettingItemListener
            listener?.onSettingItemChanged(SettingItemId.PageLayout)
        }
    }

    private fun updateLayoutText() {
        // FourGrid is the default when nothing is stored. A null setting gives a null mode, which
        // falls to the else branch and leaves the hint unchanged.
        val mode = pageLayoutSetting?.getValue(LayoutMode.FourGrid)
        when (mode) {
            LayoutMode.FourGrid -> {
                hintView.setText(UI_CONFIG.StringIds.dt_conf_grid_four)
            }
            LayoutMode.NineGrid -> {
                hintView.setText(UI_CONFIG.StringIds.dt_conf_grid_nine)
            }
            LayoutMode.Speaker -> {
                hintView.setText(UI_CONFIG.StringIds.dt_conf_mozi_view_mode_speaker)
            }
            else -> {}
        }
    }

    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        // The text is re-read from the setting rather than taken from value. The value check only
        // filters out other keys and non-LayoutMode payloads.
        if (key == TeleSettingKey.PageLayoutMode && value is LayoutMode) {
            updateLayoutText()
        }
    }

    override fun onMemberAdd(member: ConfMember?) {
        updateGridVisibility()
    }

    override fun onMemberRemove(member: ConfMember?) {
        updateGridVisibility()
    }

    /**
     * A member's state change does not alter the count, so visibility is not recomputed.
     */
    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {

    }

    override fun onFoldStatusChanged(folded: Boolean) {
        updateGridVisibility()
    }
}
