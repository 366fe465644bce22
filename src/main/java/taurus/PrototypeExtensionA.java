/*
 * Fills the FileEditExtension getters from a RawConfig supplied through setRawConfig. Each getter
 * calls ConfigReader.read with the current rawConfig field, a key identical to its own @Slot
 * value, and this object. Because the field is passed on every call, a later setRawConfig is seen
 * by the next read. Each @Slot annotation declares an empty default for its key.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class PrototypeExtensionA extends FileEditExtension implements RawConfigAware, SlotProvider {
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Slot(value = "taurus_prototype_extension_id", description = "", defaultValue = SlotDefaultValue.EMPTY)
    @Override
    public String getExtensionId() {
        // All five getters follow this same pattern; only the key string differs, and it must stay
        // equal to the annotation's value.
        return ConfigReader.read(rawConfig, "taurus_prototype_extension_id", this);
    }

    @Slot(value = "taurus_prototype_code", description = "", defaultValue = SlotDefaultValue.EMPTY)
    @Override
    public String getCode() {
        return ConfigReader.read(rawConfig, "taurus_prototype_code", this);
    }

    @Slot(value = "taurus_prototype_extension_type", description = "", defaultValue = SlotDefaultValue.EMPTY)
    @Override
    public String getExtensionType() {
        return ConfigReader.read(rawConfig, "taurus_prototype_extension_type", this);
    }

    @Slot(value = "taurus_prototype_payloads", description = "", defaultValue = SlotDefaultValue.EMPTY)
    @Override
    public String getPayloads() {
        return ConfigReader.read(rawConfig, "taurus_prototype_payloads", this);
    }

    @Slot(value = "taurus_prototype_constraints", description = "", defaultValue = SlotDefaultValue.EMPTY)
    @Override
    public String getConstraints() {
        return ConfigReader.read(rawConfig, "taurus_prototype_constraints", this);
    }

    @Slot(value = "taurus_prototype_launch_params", description = "", defaultValue = SlotDefaultValue.EMPTY)
    @Override
    public String getLaunchParams() {
        return ConfigReader.read(rawConfig, "taurus_prototype_launch_params", this);
    }

    @Override
    public boolean isEmpty() {
        // Returns true whatever the config holds, so any check of isEmpty treats this extension as
        // empty even when every slot has a value.
        return true;
    }
}
