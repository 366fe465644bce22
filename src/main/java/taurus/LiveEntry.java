/*
 * Home-screen entry for starting a live broadcast. The useNewLive flag is read once at
 * construction and chooses both the title text and the click path; the icon and the orange
 * background never change.
 */
package taurus;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.livebase.model.StartLiveFrom;

public class LiveEntry extends HomeEntry {
    private final boolean useNewLive = ConferenceFeatureFlags.isEnableJumpLiveHomePage();

    @Override
    public String getTitle() {
        return StringResolver.getString(this.useNewLive ? AppResources.StringRes.dt_conf_live : AppResources.StringRes.dt_common_group_create_live);
    }

    @Override
    public int getIconRes() {
        return AppResources.StringRes.icon_live_fill;
    }

    @Override
    public Drawable getIcon() {
        return StringResolver.getDrawable(AppResources.DrawableRes.conf_home_entrance_icon_live_v2);
    }

    @Override
    public int getBackgroundRes() {
        return AppResources.DrawableRes.bg_shape_home_entrance_orange_selector;
    }

    @Override
    public void onEntryClick(Activity activity, View view) {
        if (ActivityUtils.isActivityValid(activity)) {
            PageTracker.clickEvent(getName(), "createLive");
            reportClick("tele_header_entry_live_click");
            AppLogger.log("HomeBizStartLive", "HomeBizStartLive-onClick: ");
            // Three click paths. With the new-live flag, the live web home page opens internally
            // with no extra bundle. Otherwise, when enableStartLiveFrom2 allows it, the uniform
            // live flow starts with from set to the meeting-home value. Failing both, it falls
            // back to LiveUtils.startLive.
            if (this.useNewLive) {
                MainModuleUtils.navigateFromUrlInternally2(activity, Uri.parse("https://h5.example/live-one/index.html?from=mobileMeetingHome#/"), (Bundle) null);
            } else if (LiveUtils.enableStartLiveFrom2()) {
                Bundle liveBundle = new Bundle();
                liveBundle.putString("from", StartLiveFrom.MEETING_HOME_PAGE.value);
                LiveUtils.startUniformLive(activity, liveBundle);
            } else {
                LiveUtils.startLive(activity);
            }
        }
    }
}
