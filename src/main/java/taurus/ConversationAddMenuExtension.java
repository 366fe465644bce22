/*
 * Concrete form of ConversationAddMenu that stores a RawConfig given by the host and exposes each
 * prototype setting through a slot-annotated getter. Every getter passes ConfigReader.readSlot the
 * stored config, this instance and the same slot name that appears in its @Slot annotation. The
 * annotation and the string argument must therefore be changed together. Getters called before
 * setRawConfig pass a null config.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ConversationAddMenuExtension extends ConversationAddMenu implements RawConfigAware, SlotProvider {
    /**
     * Set only through setRawConfig and null until then; every slot getter reads from it.
     */
    private RawConfig rawConfig;
    @Override
    public void setRawConfig(RawConfig rawConfig){
        this.rawConfig = rawConfig;
    }
    @Override
    public RawConfig getRawConfig(){
        return this.rawConfig;
    }


    @Override
    @Slot(value = "taurus_prototype_code", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getCode() {
        // The key repeats the @Slot value above; a mismatch would make readSlot look up a
        // different setting.
        return ConfigReader.readSlot(this.rawConfig, "taurus_prototype_code", this);
    }

    @Override
    @Slot(value = "taurus_prototype_extension_id", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getExtensionId() {
        return ConfigReader.readSlot(this.rawConfig, "taurus_prototype_extension_id", this);
    }

    @Override
    @Slot(value = "taurus_prototype_extension_type", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getExtensionType() {
        return ConfigReader.readSlot(this.rawConfig, "taurus_prototype_extension_type", this);
    }

    @Override
    @Slot(value = "taurus_prototype_payloads", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getPayloads() {
        return ConfigReader.readSlot(this.rawConfig, "taurus_prototype_payloads", this);
    }

    @Override
    @Slot(value = "taurus_prototype_constraints", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getConstraints() {
        return ConfigReader.readSlot(this.rawConfig, "taurus_prototype_constraints", this);
    }

    @Override
    @Slot(value = "taurus_prototype_launch_params", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getLaunchParams() {
        return ConfigReader.readSlot(this.rawConfig, "taurus_prototype_launch_params", this);
    }

    @Override
    public boolean isEmpty() {
        // Returns true whatever rawConfig holds.
        return true;
    }
}
