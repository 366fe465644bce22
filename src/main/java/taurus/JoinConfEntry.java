/*
 * Home-screen entry for joining an existing conference; on click it reports the tap and opens the
 * pre-join room screen.
 */
package taurus;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

public class JoinConfEntry extends HomeEntry {
    /**
     * Read once per instance, at construction. True selects the v3 join icon and the blue
     * background; false selects the v2 icon and the green background.
     */
    private final boolean useV3 = ConferenceFeatureFlags.isOptVideoHomeEntryIcon();

    @Override
    public String getTitle() {
        return StringResolver.getString(ConfResources.StringRes.dt_conf_home_join_conference);
    }

    @Override
    public int getIconRes() {
        return ConfResources.StringRes.icon_add_wide;
    }

    @Override
    public Drawable getIcon() {
        return StringResolver.getDrawable(this.useV3 ? ConfResources.DrawableRes.conf_home_entrance_icon_join_conf_v3 : ConfResources.DrawableRes.conf_home_entrance_icon_join_conf_v2);
    }

    @Override
    public int getBackgroundRes() {
        return this.useV3 ? ConfResources.DrawableRes.bg_shape_home_entrance_blue_selector : ConfResources.DrawableRes.bg_shape_home_entrance_green_selector;
    }

    @Override
    public void onEntryClick(final Activity activity, View view) {
        // Skipped for an invalid activity. Unlike most entries it tracks through Tracker2
        // directly, so the event has no _v2 suffix. An empty string is passed as the second
        // argument to navToPreJoinRoom.
        if (ActivityUtils.isActivityValid(activity)) {
            Tracker2.getInstance().ctrlClicked("tele_header_entry_joinconf_click");
            PageTracker.clickEvent(getName(), "joinMeeting");
            VideoConfNavigator.getInstance().navToPreJoinRoom(activity, "");
        }
    }
}
