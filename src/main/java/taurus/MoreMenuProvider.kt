/*
 * Describes the More menu entry. It is enabled only while the tab-menu manager flag is on, and it
 * builds a fixed title and subtitle item. On click it opens the more menu anchored at the
 * initContext root view, using one plugin instance kept for the life of this provider.
 */
package taurus

import android.content.Context
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu

class MoreMenuProvider : MenuItemProvider {
    private val moreHandler = ConfMenuPlugin()

    override fun isEnabled(confSession: IConfSession): Boolean {
        return ConferenceFeatureFlags.isTabMenuManagerOpt()
    }

    override fun buildMenuItem(confSession: IConfSession): ConfMenuItem {
        return ConfMenuItem.Builder()
            .setMenu(ConfMenu.Menu.More)
            .setTitle(R.string.TL_more_24)
            .setSubtitle(R.string.dt_common_more)
            .build()
    }

    override fun onClick(
        confSession: IConfSession,
        context: Context,
        initContext: BaseInflatedView.InitContext
    ) {
        ConfMenuActions.more(initContext.rootView, initContext, moreHandler)
    }

    /**
     * Always reports hidden for any session, including a null one.
     */
    override fun isHidden(confSession: IConfSession?): Boolean {
        return true
    }
}
