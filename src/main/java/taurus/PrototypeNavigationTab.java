/*
 * Navigation tab whose name, icon and fixed flag are read from its own payloads through a
 * CardPayload bound to this instance.
 */
package taurus;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.openapi.navigationbar.extensionpoint.EpNavigationBar;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("prototype_navigation_tab")
public abstract class PrototypeNavigationTab extends EpNavigationBar implements Prototype
{
    private final CardPayload navHelper = new CardPayload(this);
    private static final String locKey = "navLoc";
    private static final String defaultNavValue = "defaultNav";

    @Override
    public String getName()
    {
        // Missing payloads fall back to an empty title here and to a transparent icon below.
        return navHelper.getStringPayloadOrDefault("title", "");
    }

    @Override
    public Drawable getIcon()
    {
        return navHelper.getDrawablePayloadOrDefault(AppContext2.getContext(), "icon", new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public boolean isFixed()
    {
        // The tab is fixed only when the navLoc list payload contains the defaultNav value.
        return navHelper.getListPayload(locKey).contains(defaultNavValue);
    }

    @Override
    public Fragment getFragment()
    {
        // This class supplies no fragment.
        return null;
    }
}
