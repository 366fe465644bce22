/*
 * Backs the generic view plugin with a RawConfig. Its one slot reads the visible key using
 * ConfigReader.conditionOf(this).
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

/**
 * The implementation of the "view" config.
 */
public class ViewConfig implements ViewPlugin, RawConfigAware, SlotProvider {
    private RawConfig rawConfig;

    @Override
    public boolean isEmpty() {
        // Always true, regardless of the config.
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
        // Returns null, not false, when no config has been set, so callers must read null as
        // unset.
        return rawConfig == null
            ? null
            : rawConfig.getBoolean(PluginKeys.VISIBLE, ConfigReader.conditionOf(this));
    }

}
