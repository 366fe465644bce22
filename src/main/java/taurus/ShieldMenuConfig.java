/*
 * Makes ShieldMenuPlugin's sort position configurable. setRawConfig stores the config, and
 * getSortIndex reads its "sort" key.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ShieldMenuConfig extends ShieldMenuPlugin implements RawConfigAware {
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
        // With no config the result is null. With one, a missing key yields
        // ConfigReader.getDefault(this).
        if (rawConfig == null) {
            return null;
        }
        return rawConfig.getInteger("sort", ConfigReader.getDefault(this));
    }
}
