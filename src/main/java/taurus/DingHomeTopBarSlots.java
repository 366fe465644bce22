/*
 * Makes the top-bar plugin concrete by supplying its prototype slot values. Each getter reads one
 * named slot from the stored RawConfig through ConfigReader, passing itself as the provider.
 * setRawConfig must run before any getter, because every getter reads that field.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class DingHomeTopBarSlots extends DingHomeTopBarPlugin implements RawConfigAware, SlotProvider {

    /**
     * Null until setRawConfig is called, and passed unchanged to ConfigReader.
     */
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Override
    @Slot(
        value = "taurus_prototype_code",
        defaultValue = SlotDefaultValue.EMPTY,
        description = "")
    public String getCode() {
        // The key passed here repeats the annotation's value; keep the two in step when renaming.
        return ConfigReader.readSlot(rawConfig, "taurus_prototype_code", this);
    }

    @Override
    @Slot(
        value = "taurus_prototype_extension_id",
        defaultValue = SlotDefaultValue.EMPTY,
        description = "")
    public String getExtensionId() {
        // Same pattern: the annotation declares an empty default and the read uses the identical
        // key.
        return ConfigReader.readSlot(rawConfig, "taurus_prototype_extension_id", this);
    }

    @Override
    @Slot(
        value = "taurus_prototype_extension_type",
        defaultValue = SlotDefaultValue.EMPTY,
        description = "")
    public String getExtensionType() {
        return ConfigReader.readSlot(rawConfig, "taurus_prototype_extension_type", this);
    }

    @Override
    @Slot(
        value = "taurus_prototype_payloads",
        defaultValue = SlotDefaultValue.EMPTY,
        description = "")
    public String getPayloads() {
        // Returns the raw slot string with no parsing; any structure in the payloads is read
        // elsewhere.
        return ConfigReader.readSlot(rawConfig, "taurus_prototype_payloads", this);
    }

    @Override
    @Slot(
        value = "taurus_prototype_constraints",
        defaultValue = SlotDefaultValue.EMPTY,
        description = "")
    public String getConstraints() {
        return ConfigReader.readSlot(rawConfig, "taurus_prototype_constraints", this);
    }

    @Override
    @Slot(
        value = "taurus_prototype_launch_params",
        defaultValue = SlotDefaultValue.EMPTY,
        description = "")
    public String getLaunchParams() {
        // The launch-params key must match the annotation value above, as with the other slots.
        return ConfigReader.readSlot(rawConfig, "taurus_prototype_launch_params", this);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

}
