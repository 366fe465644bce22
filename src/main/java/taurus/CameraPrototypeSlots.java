/*
 * Gives CameraAddPlugin prototype slots read from a RawConfig. The item arrives through
 * setRawConfig and is kept in a single field. Each string getter forwards it with a fixed key and
 * this instance to SlotValues.read, and getSortIndex pulls the "sort" integer from the item
 * itself. The @Slot annotations carry the same keys with an empty default, so renaming a key means
 * editing both places.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

/**
 * Prototype configuration slots backed by the raw config.
 */
public class CameraPrototypeSlots extends CameraAddPlugin implements RawConfigAware, PrototypeSlotSource {

    /**
     * Unset (null) until setRawConfig. Every getter consults the current value.
     */
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig){
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig(){
        // The stored reference itself, or null if nothing was set.
        return this.rawConfig==null?null:this.rawConfig;
    }

    @Override
    public boolean isEmpty() {
        // Returns true regardless of the config.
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
        // Yields null rather than calling getInteger when no item is present. With an item, "sort"
        // and SlotValues.readKey(this) are passed.
        return this.rawConfig!=null?this.rawConfig.getInteger("sort",SlotValues.readKey(this)):null;
    }
}
