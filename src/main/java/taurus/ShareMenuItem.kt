/*
 * Renders the share tab of the conference menu and keeps its label and icon colour in step with
 * the sharing state. inflate2 finds the views, sets fixed texts under the old menu and records the
 * session. onAttach subscribes to share events from the signal service and to the collaborative
 * controller, and onDetach removes both listeners, so the two calls must pair up. Sharing changes
 * and collaborative info changes update sharingSelf and call refreshState. Under the new menu
 * refreshState binds ConfMenu data; otherwise it picks a stop, restart or share label. Clicks go
 * to ConfMenu.handleMenuClick or, under the old menu, to ConfMenuActions.share after the red dot
 * is hidden.
 */
package taurus

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.panel.control.common.MenuShowType
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager
import com.alibaba.android.teleconf.mozi.v3.widget.RedDotLinearLayout

/**
 * 共享菜单
 */
class ShareMenuItem(
    menu: ConfMenu.Menu = ConfMenu.Menu.Share,
    private val showType: MenuShowType = MenuShowType.BOTTOM
) : BaseMenuItem(menu, showType), ICollaborativeManager.Listener, ScreenSharingService.SharingEventListener, AttachLifecycle {
    private lateinit var iconTextView: TextView
    private lateinit var redDotLayout: RedDotLinearLayout
    private lateinit var descTextView: TextView
    private var session: IConfSession? = null

    private val newMenuFlag: Boolean by lazy {
        ConferenceFeatureFlags.isTabMenuManagerOpt()
    }

    fun getMenuType(): ConfMenu.Menu = menu

    fun getMenuShowType(): MenuShowType = showType

    /**
     * Only the new menu with the DEFAULT show type uses the common item layout; every other case
     * uses the bottom tab layout.
     */
    override fun getLayoutId(): Int {
        return if (newMenuFlag) {
            if (showType == MenuShowType.DEFAULT) {
                ShareLayoutIds.teleconf_layout_mozi_video_common_menu_itemview
            } else {
                ShareLayoutIds.teleconf_layout_mozi_video_conf_bottom_control_tab_v2
            }
        } else {
            ShareLayoutIds.teleconf_layout_mozi_video_conf_bottom_control_tab_v2
        }
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        iconTextView = rootView.findViewById<TextView>(ShareViewIds.tv_icon)!!
        redDotLayout = rootView.findViewById<RedDotLinearLayout>(ShareViewIds.red_dot_layout)!!
        if (newMenuFlag) {
            menuEnabled = MenuItemHelper.canShow(session, showType)
        }
        descTextView = rootView.findViewById<TextView>(ShareViewIds.tv_label)!!
        if (!newMenuFlag) {
            iconTextView.text = getString(ShareStringIds.TL_share_screen_start_24)
            descTextView.text = getString(ShareStringIds.dt_conf_device_share)
        }
        // The label always spans the item's full width, whatever width the layout declared.
        val lp = descTextView.layoutParams
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        descTextView.layoutParams = lp
        rootView.setOnClickListener {
            onShareClick(initContext, it)
        }
        session = initContext.confSession
        // Only the old menu manager registers Share as a selected menu for this session.
        if (!newMenuFlag) {
            ConfMenuManager.getInstance(session)?.addSelectedMenu(ConfMenu.Menu.Share)
        }
    }

    override fun onAttach(event: AttachEvent) {
        session?.signalService?.addShareListener(this)
        val confMgr = CollaborativeController.forSession(session)
        confMgr?.let {
            it.addListener(this)
            // The current collaborative member is read once on attach, so the first refreshState
            // already reflects a session that is in progress.
            sharingSelf = isSelfMember(it.sessionInfo)
        }
        refreshState()
    }

    override fun onDetach(marker: ViewStateMarker) {
        session?.signalService?.removeShareListener(this)
        CollaborativeController.forSession(session)?.removeListener(this)
    }

    /**
     * When sharing stops, window security is restored for the hosting Activity; a context that is
     * not an Activity is passed as null.
     */
    override fun onSharingEvent(sharing: Boolean) {
        refreshState()
        if (!sharing) {
            val ac = CastUtils.castOrNull(getItemView()?.context, Activity::class.java)
            ConfWatermarkHelper.restoreWindowSecurity(ac, session)
        }
    }

    override fun onInfoChanged(last: CollaborativeSessionInfo?, info: CollaborativeSessionInfo?) {
        sharingSelf = isSelfMember(info)
        refreshState()
    }

    fun isSelfMember(info: CollaborativeSessionInfo?): Boolean {
        return info?.member?.isSelf == true
    }

    /**
     * This is updated on attach and on every collaborative info change, and it feeds the old-menu
     * branch of refreshState.
     */
    private var sharingSelf: Boolean = false // 协作会话成员是否为自己
    /**
     * This is set from canShow in initView under the new menu; otherwise it stays false.
     */
    private var menuEnabled = false // New Menu 相关

    // 刷新状态
    private fun refreshState() {
        if (newMenuFlag) {
            bindMenuItem(null)
        } else {
            // 通过不同标识展示不同状态
            val sharingAllDevice = session?.self?.publishState == ConfMember.PublishState.ScreenPublished
            // If self is screen-publishing outside audio-share mode, the label is stop-share in
            // red. In audio-share mode the same state falls through to restart. sharingSelf alone
            // also gives restart, and anything else gives share.
            if (!ConfUtils3.isAudioShareMode(session) && sharingAllDevice) {
                // 多端分享连接 停止分享
                descTextView.text = getString(ShareStringIds.dt_conf_video_collaborative_stop_share)
                iconTextView.setTextColor(rootView.context.resources.getColor(ColorIds.ui_common_red1_color))
            } else if (sharingSelf || sharingAllDevice) {
                // 自己分享/其他端在分享会议连接：重新开始共享
                descTextView.text = getString(ShareStringIds.dt_conf_restart_screencast)
                iconTextView.setTextColor(
                    TeleThemeProvider.getThemeColor(
                        rootView.context,
                        AttrIds.tele_ui_attr_action_icon_color,
                        ColorIds.ui_common_white1_color
                    )
                )
            } else {
                // 非共享状态: 共享
                descTextView.text = getString(ShareStringIds.dt_conf_device_share)
                iconTextView.setTextColor(
                    TeleThemeProvider.getThemeColor(
                        rootView.context,
                        AttrIds.tele_ui_attr_action_icon_color,
                        ColorIds.ui_common_white1_color
                    )
                )
            }
        }
    }

    private fun onShareClick(initContext: InitContext, v: View) {
        // A context that is not a FragmentActivity, or one that is inactive, ends the click before
        // the rapid-click check runs.
        val activity = rootView.context as? FragmentActivity ?: return
        if (!ActivityUtils.isActive(activity)) {
            return
        }
        if (ViewUtils.isRapidClick()) return
        if (newMenuFlag) {
            // Under the new menu the red dot is not hidden here, and the copied context keeps the
            // fields of initContext and adds rootView.
            ConfMenu.handleMenuClick(
                menu,
                InitContext(
                    initContext.context,
                    initContext.fragment,
                    initContext.parent,
                    initContext.fragmentManager,
                    initContext.confSession,
                    rootView,
                )
            )
        } else {
            // Hiding is stored in ConfSettings as well as applied to the current red-dot view.
            ConfSettings.setHideShareTabRedDotTips(true)
            // 共享后消失
            redDotLayout.hideDot()
            ConfMenuActions.share(
                activity,
                rootView,
                session,
                initContext
            )
        }
    }

    /**
     * When no data is passed, ConfMenu supplies it for this menu and session; a null result leaves
     * the views unchanged.
     */
    private fun bindMenuItem(menuItem: ConfMenuItem?) {
        val item = menuItem ?: ConfMenu.getMenuItem(menu, session)
        item?.let {
            MenuItemHelper.bindViews(rootView.context, iconTextView, descTextView, it)
        }
    }
}
