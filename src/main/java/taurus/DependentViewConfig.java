/*
 * Backs the dependentView plugin with a RawConfig. setRawConfig must be called before its slots
 * return config values.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

/**
 * The implementation of the "view" config that requires a dependency.
 */
public class DependentViewConfig implements DependentViewPlugin, RawConfigAware, SlotProvider {

    private RawConfig rawConfig;

    /**
     * Always reports empty, whatever the config holds.
     */
    @Override
    public boolean isEmpty() {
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
    @Slot(value = PluginKeys.VISIBLE, defaultValue = SlotDefaultValue.EMPTY, description = "")
    public Boolean isVisible() {
        // Before a config is set this returns null rather than false, so callers must read null as
        // unset.
        return rawConfig == null
            ? null
            : rawConfig.getBoolean(PluginKeys.VISIBLE, ConfigReader.conditionOf(this));
    }

    @Override
    @Slot(value = PluginKeys.DEPEND, defaultValue = SlotDefaultValue.REQUIRED, description = "")
    public Object getDepend() {
        // Unlike isVisible, this passes rawConfig to ConfigReader.read even when it is null,
        // leaving that case to the reader.
        return ConfigReader.read(rawConfig, PluginKeys.DEPEND, this, "", Object.class, false);
    }

}
