/*
 * Keeps the debug card menu item and its handler as they are, adding a sort slot read from an
 * injected RawConfig.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class DebugCardMenuSortPlugin extends DebugCardMenuPlugin implements RawConfigurable {

    public DebugCardMenuSortPlugin() {
        super();
    }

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
    @Slot(value = "sort", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public Integer getSortIndex() {
        // Returns null with no config; otherwise reads the key sort with defaultSortIndex(this) as
        // the fallback.
        return rawConfig == null ? null : rawConfig.getInteger("sort", SlotHelper.defaultSortIndex(this));
    }
}
