/*
 * Stores a RawConfig on the debug plugin and derives its sort index from it. The index is null
 * until setRawConfig has been called; after that it is the "sort" integer, or the default
 * ConfigReader gives for this instance.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class DebugChatAddPrototype extends DebugChatAddPlugin implements RawConfigAware {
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
        return rawConfig == null ? null : rawConfig.getInteger("sort", ConfigReader.getDefault(this));
    }
}
