/*
 * Plugin registered under a fixed key that names its place as the navigation tab nested within the
 * tab container.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin("taurus_navigation_bar_field_extension_point")
public class NavigationBarFieldExtensionPoint extends NestedClassName
{
    @Override
    public String getOuterName()
    {
        return "tab_container";
    }

    @Override
    public String getInnerName()
    {
        return "navigation_tab";
    }
}
