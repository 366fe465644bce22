/*
 * Builds and runs the list of settings inside the conference settings bottom sheet. The
 * constructor picks an ordered list of setting item views from the current session and feature
 * switches, and wraps it in a SettingItemRegistry. onViewCreated inflates each item in that order
 * into the container and scrolls to a requested item. onActivityCreated subscribes to the
 * session's self member and pushes a ConfContext to every item, and each later role change repeats
 * that push. Resume and pause go to items implementing AttachLifecycle, and the member listener is
 * removed in onDestroyView.
 */
package com.alibaba.android.teleconf.mozi.panel.settings

import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import android.os.Bundle
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction
import com.alibaba.android.teleconf.mozi.fragment.AbstractFixedThemeBottomSheetDialogContainerFragment
import com.alibaba.android.teleconf.mozi.setting.SettingItemId
import com.alibaba.android.teleconf.mozi.setting.item.SecondarySettingItemViewStyle
import taurus.ActivityUtils
import taurus.AppResources4
import taurus.AttachLifecycle
import taurus.AutoHideConfControlItemView
import taurus.ApplySpeakItemView
import taurus.BaseInflatedView
import taurus.ChatDanmakuItemView
import taurus.ChatItemView
import taurus.CloudRecordItemView
import taurus.ConferenceFeatureFlags
import taurus.ConfBizUtils
import taurus.ConfCallback
import taurus.ConfContext
import taurus.ConfEngine
import taurus.ConfEventAware
import taurus.ConfSettings2
import taurus.ConfUtils2
import taurus.EnhanceNoiseSettingItem
import taurus.GrayFeatures
import taurus.GrayUtils
import taurus.HostRecordItemView
import taurus.InternalMeetingSetting
import taurus.ItemEventListener
import taurus.JoinLeaveReminderSetting
import taurus.LicenseDetailHelper
import taurus.MemberMuteItemView
import taurus.MusicModeItemView
import taurus.NickNameItemView
import taurus.ParticipantLockItemView
import taurus.PrivilegeDetailsItemView
import taurus.ScreenShareItemView
import taurus.ScreenShareReportItemView
import taurus.SettingItemListener
import taurus.SettingItemRegistry
import taurus.SpeakerModeItemView
import taurus.SpeedModeItemView
import taurus.TeamSectionItemView
import taurus.TeleThemeProvider
import taurus.ThemeItemView
import taurus.ToggleSectionItemView
import taurus.UnmuteAudioItemView
import taurus.VideoCollectionLogSettingItem
import taurus.VideoMirrorItemView
import taurus.WaitingRoomItemView
import taurus.WatermarkItemView
import taurus.BottomSheetUtils.addViewIfNotNull

