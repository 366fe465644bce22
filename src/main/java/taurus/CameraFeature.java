/*
 * The camera on/off menu entry. Its title, subtitle and badge count all depend on
 * session.isRunning(), clicks go to ConfMenuActions.toggleCamera, and the item is always enabled.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;

/**
 * 摄像开关
 */
public class CameraFeature extends ConfFeatureBase {

    @Override
    public ConfMenuItem buildMenuItem(IConfSession session) {
        boolean isOnCamera = session != null && session.isRunning();
        int titleId = isOnCamera ? AppResources9.string.TL_video_24 : AppResources9.string.TL_video2_24;
        // The badge count is 2 when the camera counts as off and 1 when on; a null session counts
        // as off.
        int idBadgeCount = !isOnCamera ? 2 : 1;
        int subTitleId = isOnCamera ? AppResources9.string.dt_conf_stop_video : AppResources9.string.dt_conf_start_video;
        return new ConfMenuItem.Builder()
            .setMenu(ConfMenu.Menu.Camera)
            .setTitle(titleId)
            .setBadgeCount(idBadgeCount)
            .setSubtitle(subTitleId)
            .build();
    }

    @Override
    public void onClick(IConfSession session, Context context, BaseInflatedView.InitContext initContext) {
        ConfMenuActions.toggleCamera(context, session);
    }

    @Override
    public boolean isEnabled(IConfSession session) {
        return true;
    }
}
