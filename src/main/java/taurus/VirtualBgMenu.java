/*
 * Supplies the virtual background menu entry, enabled by a per-session gray key. A click asks the
 * hosting context to open the virtual background view, reports the click with session properties,
 * and logs it.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.SessionConfig;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;

public class VirtualBgMenu extends ConfFeatureBase {
    private static final String MENU_NAME = "VirtualBgMenu";

    @Override
    public boolean isEnabled(IConfSession session) {
        // A null session disables the entry; otherwise the session config is assumed to be
        // present.
        if(session == null){
            return false;
        }
        return session.getSessionConfig().getProperty(SessionConfig.GrayKey.IS_VIRTUAL_BACKGROUND_ENABLED);
    }

    @Override
    public ConfMenuItem buildMenuItem(IConfSession session) {
        return new ConfMenuItem.Builder()
                .setMenu(ConfMenu.Menu.VirtualBg)
                .setTitle(AppResources4.StringIds.TL_person_virtualbackground_24)
                .setSubtitle(AppResources4.StringIds.dt_conf_virtual)
                .build();
    }

    @Override
    public void onClick(IConfSession session, Context context, BaseInflatedView.InitContext callback) {
        // Dispatch happens only when the context implements ConfViewCallbacks; other contexts
        // still get the report and log but open nothing.
        if(context instanceof ConfViewCallbacks){
            ((ConfViewCallbacks)context).dispatch(true, null);
        }

        ClickReporter.reportSpmClickWithProps("a21hs.b61281006",
                "setVirtualBackground", ClickReporter.buildSessionProps(session));

        DDLog.d(MENU_NAME, "BTN_VIRTUAL_BACKGROUND_ENTER");
    }
}
