/*
 * Gives ConversationDebugMenuPlugin a settable RawConfig and a "sort" slot. getSortIndex returns
 * null until setRawConfig has run, then reads the integer "sort" key with ConfigReader's default
 * sort index as the second argument.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ConversationDebugMenuPrototype extends ConversationDebugMenuPlugin implements RawConfigAware{
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig config) {
        this.rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Override
    @Slot(value = "sort", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public Integer getSortIndex() {
        return rawConfig == null? null : rawConfig.getInteger("sort",ConfigReader.getDefaultSortIndex(this));
    }
}
