/*
 * Always-enabled entry that opens the more-settings fragment with the init context's fragment
 * manager. The click uses neither the session nor the context.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;
import com.alibaba.android.teleconf.mozi.panel.settings.MoziVideoConfRunningMoreSettingContainerFragment;

/**
 * 更多设置
 *
 */
public class SettingMenu extends ConfFeatureBase {
    @Override
    public ConfMenuItem buildMenuItem(IConfSession confSession) {
        return new ConfMenuItem.Builder()
                .setMenu(ConfMenu.Menu.Setting)
                .setTitle(ConfResources.StringIds.TL_settings_24)
                .setSubtitle(ConfResources.StringIds.dt_conference_setting)
                .build();
    }

    @Override
    public void onClick(final IConfSession confSession, final Context context, BaseInflatedView.InitContext initContext) {
        MoziVideoConfRunningMoreSettingContainerFragment.Companion.show(initContext.getFragmentManager());
    }

    @Override
    public boolean isEnabled(IConfSession confSession) {
        // Enabled for every session and role.
        return true;
    }
}
