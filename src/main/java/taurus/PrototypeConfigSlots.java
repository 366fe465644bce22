/*
 * Each getter answers a prototype setting from an ExtensionItem that the instance holds. A caller
 * first passes that item to setRawConfig. Every string getter then hands the item, its own key and
 * this object to SlotValues.read, while getSortIndex reads the integer under "sort" directly. Each
 * @Slot annotation repeats the key its getter reads and declares an empty default, so the
 * annotation and the literal in the body must change together.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

/**
 * Prototype configuration slots backed by the raw config.
 */
public class PrototypeConfigSlots extends PrototypeBase implements RawConfigAware, SlotProvider {

    /**
     * The only state here. It stays null until setRawConfig is called, and every getter reads it
     * at call time, so a later set is seen without rebuilding anything.
     */
    private ExtensionItem rawConfig;

    @Override
    public void setRawConfig(ExtensionItem rawConfig){
        this.rawConfig = rawConfig;
    }

    @Override
    public ExtensionItem getRawConfig(){
        // Returns the stored item unchanged, which is null before any set.
        return this.rawConfig==null?null:this.rawConfig;
    }

    @Override
    public boolean isEmpty() {
        // Reports empty unconditionally, whatever rawConfig holds.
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
        // Returns null when no item has been set, so getInteger is never reached without one.
        // Otherwise it passes "sort" and the value SlotValues.readKey gives for this object.
        return this.rawConfig!=null?this.rawConfig.getInteger("sort",SlotValues.readKey(this)):null;
    }
}
