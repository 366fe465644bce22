/*
 * Registers the configExtension plugin, whose slot supplies extra ConfigContainer instances.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

import java.util.List;

/**
 * The "configExtension" plugin, providing extra config containers.
 */
@RegisterPlugin(value = ConfigMergeDefaults.CONFIG_EXTENSION_NAME)
public interface ConfigExtensionPlugin {

  @Slot()
  List<ConfigContainer> getConfigExtensions();
}
