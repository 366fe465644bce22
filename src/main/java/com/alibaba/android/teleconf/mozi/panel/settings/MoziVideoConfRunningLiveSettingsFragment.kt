/*
 * Drives the live-streaming settings panel shown during a running conference. The panel reads the
 * current session in onCreate and resolves that session's LiveManager in onViewCreated, which
 * closes the panel if either is missing. setupViews then builds the privilege banner, stacks the
 * setting items and wires the start/stop button and the agreement checkbox. The fragment registers
 * as a LiveStatusListener so the button's label and colour follow the live state. It forwards
 * resume and pause to every setting item and to the page visibility tracker, and both of those
 * depend on setupViews having run first.
 */
package com.alibaba.android.teleconf.mozi.panel.settings

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.dingtalkui.widget.checkbox.DtIconfontCheckbox
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction
import com.alibaba.android.teleconf.mozi.fragment.AbstractFixedThemeBottomSheetDialogContainerFragment
import com.alibaba.android.teleconf.mozi.panel.PrivilegeGuideView
import taurus.BaseSettingItem
import taurus.CallResult
import taurus.ClipboardHelper
import taurus.ConfBizUtils
import taurus.Callback3
import taurus.ConfEngine
import taurus.ConfUtils3
import taurus.ConfLiveHelper
import taurus.ConfToast
import taurus.ConferenceFeatureFlags
import taurus.Dimens
import taurus.LiveChatSettingItemView
import taurus.LiveConfirmDialog
import taurus.LiveCopyLinkSettingItemView
import taurus.LiveManager
import taurus.LivePermissionSettingItemView
import taurus.LivePreviewSettingItemView
import taurus.LiveStatus
import taurus.LiveStatusListener
import taurus.LiveTitleSettingItemView
import taurus.PageInfo
import taurus.PageTrackProxy
import taurus.R
import taurus.BaseInflatedView
import taurus.StringResolver

/**
 * 直播菜单内的主fragment
 */
