/*
 * Shows the safe entry of the conference menu as a bottom tab, taking its title and subtitle from
 * ConfMenu and passing clicks to ConfMenu.handleMenuClick.
 */
package taurus

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu

class SafeMenuItem: BaseInflatedView() {
    override fun getLayoutId(): Int {
        return LayoutIds.teleconf_layout_mozi_video_conf_bottom_control_tab_v2
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        val menu = ConfMenu.Menu.Safe
        // Only the old menu manager needs the item registered as a selected menu for the session.
        if (!ConferenceFeatureFlags.isTabMenuManagerOpt()) {
            ConfMenuManager.getInstance(initContext.confSession)?.addSelectedMenu(menu)
        }
        val iconTextView = rootView.findViewById<TextView>(R.id.tv_icon)
        val descTextView = rootView.findViewById<TextView>(R.id.tv_label)
        // A null item keeps the layout's default text.
        val item = ConfMenu.getMenuItem(menu, initContext.confSession)
        item?.let {
            iconTextView?.text = it.title
            descTextView?.text = it.subtitle
        }
        rootView.setOnClickListener {
            onSafeClick(menu, initContext, it)
        }
    }

    /**
     * 点击事件
     */
    private fun onSafeClick(menu: ConfMenu.Menu, initContext: InitContext, view: View) {
        if (ViewUtils.isRapidClick()) return
        // Clicks stop unless ActivityUtils reports the context, cast to Activity or null, as
        // active.
        if (!ActivityUtils.isActive(rootView.context as? Activity)) {
            return
        }
        ConfMenu.handleMenuClick(menu, initContext)
    }
}
