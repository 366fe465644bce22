/*
 * Concrete form of MessageLongPressMenu that keeps a host-supplied RawConfig and serves each
 * prototype setting through a getter annotated with @Slot. Each getter calls ConfigReader.readSlot
 * with the stored config, this instance and the slot name repeated from its annotation. The two
 * strings must stay identical. Before setRawConfig is called, every getter passes a null config.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class MessageLongPressMenuExtension extends MessageLongPressMenu implements RawConfigAware, SlotProvider {
    /**
     * Assigned only by setRawConfig; it is the single source every slot getter reads.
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
        // This string duplicates the @Slot value; editing one without the other makes the lookup
        // use a different key.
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
        // Reports true unconditionally, independent of the stored configuration.
        return true;
    }
}
