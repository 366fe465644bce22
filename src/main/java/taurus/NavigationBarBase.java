/*
 * Abstract navigation bar extension that is also a Prototype. Subclasses report whether it is
 * visible.
 */
package taurus;

import com.alibaba.android.dingtalk.openapi.navigationbar.extensionpoint.EpNavigationBar;

public abstract class NavigationBarBase extends EpNavigationBar implements Prototype
{
    public abstract boolean isVisible();
}
