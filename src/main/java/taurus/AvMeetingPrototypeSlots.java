/*
 * Wraps AvMeetingAddPlugin with slot getters fed by a RawConfig. setRawConfig must come
 * first for the getters to see any config. Each string getter delegates to SlotValues.read with
 * the item, a literal key and this instance, and the sort index is the item's "sort" integer. Each
 * literal mirrors the @Slot value above it, which declares an empty default, so a key change
 * touches both.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

/**
 * Prototype configuration slots backed by the raw config.
 */
public class AvMeetingPrototypeSlots extends AvMeetingAddPlugin implements RawConfigAware, PrototypeSlotSource {

    /**
     * Null until setRawConfig assigns it. Nothing is cached from it.
     */
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig){
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig(){
        // Returns the stored reference untouched, null if never set.
        return this.rawConfig==null?null:this.rawConfig;
    }

    @Override
    public boolean isEmpty() {
        // Reports true unconditionally.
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
        // Returns null while no item is set. Otherwise getInteger gets "sort" and the result of
        // SlotValues.readKey for this instance.
        return this.rawConfig!=null?this.rawConfig.getInteger("sort",SlotValues.readKey(this)):null;
    }
}
