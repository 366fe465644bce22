/*
 * Shows the local member's microphone tab. inflate2 binds the mic icon and widens the label.
 * onAttach listens only to the self member's state and refreshes, and onDetach removes that
 * listener and stops the icon's polling. Each Mic change goes through refreshMuteState, which
 * rebinds from the ConfMenu item on the new UI or uses session.isPaused() otherwise.
 */
package taurus

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.panel.control.common.MenuShowType
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu
import com.alibaba.android.teleconf.mozi.view.MicIconFontView

class MuteTab(
    val menuType: ConfMenu.Menu = ConfMenu.Menu.Mute,
    val showType: MenuShowType = MenuShowType.BOTTOM
) : BaseMenuItem(menuType, showType), ConfMember.StateChangeListener, AttachLifecycle {
    private var session: IConfSession? = null
    private lateinit var iconTextView: MicIconFontView
    private var slashView: IconFontTextView? = null
    private lateinit var descTextView: TextView
    /**
     * Both flags are read once, so the layout and the click path stay fixed for this instance.
     */
    private val newUi by lazy { ConferenceFeatureFlags.isTabMenuManagerOpt() }
    private val compact by lazy { ConferenceFeatureFlags.isFixMicShow() }
    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        session = initContext.confSession
        if (!newUi) {
            ConfMenuManager.getInstance(session)?.addSelectedMenu(ConfMenu.Menu.Mute)
        }
        iconTextView = rootView.findViewById(R.id.tv_icon)
        iconTextView.setSlashLengthDiff(Dimens.slashLengthDiff)
        descTextView = rootView.findViewById(R.id.tv_label)
        val labelLayoutParams: ViewGroup.LayoutParams = descTextView.layoutParams
        // The label fills the parent's width.
        labelLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        descTextView.layoutParams = labelLayoutParams
        rootView.setOnClickListener {
            onTabClick(initContext, it)
        }
        iconTextView.setConfSession(session)
    }

    private fun onTabClick(initContext: InitContext, view: View) {
        if (newUi) {
            ConfMenu.handleMenuClick(
                menuType, InitContext(
                    initContext.context, initContext.fragment, initContext.parent, initContext.fragmentManager,
                    initContext.confSession, rootView
                )
            )
        } else {
            ConfMenuActions.toggleMic(session)
        }
    }

    override fun getLayoutId(): Int {
        // Only the new UI in DEFAULT show type uses the item layouts: v3 when compact is on, v2
        // otherwise. Every other case uses the bottom mic control layout.
        if (newUi) {
            if (showType == MenuShowType.DEFAULT) {
                if (compact) return R.layout.teleconf_layout_mozi_video_conf_bottom_mic_control_tab_item_v3
                return R.layout.teleconf_layout_mozi_video_conf_bottom_mic_control_tab_item_v2
            } else {
                return R.layout.teleconf_layout_mozi_video_conf_bottom_mic_control_tab_v2
            }
        }
        return R.layout.teleconf_layout_mozi_video_conf_bottom_mic_control_tab_v2
    }

    override fun onAttach(event: AttachEvent) {
        session?.self?.addStateChangeListener(this) // 仅关注自己的静音状态
        iconTextView.shouldShowSlash()
        // Draws the current state without waiting for a Mic event.
        refreshMuteState()
    }

    override fun onDetach(event: ViewStateMarker) {
        session?.self?.removeStateChangeListener(this)
        iconTextView.stopPolling()
    }

    private fun refreshMuteState() {
        if (newUi) {
            updateMenuText(null)
        } else {
            // Paused gives a deselected, hidden mic glyph with conf_txt_voip_slience. Otherwise
            // the icon is selected and shown with the mic-off glyph and dt_mozi_cancel_mute.
            if (session?.isPaused() == true) {
                iconTextView.setSelected(false)
                iconTextView.text = getString(R.string.TL_mic__24)
                iconTextView.hide()
                descTextView.text = getString(R.string.conf_txt_voip_slience)
                slashView?.visibility = View.GONE
            } else {
                iconTextView.setSelected(true)
                iconTextView.text = getString(R.string.TL_mic2__off_24)
                iconTextView.show()
                descTextView.text = getString(R.string.dt_mozi_cancel_mute)
                slashView?.visibility = View.VISIBLE
            }
        }
    }

    private fun updateMenuText(item: ConfMenuItem?) {
        var menuItem = item
        if (null == menuItem) {
            menuItem = ConfMenu.getMenuItem(menuType, session)
        }
        menuItem?.let {
            MenuItemHelper.bindViews(rootView.context, iconTextView as TextView, descTextView, it)
            // A badgeCount of exactly 1 gives the deselected, hidden look. Any other value, 0
            // included, gives the selected, shown look.
            if (it.badgeCount == 1) {
                iconTextView.setSelected(false)
                iconTextView.hide()
                slashView?.visibility = View.GONE
            } else {
                iconTextView.setSelected(true)
                iconTextView.show()
                slashView?.visibility = View.VISIBLE
            }
        }
    }

    override fun onStateChange(event: ConfMember.StateChangeEvent?) {
        if (event?.getType() == ConfMember.StateType.Mic) {
            refreshMuteState()
        }
    }
}
