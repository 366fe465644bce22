/*
 * Fills the PreviewExtension getters from a RawConfig supplied through setRawConfig. Each getter
 * passes the current rawConfig field, a key matching its @Slot value, and this object to
 * ConfigReader.read. The six keys are the same strings that PrototypeExtensionA uses, but each
 * instance reads them from its own RawConfig.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class PrototypeExtensionB extends PreviewExtension implements RawConfigAware, SlotProvider {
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
        // The key repeats the @Slot value, so renaming one without the other makes the getter read
        // a different key.
        return ConfigReader.read(rawConfig, "taurus_prototype_extension_id", this);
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

    @Slot(value = "taurus_prototype_code", description = "", defaultValue = SlotDefaultValue.EMPTY)
    @Override
    public String getCode() {
        return ConfigReader.read(rawConfig, "taurus_prototype_code", this);
    }

    @Override
    public boolean isEmpty() {
        // Always true, regardless of the stored config or of what the getters return.
        return true;
    }
}
