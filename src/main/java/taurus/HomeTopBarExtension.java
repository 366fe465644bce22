/*
 * Registered as a plugin under its extension-point key. It supplies the constant outer name
 * "im_home" and inner name "top_bar" to NestedClassName.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

@RegisterPlugin(value = "taurus_home_top_bar_field_extension_point")
public class HomeTopBarExtension extends NestedClassName {

    @Override
    public String getOuterName() {
        return "im_home";
    }

    @Override
    public String getInnerName() {
        return "top_bar";
    }
}
