/*
 * Menu entry that opens the debug container fragment. It is enabled when the tele-debug feature
 * flag is on or Doraemon reports debug running mode.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.debug.TeleDebugContainerFragment;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;
import com.alibaba.doraemon.Doraemon;

public class DebugMenu extends ConfFeatureBase {
    @Override
    public boolean isEnabled(IConfSession confSession) {
        // Either condition alone is enough, so a debug running mode enables the entry even with
        // the flag off.
        return ConferenceFeatureFlags.isEnableTeleDebug() || Doraemon.getRunningMode() == Doraemon.MODE_DEBUG;
    }

    @Override
    public ConfMenuItem buildMenuItem(IConfSession confSession) {
        return new ConfMenuItem.Builder()
                .setMenu(ConfMenu.Menu.Debug)
                .setTitle(ConfResources.StringIds.TL_bug_24)
                .setSubtitle(ConfResources.StringIds.dt_conf_debug)
                .build();
    }

    @Override
    public void onClick(IConfSession confSession, Context context, BaseInflatedView.InitContext initContext) {
        TeleDebugContainerFragment.Companion.show(initContext.getFragmentManager());
    }
}
