/*
 * Always-enabled screen-share entry whose clicks go to ConfMenuActions.share. With the tab-menu
 * optimization flag, its subtitle and color follow whether self is publishing the screen or
 * presenting in a collaborative session. Without the flag the entry is fixed.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;

public class ShareMenu extends ConfFeatureBase {
    @Override
    public ConfMenuItem buildMenuItem(IConfSession confSession) {
        if (ConferenceFeatureFlags.isTabMenuManagerOpt()) {
            boolean isSharingScreen = false;
            // Stays zero unless the stop-share case sets red.
            int color = 0;

            // A null session or null self leaves isSharingScreen false.
            if (confSession != null && confSession.getSelf() != null) {
                isSharingScreen = confSession.getSelf().getPublishState() == ConfMember.PublishState.ScreenPublished;
            }

            int textId;
            final CollaborativeController collaborativeController = CollaborativeController.forSession(confSession);
            // Without a collaborative controller, self counts as not sharing video.
            boolean isSharingVideo = collaborativeController != null ? isSelfSharing(collaborativeController.getSessionInfo()) : false;

            // Example: self has ScreenPublished and audio share mode is off, so the else branch
            // gives the stop-share text in red. With audio share mode on, the same state gives the
            // restart text, and with no sharing at all the device-share text.
            if (ConfUtils3.isAudioShareMode(confSession) || !isSharingScreen) {
                if (isSharingVideo || isSharingScreen) {
                    textId = R.string.dt_conf_restart_screencast;
                } else {
                    textId = R.string.dt_conf_device_share;
                }
            } else {
                textId = R.string.dt_conf_video_collaborative_stop_share;
                color = StringResolver.getColor(R.color.ui_common_red1_color);
            }

            return new ConfMenuItem.Builder()
                    .setMenu(ConfMenu.Menu.Share)
                    .setTitle(R.string.TL_share_screen_start_24)
                    .setSubtitle(textId)
                    .setColor(color)
                    .build();
        } else {
            return new ConfMenuItem.Builder()
                    .setMenu(ConfMenu.Menu.Share)
                    .setTitle(R.string.TL_share_screen_start_24)
                    .setSubtitle(R.string.dt_conf_device_share)
                    .build();
        }
    }

    @Override
    public void onClick(final IConfSession confSession, final Context context, BaseInflatedView.InitContext initContext) {
        ConfMenuActions.share(context, initContext.getRootView(), confSession, initContext);
    }

    private boolean isSelfSharing(CollaborativeSessionInfo sessionInfo) {
        // True only when session info exists, it has a sharing member, and that member is self.
        return sessionInfo != null && sessionInfo.getMember() != null && sessionInfo.getMember().isSelf();
    }

    @Override
    public boolean isEnabled(IConfSession confSession) {
        return true;
    }
}
