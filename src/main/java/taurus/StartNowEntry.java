/*
 * Home-screen entry that starts a conference immediately. It has a filled video icon and a blue
 * background, and a click reports itself and asks TeleCallManager to start the conference.
 */
package taurus;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;

public class StartNowEntry extends HomeEntry {
    @Override
    public String getTitle() {
        return StringResolver.getString(ConfResources.StringRes.dt_conf_home_start_conf_now);
    }

    @Override
    public int getIconRes() {
        return ConfResources.StringRes.icon_conf_video_fill;
    }

    @Override
    public Drawable getIcon() {
        return StringResolver.getDrawable(ConfResources.DrawableRes.conf_home_entrance_icon_create_conf_v2);
    }

    @Override
    public int getBackgroundRes() {
        return ConfResources.DrawableRes.bg_shape_home_entrance_blue_selector;
    }

    @Override
    public void onEntryClick(Activity activity, View view) {
        // Skipped for an invalid activity. The second argument is the larger of the
        // TeleConfManager member maximum and the TeleConfManager2 status value; the source is
        // CALL_LOG and the tag is conf_home_v2.
        if (ActivityUtils.isActivityValid(activity)) {
            PageTracker.clickEvent(getName(), "createMeeting");
            reportClick("tele_header_entry_videoconf_click");
            TeleCallManager.getInstance().startConfRecord(activity, Math.max(TeleConfManager.getInstance().getMemberNumberMax(), TeleConfManager2.getInstance().getVideoConfStatus()), TelQuickStartSource.CALL_LOG, "conf_home_v2");
        }
    }
}
