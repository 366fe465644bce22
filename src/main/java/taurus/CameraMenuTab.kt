/*
 * Toolbar tab that shows and toggles the user's camera, with two modes chosen by the
 * isTabMenuManagerOpt flag. With the flag on, click handling and drawing go through ConfMenu and
 * MenuItemHelper. With the flag off, the tab registers itself with ConfMenuManager, toggles the
 * camera directly, and draws its own icon and label from isRunning. inflate2 must run before
 * onResume, because refreshState uses the lateinit views. Between onResume and onPause the tab
 * listens for member changes and redraws only when the self member's camera state changes.
 */
package taurus

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.panel.control.common.MenuShowType
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu
import com.alibaba.android.teleconf.mozi.view.SlashIconFontView

/**
 * 开启视频按钮
 */
class CameraMenuTab constructor(
    val menuType3: ConfMenu.Menu = ConfMenu.Menu.Camera,
    val showType3: MenuShowType = MenuShowType.BOTTOM
) : BaseMenuItem(menuType3, showType3), IConfSession.MemberListener, AttachLifecycle {
    /**
     * Read once on first use and then fixed for this instance, so layout, click handling and
     * refresh always take the same branch.
     */
    private val cameraEnabled: Boolean by lazy { ConferenceFeatureFlags.isTabMenuManagerOpt() }
    private var session: IConfSession? = null

    /**
     * 开启摄像头图标
     */
    private lateinit var iconTextView: IconFontTextView

    /**
     * Text colours of the icon as inflated, used when the camera is on again.
     */
    private var defaultIconColors: ColorStateList? = null

    /**
     * Nullable, so every use below is a null-safe call; when it is null, only the slash on the
     * main icon shows the state.
     */
    private var secondaryIconView: IconFontTextView? = null

    /**
     * 摄像头描述
     */
    private lateinit var descTextView: TextView

    override fun getLayoutId(): Int {
        // With the flag off, the bottom tab layout is always used. With the flag on, only DEFAULT
        // gets the common menu layout, so BOTTOM with the flag on still gets the bottom tab
        // layout.
        return if (!cameraEnabled) {
            R.layout.teleconf_layout_mozi_video_conf_bottom_slash_control_tab_v2
        } else if (showType3 == MenuShowType.DEFAULT) {
            R.layout.teleconf_layout_mozi_video_common_menu_slash_view
        } else {
            R.layout.teleconf_layout_mozi_video_conf_bottom_slash_control_tab_v2
        }
    }

    override fun inflate2(initContext: BaseInflatedView.InitContext) {
        super.inflate2(initContext)
        // Kept for the listeners and refreshState, which run later.
        session = initContext.confSession
        if (!cameraEnabled) {
            // Only the flag-off path marks Camera as selected in the session's menu manager; a
            // null manager is skipped.
            ConfMenuManager.getInstance(session)?.addSelectedMenu(ConfMenu.Menu.Camera)
        }
        iconTextView = rootView.findViewById(R.id.tv_icon)
        defaultIconColors = iconTextView.textColors
        descTextView = rootView.findViewById(R.id.tv_label)
        rootView.setOnClickListener { v: View ->
            if (cameraEnabled) {
                // Builds a new InitContext that copies the original fields but passes rootView as
                // the last argument, so the handler gets this tab's view.
                ConfMenu.handleMenuClick(
                    menuType3, BaseInflatedView.InitContext(
                        initContext.context,
                        initContext.fragment,
                        initContext.parent,
                        initContext.fragmentManager,
                        initContext.confSession,
                        rootView
                    )
                )
            } else {
                val context = rootView.context
                ConfMenuActions.toggleCamera(context, session)
            }
        }
    }

    override fun onResume(event: AttachEvent) {
        // Paired with the removal in onPause. refreshState runs here because changes made while
        // paused were not received.
        session?.addMemberListener(this)
        refreshState()
    }

    override fun onPause(event: ViewStateMarker) {
        session?.removeMemberListener(this)
    }

    override fun onMemberAdd(member: ConfMember?) {
    }

    override fun onMemberRemove(member: ConfMember?) {
    }

    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
        // Ignores other members and other state types. For example, a remote participant turning
        // on their camera leaves this tab unchanged.
        if (event?.getType() == ConfMember.StateType.Camera && event.getMember()?.isSelf() == true) {
            refreshState()
        }
    }

    private fun refreshState() {
        if (cameraEnabled) {
            // Passing null makes applyMenuItem read the item from ConfMenu for the current
            // session.
            applyMenuItem(null)
        } else {
            // Running means the camera is on: the label offers stop video and the slash is hidden.
            // Otherwise the label offers start video, the slash shows, and the disabled colour
            // applies when isInfoFlagZ holds.
            if (session != null && session?.isRunning() == true) {
                iconTextView.setText(getString3(R.string.TL_video_24))
                descTextView.setText(getString3(R.string.dt_conf_stop_video))
                defaultIconColors?.let { iconTextView.setTextColor(it) }
                (iconTextView as? SlashIconFontView)?.hide()
                secondaryIconView?.setVisibility(View.GONE)
            } else {
                iconTextView.setText(getString3(R.string.TL_video2_24))
                descTextView.setText(getString3(R.string.dt_conf_start_video))
                (iconTextView as? SlashIconFontView)?.show()
                secondaryIconView?.setVisibility(View.VISIBLE)
                if (ConfUtils3.isInfoFlagZ(session)) {
                    iconTextView.setTextColor(
                        TeleThemeProvider.getThemeColor(
                            iconTextView.context,
                            R.attr.tele_ui_attr_common_level4_base,
                            R.color.conf_camera_disable
                        )
                    )
                }
            }
            // Selected follows isRunning; a null session counts as not selected.
            iconTextView.setSelected(session?.isRunning() == true)
        }
    }

    /**
     * 使用给定的菜单数据（为空时按当前会话读取）刷新视图
     */
    private fun applyMenuItem(menuItem: ConfMenuItem?) {
        val resolvedMenuItem = menuItem ?: ConfMenu.getMenuItem(menuType3, session)
        // If ConfMenu returns no item, the views keep whatever they last showed.
        if (resolvedMenuItem != null) {
            MenuItemHelper.bindViews(rootView.context, iconTextView, descTextView, resolvedMenuItem)
            // Here a badgeCount of 1 is the camera-on state. Any other value, including 0, draws
            // the slashed state.
            if (resolvedMenuItem.badgeCount == 1) {
                (iconTextView as? SlashIconFontView)?.hide()
                secondaryIconView?.setVisibility(View.GONE)
            } else {
                (iconTextView as? SlashIconFontView)?.show()
                secondaryIconView?.setVisibility(View.VISIBLE)
                if (ConfUtils3.isInfoFlagZ(session)) {
                    iconTextView.setTextColor(
                        TeleThemeProvider.getThemeColor(
                            iconTextView.context,
                            R.attr.tele_ui_attr_common_level4_base,
                            R.color.conf_camera_disable
                        )
                    )
                }
            }
            iconTextView.setSelected(resolvedMenuItem.badgeCount == 1)
        }
    }
}
