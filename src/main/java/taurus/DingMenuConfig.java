/*
 * Makes the Ding menu's sort position configurable. getSortIndex reads "sort" from the RawConfig
 * that the framework passes to setRawConfig.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class DingMenuConfig extends DingMenuPlugin implements RawConfigAware {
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
        // Returns null until a config is injected. Once one is present, a missing key falls back
        // to ConfigReader.getDefaultSortIndex(this).
        if (rawConfig == null) {
            return null;
        }
        return rawConfig.getInteger("sort", ConfigReader.getDefaultSortIndex(this));
    }
}
