/*
 * Adds a configurable sort position to DeleteMenuPlugin. A RawConfig injected through setRawConfig
 * supplies the "sort" value that getSortIndex returns.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ConfigurableMenuConfig extends DeleteMenuPlugin implements RawConfigAware {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Override
    @Slot(value = "sort", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public Integer getSortIndex() {
        // Null until setRawConfig has run. After that, a missing "sort" key falls back to
        // ConfigReader.getDefaultSortIndex(this).
        if (rawConfig == null) {
            return null;
        }
        return rawConfig.getInteger("sort", ConfigReader.getDefaultSortIndex(this));
    }
}
