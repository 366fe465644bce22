/*
 * Backs the configExtension plugin with a RawConfig and reads its list of ConfigContainer from the
 * key "value".
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

/**
 * The implementation of the "configExtension" config.
 */
public class ConfigExtensionConfig implements ConfigExtensionPlugin, RawConfigAware, SlotProvider {

  private RawConfig rawConfig;

  @Override
  public boolean isEmpty() {
    // Always true, whatever the config holds.
    return true;
  }

  @Override
  public void setRawConfig(RawConfig rawConfig) {
    this.rawConfig = rawConfig;
  }

  @Override
  public RawConfig getRawConfig() {
    return rawConfig;
  }

  @Override
  @Slot(value = "value", defaultValue = SlotDefaultValue.EMPTY, description = "")
  public List<ConfigContainer> getConfigExtensions() {
    // Uses the literal key "value", matching the slot annotation above, and passes a null
    // rawConfig straight through to ConfigReader.read.
    return ConfigReader.read(
        rawConfig, "value", this, "", ConfigContainer.class);
  }

}
