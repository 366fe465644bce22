package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

/**
 * The generic "view" plugin.
 */
@RegisterPlugin(value = PluginKeys.VIEW)
public interface ViewPlugin {
    /** The generic "visible" slot. */
    @Slot(value = PluginKeys.VISIBLE)
    Boolean isVisible();
}
