/*
 * Adds raw-config slot reading to BurnChatAddPlugin, so the burn chat plugin also answers the
 * prototype slot queries. setRawConfig stores an RawConfig that the getters read on every
 * call. The string getters pass it, their key and this object to SlotValues.read, and the sort
 * index comes from the item's integer under "sort". Each getter's literal key duplicates its @Slot
 * value, which also declares an empty default.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

/**
 * Prototype configuration slots backed by the raw config.
 */
public class BurnChatPrototypeSlots extends BurnChatAddPlugin implements RawConfigAware, PrototypeSlotSource {

    /**
     * Null until setRawConfig runs. The getters read it live and cache nothing.
     */
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig){
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig(){
        // Hands back the stored item as is, null when unset.
        return this.rawConfig==null?null:this.rawConfig;
    }

    @Override
    public boolean isEmpty() {
        // Always true, independent of the stored config.
        return true;
    }

    /**
    * Prototype code
    */
    @Slot(
        value = "taurus_prototype_code",
        defaultValue = SlotDefaultValue.EMPTY,
        description = "")
    @Override
    public String getCode() {
        return SlotValues.read(rawConfig, "taurus_prototype_code",this);
    }

    /**
    * Extension ID
    */
    @Slot(
        value = "taurus_prototype_extension_id",
        defaultValue = SlotDefaultValue.EMPTY,
        description = "")
    @Override
    public String getExtensionId() {
        return SlotValues.read(rawConfig, "taurus_prototype_extension_id",this);
    }

    /**
    * Extension type
    */
    @Slot(
        value = "taurus_prototype_extension_type",
        defaultValue = SlotDefaultValue.EMPTY,
        description = "")
    @Override
    public String getExtensionType() {
        return SlotValues.read(rawConfig, "taurus_prototype_extension_type",this);
    }

    /**
    * Payloads
    */
    @Slot(
        value = "taurus_prototype_payloads",
        defaultValue = SlotDefaultValue.EMPTY,
        description = "")
    @Override
    public String getPayloads() {
        return SlotValues.read(rawConfig, "taurus_prototype_payloads",this);
    }

    /**
    * Constraints
    */
    @Slot(
        value = "taurus_prototype_constraints",
        defaultValue = SlotDefaultValue.EMPTY,
        description = "")
    @Override
    public String getConstraints() {
        return SlotValues.read(rawConfig, "taurus_prototype_constraints",this);
    }

    /**
    * Launch params
    */
    @Slot(
        value = "taurus_prototype_launch_params",
        defaultValue = SlotDefaultValue.EMPTY,
        description = "")
    @Override
    public String getLaunchParams() {
        return SlotValues.read(rawConfig, "taurus_prototype_launch_params",this);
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
        // Short-circuits to null when there is no item. Otherwise getInteger receives "sort" plus
        // whatever SlotValues.readKey yields for this instance.
        return this.rawConfig!=null?this.rawConfig.getInteger("sort",SlotValues.readKey(this)):null;
    }
}
