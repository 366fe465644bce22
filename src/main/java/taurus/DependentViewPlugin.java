/*
 * Registers the "dependentView" plugin. It inherits the visible slot from ViewPlugin and adds a
 * required depend slot that returns any Object.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

/**
 * The extension of the "view" plugin that requires a dependency.
 */
@RegisterPlugin(value = PluginKeys.DEPENDENT_VIEW_PLUGIN)
public interface DependentViewPlugin extends ViewPlugin {

  @Slot(value = PluginKeys.DEPEND, defaultValue = SlotDefaultValue.REQUIRED)
  Object getDepend();
}
