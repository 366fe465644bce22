/*
 * Always-enabled microphone entry. Its title, badge and subtitle follow the session's paused
 * state, and a click toggles the mic through ConfMenuActions.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;

/**
 * 静音：扬声器；静音
 *
 */
public class MuteMenu extends ConfFeatureBase  {
    @Override
    public ConfMenuItem buildMenuItem(IConfSession confSession) {
        // A null session counts as unmuted. Muted sets badge count 1 and unmuted sets 2.
        final boolean isMicMuted = confSession != null && confSession.isPaused();
        return new ConfMenuItem.Builder()
                .setMenu(ConfMenu.Menu.Mute)
                .setTitle(isMicMuted ? R.string.TL_mic__24 : R.string.TL_mic2__off_24)
                .setBadgeCount(isMicMuted ? 1 : 2)
                .setSubtitle(isMicMuted ? R.string.conf_txt_voip_slience : R.string.dt_mozi_cancel_mute)
                .build();
    }

    @Override
    public void onClick(IConfSession confSession, Context context, BaseInflatedView.InitContext initContext) {
        ConfMenuActions.toggleMic(confSession);
    }

    @Override
    public boolean isEnabled(IConfSession confSession) {
        return true;
    }
}
