/*
 * Shows the invite entry in the conference bottom bar. inflate2 fills the icon and label from the
 * ConfMenu item for the Invite menu and wires the click, and each click that passes the
 * rapid-click and Activity checks goes to ConfMenu.handleMenuClick.
 */
package taurus

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu

class InviteMemberTab : BaseInflatedView() {
    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        // Registration with ConfMenuManager happens only when the tab-menu optimisation flag is
        // off.
        if (!ConferenceFeatureFlags.isTabMenuManagerOpt()) {
            ConfMenuManager.getInstance(initContext.confSession)?.addSelectedMenu(MENU_TYPE)
        }
        val txtIcon: TextView = rootView.findViewById(R.id.tv_icon)
        val txtLabel: TextView = rootView.findViewById(R.id.tv_label)
        // 动态赋值
        val menuItem = ConfMenu.getMenuItem(MENU_TYPE, initContext.confSession)
        // With no menu item for this session, the layout's own text stays.
        menuItem?.let { item ->
            txtIcon.text = item.title
            txtLabel.text = item.subtitle
        }
        rootView.setOnClickListener { onTabClick(initContext, it) }
    }

    private fun onTabClick(initContext: InitContext, view: View) {
        // 防暴击
        if (ViewUtils.isRapidClick()) {
            return
        }
        // Activity可用性校验
        if (!ActivityUtils.isActivityValid(rootView.context as? Activity)) {
            return
        }
        // The context is rebuilt with rootView last, so the handler gets this tab's view together
        // with the caller's context and session.
        ConfMenu.handleMenuClick(MENU_TYPE, InitContext(initContext.context, initContext.fragment, initContext.parent, initContext.fragmentManager, initContext.confSession, rootView))
    }

    override fun getLayoutId(): Int {
        return R.layout.teleconf_layout_mozi_video_conf_bottom_control_tab_v2
    }

    companion object {
        const val TAB_NAME = "InviteMemberTab"

        private val MENU_TYPE = ConfMenu.Menu.Invite
        val menu: ConfMenu.Menu
            get() = MENU_TYPE
    }
}
