/*
 * Always-enabled menu entry for the participant list. A click passes the session and init context
 * to ConfMenuActions.managePtsp.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;

/**
 * 管理：参会人
 *
 */
public class MemberMenu extends ConfFeatureBase  {
    @Override
    public ConfMenuItem buildMenuItem(IConfSession confSession) {
        return new ConfMenuItem.Builder()
                .setMenu(ConfMenu.Menu.Member)
                .setTitle(R.string.TL_person_24)
                .setSubtitle(R.string.dt_conf_participants)
                .build();
    }

    @Override
    public void onClick(IConfSession confSession, Context context, BaseInflatedView.InitContext initContext) {
        ConfMenuActions.managePtsp(confSession, initContext);
    }

    @Override
    public boolean isEnabled(IConfSession confSession) {
        // Enabled for every session and role.
        return true;
    }
}
