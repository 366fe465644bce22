/*
 * Adds a raw-config sort index to the debug plugin. setRawConfig stores the RawConfig, and
 * getSortIndex reads its "sort" integer, returning null until an item is set. Unlike the other
 * slot classes it has no string slots and no isEmpty.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

/**
 * Prototype configuration slots backed by the raw config.
 */
public class DebugConversationPrototypeSlots extends DebugConversationAddPlugin implements RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig){
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig(){
        return this.rawConfig==null?null:this.rawConfig;
    }

    /**
    * Sort index
    */
    @Slot(
        value = "sort",
        defaultValue = SlotDefaultValue.EMPTY,
        description = "")
    @Override
    public Integer getSortIndex() {
        return this.rawConfig!=null?this.rawConfig.getInteger("sort",SlotValues.readKey(this)):null;
    }
}
