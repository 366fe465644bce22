/*
 * Gives the debug message menu a configurable sort position. setRawConfig stores the injected
 * RawConfig, and getSortIndex reads "sort" from it.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class DebugMessageMenuConfig extends DebugMessageMenuPlugin implements RawConfigAware {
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
        // With no injected config the method returns null, and the default sort index is never consulted.
        if (rawConfig == null) {
            return null;
        }
        return rawConfig.getInteger("sort", ConfigReader.getDefaultSortIndex(this));
    }
}
