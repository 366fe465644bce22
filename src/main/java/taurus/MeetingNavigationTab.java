/*
 * An abstract navigation tab registered as a plugin under taurus_navigation_tab_dt_tele. Its
 * title, icon and fixed flag are read from a CardPayload built on this instance, and each falls
 * back to a local resource or value. The tab reports itself as not visible and returns no
 * fragment.
 */
package taurus;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.List;

@RegisterPlugin("taurus_navigation_tab_dt_tele")
public abstract class MeetingNavigationTab extends NavigationBarBase {

    private static final String NAV_LOC_KEY = "navLoc";
    private static final String DEFAULT_NAV_KEY = "defaultNav";

    private final CardPayload settings = new CardPayload(this);

    @Override
    public String getName() {
        String name = AppContext2.getContext().getString(R.string.tab_meeting);
        // Uses the payload entry "title" when present; otherwise it uses the localized tab_meeting
        // string.
        return settings.getStringPayloadOrDefault("title", name);
    }

    @Override
    public Drawable getIcon() {
        Drawable drawable = AppContext2.getContext().getDrawable(R.drawable.ic_meet);
        // Uses the payload entry "icon" when present; otherwise it uses the ic_meet drawable.
        return settings.getDrawablePayloadOrDefault(AppContext2.getContext(),
            "icon",
            drawable);
    }

    @Override
    public boolean isFixed() {
        List<String> listPayload = settings.getListPayload(NAV_LOC_KEY);
        // The tab is fixed only when the navLoc list contains defaultNav; an empty list means it
        // is not fixed.
        if (listPayload.isEmpty()) {
            return false;
        }
        return listPayload.contains(DEFAULT_NAV_KEY);
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public Fragment getFragment() {
        return null;
    }
}
