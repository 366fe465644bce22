/*
 * Plugin tab registered as taurus_navigation_tab_work that shows a WorkFragment. Its title, icon
 * and placement come from a CardPayload built on this tab, with a localized string and drawable as
 * fallbacks.
 */
package taurus;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.web.kit.fragment.WorkFragment;

import java.util.List;

@RegisterPlugin("taurus_navigation_tab_work")
public abstract class WorkNavigationTab extends NavigationBarBase {
    private final CardPayload config = new CardPayload(this);
    private static final String navLocKey = "navLoc";
    private static final String defaultNavKey = "defaultNav";

    @Override
    public Fragment getFragment() {
        // A new fragment is created on every call.
        return new WorkFragment();
    }

    @Override
    public String getName() {
        String title = AppContext2.getContext().getString(R.string.tab_work);
        return config.getStringPayloadOrDefault("title", title);
    }

    @Override
    public Drawable getIcon() {
        Drawable icon = AppContext2.getContext().getDrawable(R.drawable.ic_work);
        return config.getDrawablePayloadOrDefault(AppContext2.getContext(), "icon", icon);
    }

    @Override
    public boolean isFixed() {
        // An empty navLoc list means the tab is fixed. Otherwise it is fixed only if the list
        // contains defaultNav: [defaultNav, side] gives true and [side] gives false.
        List<String> locList = config.getListPayload(navLocKey);

        if (locList.isEmpty()) {
            return true;
        } else {
            return locList.contains(defaultNavKey);
        }
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