open class MoziVideoConfRunningMoreSettingFragment : DingtalkBaseFragment(),
    View.OnClickListener,
    ConfMember.StateChangeListener,
    SettingItemListener {



    override fun getPageName(): String {
        return "Meetings_Home_Settings"
    }

    override fun getPageSpmCnt(): String {
        return "a21hs.b86265943"
    }


    /**
     * Changing the internal-conference item closes the whole sheet by dismissing the parent
     * dialog, allowing state loss so the dismiss does not fail after state is saved.
     */
    override fun onSettingItemChanged(id: SettingItemId?) {
        if (id == SettingItemId.InternalConf) {
            val dialogFragment = parentFragment as? DialogFragment
            dialogFragment?.dismissAllowingStateLoss()
        }
    }

    /**
     * 设置项列表
     */
    protected var items: SettingItemRegistry
    /**
     * The list is built once, at construction, from the session current at that moment; the order
     * of the add calls is the on-screen order.
     */
    init {
        val items = mutableListOf<BaseInflatedView>() // 依次添加
        val session = ConfEngine.getInstance().currentSession

        // One condition object is shared by every section header; the lambda reads the session
        // captured here, not the one stored later in onActivityCreated.
        val isSectionVisible = ToggleSectionItemView.VisibilityCondition { ConfUtils2.isEnabledFor(session, true) }

        val isHostOrCoHost = ConfUtils2.isPersonalConf(session)



        // MENTION: 针对不同类型会议的列表需要做区分
        val hasMemberMute: Boolean
        // 第一部分：会议管理
        if (!isHostOrCoHost && !ConferenceFeatureFlags.isHideDuplicateMenu()) {
            if (ConfUtils2.isMeetingType(session) || ConfUtils2.isLiveConf(session)) {
                // 安保管理
                items.add(ToggleSectionItemView(AppResources4.string.dt_conf_safe_manager,
                    isSectionVisible))
                if (GrayFeatures.isWaitingRoomEnabled()
                    && ConfBizUtils.isFunctionAvailableStrict(session,
                        ConfBizFunction.WaitingRoom)
                    && ConfUtils2.isEnabledFor(session, true))
                {
                    items.add(WaitingRoomItemView())
                }

                items.add(ParticipantLockItemView())



                if (GrayUtils.isInternalConf()
                    && ConfUtils2.isEnabledFor(session, ConferenceFeatureFlags.isCoHostInternalConfEnable())
                ) {
                    items.add(InternalMeetingSetting())
                }

                // 参会者管理
                items.add(ToggleSectionItemView(AppResources4.string.dt_conf_mozi_participants_right_new, isSectionVisible))

                // 共享屏幕
                items.add(ScreenShareItemView())

                if (ConfSettings2.isConfChatEnabled()) {
                    items.add(ChatItemView())
                }

                items.add(NickNameItemView())

                if (ConfUtils2.isEnabledFor(session, true) &&
                    ConferenceFeatureFlags.isEnableSelfUnmuteUi()) {
                    // 自助解除静音
                    items.add(UnmuteAudioItemView())
                }


                //会议录制
                if (GrayFeatures.isCloudRecordEnabled(session) && ConfUtils2.isEnabledFor(session, true)) {
                    items.add(HostRecordItemView())

                }

            }
        }


        run {
            // Fixed at construction; the mute-all item further down is added only when the session
            // passes isEnabledFor(session, true) and is a dual view.
            hasMemberMute = ConfUtils2.isEnabledFor(session, true) && ConfUtils2.isDualView(session)
        }

        // Exactly one settings header follows: the video talk title for video talk sessions,
        // otherwise the meeting title.
        if (ConfUtils2.isVideoTalkConf(session)) {
            items.add(ToggleSectionItemView(AppResources4.string.dt_video_talk_setting, isSectionVisible))
        } else {
            items.add(ToggleSectionItemView(AppResources4.string.dt_conf_meeting_setting, isSectionVisible))
        }

        // 第二部分：会议设置

        // 入会提示音
        items.add(JoinLeaveReminderSetting())

        if (hasMemberMute) {
            // 全员静音
            items.add(MemberMuteItemView())
        }

        // 水印
        if (ConfBizUtils.isFunctionAvailable(session, ConfBizFunction.Watermark)) {
            items.add(WatermarkItemView())
        }

        // 第三部分：个人设置
        items.add(ToggleSectionItemView(AppResources4.string.dt_conf_self_setting, isSectionVisible))


        if (GrayFeatures.isFeatureDisabled(session)) {
            items.add(CloudRecordItemView())
        }

        if (TeleThemeProvider.isEnabled()) {
            // 背景主题，暗黑模式
            items.add(ThemeItemView())
        }

        if (ConferenceFeatureFlags.isEnableAutoHideControlBar()) {
            // 上划隐藏会议控制条
            items.add(AutoHideConfControlItemView())
        }

        items.add(ApplySpeakItemView())

        // 外链弹幕
        if (ConfSettings2.isConfChatEnabled())
            items.add(ChatDanmakuItemView())

        // 演讲者模式
        if (GrayUtils.isMagicWindowEnabled(session)) {
            items.add(SpeakerModeItemView())
        }


        // 极速入会模式
        items.add(SpeedModeItemView())


        // 视频镜像模式
        if (GrayUtils.isLocalMirrorEnabled(session)) {
            items.add(VideoMirrorItemView())
        }


        // TeamSectionItemView entries separate the groups; an extra one appears before the
        // privilege details item only when the license is valid.
        items.add(TeamSectionItemView())

        // 专业音乐模式
        items.add(MusicModeItemView())

        // 增强噪声模式
        items.add(EnhanceNoiseSettingItem())


        if (ConferenceFeatureFlags.isEnableConfLightingCapture()) {
            items.add(VideoCollectionLogSettingItem())
        }



        items.add(TeamSectionItemView())

        // The report item is added when Taurus code is off, or when the report setting is on even
        // with Taurus code enabled.
        if (!ConferenceFeatureFlags.isEnableTaurusCode() ||
            ConfSettings2.isTeleConfSettingReport()) {
            items.add(ScreenShareReportItemView())
        }

        // 权益详情
        if (LicenseDetailHelper.isLicenseValid(session)) {
            items.add(TeamSectionItemView())
            items.add(PrivilegeDetailsItemView())
        }

        items.add(TeamSectionItemView())

        // The registry is made from the final list, so inflation, scrolling and every forEachItem
        // pass see the same order.
        this.items = SettingItemRegistry(items)
    }

    /**
     * Set in onActivityCreated and used both for the ConfContext sent to items and for removing
     * the listener; stays null if no session existed then.
     */
    private var session: IConfSession? = null

    /**
     * Looked up on first access once the view exists, then cached by lazy.
     */
    private val settingLayout: View? by lazy {
        view?.findViewById<View>(AppResources4.id.ll_container)
    }

    private fun forEachItem(action: (BaseInflatedView) -> Unit) {
        items.items.forEach(action)
    }

    /**
     * Sends a ConfContext holding the stored session to each ConfEventAware item, then checks
     * whether any section header is visible after that update. For example, if every header is
     * hidden the container gets 8dp of top padding; if one is visible it gets none.
     */
    private fun updateAllItemViews() {
        var isSectionVisible = false
        ConfContext().apply {
            session = this@MoziVideoConfRunningMoreSettingFragment.session
        }.let { ctx ->
            forEachItem {
                if (it is ConfEventAware) {
                    it.onSessionEvent(ctx)
                }

                if (it is ToggleSectionItemView) {
                    if (it.getItemView()?.isVisible == true) {
                        isSectionVisible = true
                    }
                }
            }
        }

        // 有可见的分组标题时不留顶部间距
        settingLayout?.setPadding(0,
            if (isSectionVisible) {
                0
            } else {
                ActivityUtils.dp2px(context, 8f)
            },
            0,
            0)
    }

    override fun getLayoutId(): Int = AppResources4.layout.teleconf_fragment_mozi_video_conf_running_more_settings

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // 布局完成后滚动到目标设置项
        fun scrollToItem(view: ScrollView, c: Class<out BaseInflatedView>?) {
            c ?: return
            val v = view
            view.doOnPreDraw {
                val index = items.items.indexOfFirst { it.javaClass == c }
                if (index >= 0) {
                    v.smoothScrollBy(0, index * ActivityUtils.dp2px(context, 56f))
                }
            }
        }

        // A root that is not a ViewGroup gets no items inflated.
        if (view !is ViewGroup) return
        val scrollView = view.findViewById<ScrollView>(AppResources4.id.scroll_view)

        // Only a fixed-theme container parent receives the scroll view.
        if (parentFragment is AbstractFixedThemeBottomSheetDialogContainerFragment) {
            (parentFragment as AbstractFixedThemeBottomSheetDialogContainerFragment).setContainerView(scrollView)
        }

        val backIcon: View? = view.findViewById<View>(AppResources4.id.conf_back_btn)
        backIcon?.setOnClickListener(this)


        // Items are inflated against this context, which carries the session current at view
        // creation.
        val CTX = BaseInflatedView.InitContext(view.context,
            this,
            view,
            activity?.supportFragmentManager,
            ConfEngine.getInstance().currentSession)

        SecondarySettingItemViewStyle(view.context).let { styleParam ->
            val paddingHorizontal = ActivityUtils.dp2px(view.context, 16f)
            view.findViewById<ViewGroup>(AppResources4.id.ll_container).let { containerView ->

                forEachItem { item ->

                    // inflate runs the rows' own inflate (the lock, mute-on-join, section rows
                    // override it) and, through it, their inflate2.
                    item.inflate(CTX)

                    if (item is ItemEventListener) {
                        item.onItemEvent(styleParam)
                    }

                    // Items without a view are skipped. Each view keeps its own padding plus 16dp
                    // on both sides, so a row with 4dp of left padding ends up at 20dp.
                    containerView.addViewIfNotNull(item.getItemView()?.apply {
                        setPadding(paddingLeft + paddingHorizontal, paddingTop, paddingHorizontal + paddingRight, paddingBottom)
                    })
                }

                // Called after every item is added, so the index search matches the inflated
                // order; the class comes from the container's showWithScrollTarget.
                scrollToItem(scrollView,
                    arguments?.getSerializable("video_conf_setting_scroll") as? Class<out BaseInflatedView>)
            }
        }
    }

    /**
     * onViewCreated has already inflated the items by now, so the first ConfContext push reaches
     * items that have views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.session = ConfEngine.getInstance().currentSession?.apply {
            self.addStateChangeListener(this@MoziVideoConfRunningMoreSettingFragment)
        }
        updateAllItemViews()
    }

    /**
     * Only items implementing AttachLifecycle get resume and pause.
     */
    override fun onResume() {
        super.onResume()
        forEachItem {
            (it as? AttachLifecycle)?.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        forEachItem {
            (it as? AttachLifecycle)?.onPause()
        }
    }

    /**
     * Removes the listener from the stored session's self member, matching the registration in
     * onActivityCreated; a null session skips this.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        session?.apply {
            self.removeStateChangeListener(this@MoziVideoConfRunningMoreSettingFragment)
        }
    }

    /**
     * Back is handed to the parent if it implements ConfCallback (the sheet closes); otherwise the tap does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            AppResources4.id.conf_back_btn -> {
                (parentFragment as? ConfCallback)?.onAction()
            }
        }
    }

    /**
     * Only role change events trigger the full refresh of items and top padding; other member
     * state events are ignored.
     */
    override fun onStateChange(event: ConfMember.StateChangeEvent) {

        if (event.type == ConfMember.StateType.Role) {

            updateAllItemViews()
        }

    }
}
