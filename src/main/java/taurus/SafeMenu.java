/*
 * Security-settings entry that opens the safe-setting fragment. It is hidden when
 * ConfUtils3.isCloudRecordOn is false.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.fragment.TeleSafeSettingContainerFragment;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;

/**
 * 安全设置
 *
 */
public class SafeMenu extends ConfFeatureBase  {
    @Override
    public boolean isHidden(IConfSession confSession) {
        return !ConfUtils3.isCloudRecordOn(confSession);
    }

    @Override
    public boolean isEnabled(IConfSession confSession) {
        // Enabled only for the host, and only when isInfoFlagA or isInfoFlagZ also holds; a host
        // with neither flag sees it disabled.
        return ConfUtils3.isHostOfSession(confSession, true)
                && (ConfUtils3.isInfoFlagA(confSession) || ConfUtils3.isInfoFlagZ(confSession));
    }

    @Override
    public ConfMenuItem buildMenuItem(IConfSession confSession) {
        return new ConfMenuItem.Builder()
                .setMenu(ConfMenu.Menu.Safe)
                .setTitle(ConfResources.StringIds.TL_safe_24)
                .setSubtitle(ConfResources.StringIds.dt_conf_safe)
                .build();
    }

    @Override
    public void onClick(IConfSession confSession, Context context, BaseInflatedView.InitContext initContext) {
        TeleSafeSettingContainerFragment.Companion.show(initContext.getFragmentManager());
    }
}
