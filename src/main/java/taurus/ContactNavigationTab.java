/*
 * Plugin tab registered as taurus_navigation_tab_contact that shows the contact module's home page
 * (ContactInterface.getHomeContactFragment, as the contact tab's navigator processor does). Its
 * title, icon and placement come from a CardPayload built on this tab, with a localized string
 * and drawable as fallbacks.
 */
package taurus;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.List;

@RegisterPlugin("taurus_navigation_tab_contact")
public abstract class ContactNavigationTab extends NavigationBarBase {
    private static final String NAV_LOC_KEY = "navLoc";
    private static final String DEFAULT_NAV_KEY = "defaultNav";

    private final CardPayload config = new CardPayload(this);

    @Override
    public Fragment getFragment() {
        // Null when the contact module offers no home page.
        return ContactInterface.getInterfaceImpl().getHomeContactFragment(null);
    }

    @Override
    public String getName() {
        String title = AppContext2.getContext().getString(R.string.tab_contact);
        return config.getStringPayloadOrDefault("title", title);
    }

    @Override
    public Drawable getIcon() {
        Drawable icon = AppContext2.getContext().getDrawable(R.drawable.ic_contacts);
        return config.getDrawablePayload(AppContext2.getContext(), "icon", icon);
    }

    @Override
    public boolean isFixed() {
        // Like the message and work tabs: an empty navLoc list keeps the tab in the bar, otherwise
        // it is there only when the list contains defaultNav.
        List<String> locList = config.getListPayload(NAV_LOC_KEY);
        return locList.isEmpty() || locList.contains(DEFAULT_NAV_KEY);
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
