/*
 * Gives SaveSpaceMenuPlugin a configurable sort position. The injected RawConfig supplies the
 * "sort" value that getSortIndex returns.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class SaveSpaceMenuConfig extends SaveSpaceMenuPlugin implements RawConfigAware {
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
        // Returns null until a config is set. After that, a missing key falls back to
        // ConfigReader.getDefault(this).
        if (rawConfig == null) {
            return null;
        }
        return rawConfig.getInteger("sort", ConfigReader.getDefault(this));
    }
}
