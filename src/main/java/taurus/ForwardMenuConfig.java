/*
 * Adds a configurable sort position to ForwardMenuPlugin. The injected RawConfig supplies the
 * "sort" value that getSortIndex returns.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ForwardMenuConfig extends ForwardMenuPlugin implements RawConfigAware {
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
        // Null before setRawConfig runs. Afterwards, a missing "sort" key falls back to
        // ConfigReader.getDefaultSortIndex(this).
        if (rawConfig == null) {
            return null;
        }
        return rawConfig.getInteger("sort", ConfigReader.getDefaultSortIndex(this));
    }
}
