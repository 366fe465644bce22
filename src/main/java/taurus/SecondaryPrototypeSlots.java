/*
 * Attaches raw-config prototype slots to ImChatCloudDocFileActionSheetExtension. An ExtensionItem
 * handed to setRawConfig is kept and read on every getter call. The string getters pass the item,
 * a fixed key and this object to SlotValues.read, and getSortIndex takes the "sort" integer from
 * the item. Every key appears twice, in the @Slot annotation with its empty default and in the
 * getter body, so both copies must match.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

/**
 * Prototype configuration slots backed by the raw config.
 */
public class SecondaryPrototypeSlots extends ImChatCloudDocFileActionSheetExtension implements RawConfigAware, SlotProvider {

    /**
     * Stays null until setRawConfig is called. Getters always use the current reference.
     */
    private ExtensionItem rawConfig;

    @Override
    public void setRawConfig(ExtensionItem rawConfig){
        this.rawConfig = rawConfig;
    }

    @Override
    public ExtensionItem getRawConfig(){
        // Gives back the field exactly, null included.
        return this.rawConfig==null?null:this.rawConfig;
    }

    @Override
    public boolean isEmpty() {
        // Always true; rawConfig plays no part.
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
        // Null when no item has been supplied. Otherwise getInteger is called with "sort" and
        // SlotValues.readKey(this).
        return this.rawConfig!=null?this.rawConfig.getInteger("sort",SlotValues.readKey(this)):null;
    }
}
