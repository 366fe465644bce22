/*
 * Adds a settable RawConfig and a "sort" slot to CopyLinkMenuPlugin. getSortIndex is null before
 * setRawConfig runs, and afterwards reads the integer "sort" key, passing ConfigReader's default
 * sort index as the second argument.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class CopyLinkMenuPrototype extends CopyLinkMenuPlugin implements RawConfigAware{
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
