/*
 * Home-screen entry for scheduling a meeting. It supplies the title, a calendar icon and a blue
 * background, and on click it reports the tap and opens a mini-app page in the common web view.
 */
package taurus;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

public class ScheduleMeetingEntry extends HomeEntry {
    @Override
    public String getTitle() {
        return StringResolver.getString(ConfResources.StringRes.dt_conference_schedule_conf);
    }

    @Override
    public int getIconRes() {
        return CalendarIconHelper.getIconRes(true);
    }

    @Override
    public Drawable getIcon() {
        return StringResolver.getDrawable(ConfResources.DrawableRes.conf_home_entrance_icon_calendar_v2);
    }

    @Override
    public int getBackgroundRes() {
        return ConfResources.DrawableRes.bg_shape_home_entrance_blue_selector;
    }

    @Override
    public void onEntryClick(Activity activity, View view) {
        // Does nothing when the activity is no longer valid. Otherwise it logs the page click
        // under the name the loader assigned, reports the tap through reportClick (which adds the
        // _v2 suffix), and passes the target address under the bundle's url key.
        if (ActivityUtils.isActivityValid(activity)) {
            PageTracker.clickEvent(getName(), "scheduleMeeting");
            reportClick("tele_header_entry_reserveConf_click");
            Bundle params = new Bundle();
            params.putString("url", "example://client.example/action/open_mini_app?miniAppId=YOUR_MINI_APP_ID&page=pages%2Findex%2Findex%3FshowVoipMenu%3D1&ddMode=push&mainTask=true&keepAlive=false");
            LightAppUtils.navToCommonWebView2(activity, params);
        }
    }
}