class MoziVideoConfRunningLiveSettingsFragment() : AbstractMoziVideoConfRunningSettingFragment(),
    View.OnClickListener, LiveStatusListener, PageInfo {

    /**
     * Captured once in onCreate from the engine. A null value makes onViewCreated close the panel
     * instead of building it.
     */
    private var session: IConfSession? = null

    /**
     * Assigned in onViewCreated only after the null check. updateLiveButton, toggleLive,
     * startLive, copyLiveLink and onDestroy all read it and rely on that assignment.
     */
    private lateinit var liveManager: LiveManager

    private lateinit var backBtn: View

    private lateinit var liveCtlBtn: Button

    private lateinit var userAgreementCheckBox: DtIconfontCheckbox

    private lateinit var copyLink: TextView

    private lateinit var settingsContainer: LinearLayout
    /**
     * Filled by setupViews in a fixed order (title, permission, copy link, preview, chat), which
     * is also their on-screen order.
     */
    private var settingsList: MutableList<BaseSettingItem> = mutableListOf()

    /**
     * Shown on resume and hidden on pause, so the tracked exposure of this page matches the
     * fragment's visibility. It reports the name and code that this fragment returns as PageInfo.
     */
    private val visibilityTracker = PageTrackProxy(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = ConfEngine.getInstance().currentSession
    }

    override fun getLayoutId(): Int {
        return R.layout.teleconf_fragment_mozi_video_conf_running_live
    }

    override fun getActivity2(): Activity? {
        return activity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The lookup takes the possibly null session, and the panel is built only when both the
        // session and the manager exist.
        val liveManager = LiveManager.getLiveManager(session)
        if (session == null || liveManager == null) {
            DDLog.d(LOG_TAG, "onViewCreated $session $view $liveManager")
            // Same call the back button uses, so a missing session or manager simply closes the
            // panel.
            notifyParent()
            return
        }
        this.liveManager = liveManager

        (view as? ViewGroup)?.let { setupViews(it) }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the addStatusListener call in setupViews.
        if (this::liveManager.isInitialized) {
            liveManager.removeStatusListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        visibilityTracker.show()
        // Each item receives the host lifecycle so it can refresh or pause its own work. The list
        // is created in setupViews.
        settingsList.forEach {
            it.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        visibilityTracker.hide()
        settingsList.forEach {
            it.onPause()
        }
    }

    private fun setupViews(view: ViewGroup) {
        (parentFragment as? AbstractFixedThemeBottomSheetDialogContainerFragment)?.run {
            // Gives the scroll view to the bottom-sheet container, but only when the parent
            // fragment is that container type.
            setContainerView(view.findViewById(R.id.scroll_view))
        }
        // 初始化特权开关提示文案
        ConfBizUtils.getPurchaseGuide(session, ConfBizFunction.ConfLive)?.let {
            // With the flag on, the message depends on whether the current user is the host of the
            // session. With it off, the guide's plain message is used.
            val opt = ConferenceFeatureFlags.isOptPurchaseGuide()
            val text = if (opt) {
                it.getFunctionUpgradeMessage(ConfUtils3.isHostOfSession(session, true))
            } else {
                it.message
            }
            if (!text.isNullOrEmpty()) {
                // 展示开了特权的提示
                view.findViewById<PrivilegeGuideView?>(R.id.conf_live_settings_privilege_guide)?.let { guideView ->
                    guideView.visibility = View.VISIBLE
                    ConfBizUtils.showPrivilegePurchasePage()
                    // Without the flag, the whole guide object goes to the view. With it, only the
                    // chosen text and the button name are set.
                    if (!opt) {
                        guideView.setGuide(it)
                    } else {
                        guideView.setTexts(text, it.buttonName)
                    }
                    // Non-hosts still see the banner, but no action is bound to it.
                    if (ConfUtils3.isHostOfSession(session, true)) {
                        // 仅主持人可点击提示条
                        guideView.bindAction(ConfBizUtils.getPrivilegeAction(session), ConfBizFunction.ConfLive.channel)
                    }
                }
            }
        }
        // Registered once per view setup and removed in onDestroy.
        liveManager.addStatusListener(this)
        settingsList = mutableListOf<BaseSettingItem>()
        settingsContainer = view.findViewById<LinearLayout>(R.id.conf_live_settings_container)
        settingsList.add(LiveTitleSettingItemView())
        settingsList.add(LivePermissionSettingItemView())
        settingsList.add(LiveCopyLinkSettingItemView())
        settingsList.add(LivePreviewSettingItemView())
        settingsList.add(LiveChatSettingItemView())
        // When the context is null, no item is inflated, and an item is added only if it already
        // holds a view.
        var context = getContext()
        var initContext = if (context != null) {
            BaseInflatedView.InitContext(
                    context,
                    this,
                    view,
                    childFragmentManager,
                    session
            )
        } else {
            null
        };
        settingsList.forEach {
            if (initContext != null) {
                it.inflate(initContext)
            }
            val itemView: View? = it.getItemView()
            // Items that expose no view are skipped and take no space.
            if (itemView != null) {
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Every item, including the first, gets the same top margin, so spacing is
                // uniform.
                lp.setMargins(0, Dimens.itemSpacing, 0, 0)
                settingsContainer.addView(itemView, lp)
            }
        }

        backBtn = view.findViewById(R.id.conf_back_btn)
        backBtn.setOnClickListener(this)

        liveCtlBtn = view.findViewById(R.id.tele_conf_live_control)
        userAgreementCheckBox = view.findViewById(R.id.tele_conf_live_user_agreement_checkbox)
        val agreementDesc = view.findViewById<TextView>(R.id.tele_conf_live_user_agreement_description)

        // When the live function is unavailable, the controls are hidden and the mask covers the
        // settings.
        if (ConfBizUtils.isFunctionNotAvailable(session, ConfBizFunction.ConfLive)) {
            liveCtlBtn.visibility = View.GONE
            userAgreementCheckBox.visibility = View.GONE
            agreementDesc.visibility = View.GONE

            val mask = view.findViewById<View>(R.id.conf_live_setting_mask)
            mask.visibility = View.VISIBLE
            // 遮罩消费所有触摸事件，禁止操作下方设置项
            mask.setOnTouchListener { _, _ ->
                true
            }
        } else {
            liveCtlBtn.setOnClickListener(this)

            // The label comes from the current state right away instead of waiting for the first
            // status callback.
            val isRunning = liveManager.isLiveRunning()
            updateLiveButton(isRunning)

            // Both checkbox states share one colour; only the glyph differs.
            val color = StringResolver.getColor(R.color.conf_blue1_color)
            var icon = StringResolver.getString(R.string.icon_checkbox_fill)
            userAgreementCheckBox.setCheckedStyle(icon,
                    color,
                    color
            )

            icon = StringResolver.getString(R.string.icon_checkbox)
            userAgreementCheckBox.setUncheckedStyle(icon,
                    color,
                    color
            )
            userAgreementCheckBox.setOnCheckedChangeListener { _, isChecked ->
                LiveManager.getLiveManager(session)?.pendingStart = isChecked
            }
            userAgreementCheckBox.setChecked(liveManager.pendingStart)
            // Once a live stream is running, the agreement can no longer be unticked.
            if (isRunning) {
                userAgreementCheckBox.isEnabled = false
            }

            // The context may be null here and is passed as it is.
            ConfLiveHelper.setAgreementText(context, session, agreementDesc)
        }

    }

    /**
     * A null status is ignored, and the button keeps its current look.
     */
    override fun onLiveStatus(liveStatus: LiveStatus?) {
        if (liveStatus == null) {
            return;
        }
        // The stream counts as running only when ConfLiveHelper.isValidPercent accepts the status
        // value.
        updateLiveButton(ConfLiveHelper.isValidPercent(liveStatus.status))
    }

    /**
     * Running gives the stop label on orange. Not running gives the continue label on blue if
     * isLiveEnded is true, otherwise the start label on blue. Because of the == true check, a null
     * result counts as not ended.
     */
    private fun updateLiveButton(isRunning: Boolean) {
        val liveControlStrId = if (isRunning) {
            // 直播时的样式
            R.string.dt_conf_live_cmd_stop
        } else {
            // 未在直播时的样式
            if (liveManager.isLiveEnded == true) {
                R.string.dt_conf_live_continue
            } else {
                R.string.dt_conf_live_start
            }
        }
        liveCtlBtn.setText(StringResolver.getString(liveControlStrId))
        liveCtlBtn.background = StringResolver.getDrawable(if (isRunning) R.drawable.conf_live_btn_bg_orange else R.drawable.conf_live_btn_bg_blue)
    }

    /**
     * Routes clicks by comparing the view's identity with the stored widgets.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            DDLog.d(LOG_TAG, "onClick view is null")
            return;
        }
        if (v == backBtn) {
            notifyParent()
        } else if (v == liveCtlBtn) {
            val context = context
            toggleLive(context)
        } else if (v == copyLink) {
            val context = context
            copyLiveLink(context)
        }
    }

    /**
     * Idle starts the stream. Running asks for confirmation and closes the panel once the stop
     * succeeds. Any other state, such as paused, starts again. If the stop fails, the panel stays
     * open.
     */
    fun toggleLive(context: Context?) {
        if (liveManager.isLiveIdle) {
            startLive()
        } else {
            if (liveManager.isLiveRunning()) {
                // 本地正在直播
                ConfLiveHelper.reportButtonClick("PauseLive")
                LiveConfirmDialog.showStopDialog(context, session, object : Callback3<Any?> {
                    override fun onSuccess3(result: Any?) {
                        notifyParent()
                    }

                    override fun onFailure(error: CallResult) {

                    }
                })
            } else {
                // 本地已暂停
                startLive()
            }
        }
    }

    /**
     * When the agreement is ticked, the stream is started and the panel closes. Otherwise the
     * agreement dialog opens. Accepting it ticks the box and sets pending start but does not start
     * the stream, so the user must press the button again.
     */
    private fun startLive() {
        ConfLiveHelper.reportButtonClick("StartLive")
        val isAgree = userAgreementCheckBox.isCheckedState()
        if (isAgree) {
            // 已同意用户协议
            liveManager.notifyLiveStart()
            notifyParent()
        } else {
            LiveConfirmDialog.showAgreementDialog(context, session, object : Callback3<Any?> {
                override fun onSuccess3(result: Any?) {
                    userAgreementCheckBox.setChecked(true)
                    liveManager.pendingStart = true
                }

                override fun onFailure(error: CallResult) {

                }
            })
        }
    }

    /**
     * Copies only when the play URL is non-null and non-empty and a context exists. A null URL is
     * logged; the other cases do nothing.
     */
    fun copyLiveLink(context: Context?) {
        val liveLink = liveManager.getPlayUrl()
        if (liveLink == null) {
            DDLog.d(LOG_TAG, "copyLink liveLink is null")
            return;
        }
        if (context != null) {
            if (!TextUtils.isEmpty(liveLink)) {
                ClipboardHelper.copyText(context, liveLink, null)
                // A toast confirms that the link was copied.
                ConfToast.getInstance().setSubtitle(context.getString(R.string.dt_conf_live_link_copied))
            }
        }
    }

    /**
     * The page sends no extra tracking arguments.
     */
    override fun getPageArgs(): MutableMap<String, String>? {
        return null
    }

    override fun getPageName(): String? {
        return "Meetings_Room_MeetingLive"
    }

    override fun getPageSpmCnt(): String? {
        return "a21hs.b63869427"
    }

    companion object {
        const val LOG_TAG: String = "MoziVideoConfRunningLiveFragment"

        const val STATE_IDLE: Int = 0
        const val STATE_ACTIVE: Int = 1

    }
}
