/*
 * Navigation tab exposing six string slots, each read from the held RawConfig by key through
 * ConfigReader.getString with this holder as the last argument. Every getter reads the rawConfig
 * field at call time, so values follow the latest setRawConfig, and before it a null config is
 * passed.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class PrototypeSlotHolder extends MessageNavigationTab implements RawConfigAware,SlotProvider {
    private RawConfig rawConfig;
    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }
    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Override
    @Slot(value = "taurus_prototype_code", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getCode() {
        return ConfigReader.getString(rawConfig,"taurus_prototype_code",this);
    }
    @Override
    @Slot(value = "taurus_prototype_extension_id", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getExtensionId() {
        return ConfigReader.getString(rawConfig,"taurus_prototype_extension_id",this);
    }
    @Override
    @Slot(value = "taurus_prototype_extension_type", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getExtensionType() {
        return ConfigReader.getString(rawConfig,"taurus_prototype_extension_type",this);
    }
    @Override
    @Slot(value = "taurus_prototype_payloads", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getPayloads() {
        return ConfigReader.getString(rawConfig,"taurus_prototype_payloads",this);
    }
    @Override
    @Slot(value = "taurus_prototype_constraints", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getConstraints() {
        return ConfigReader.getString(rawConfig,"taurus_prototype_constraints",this);
    }
    @Override
    @Slot(value = "taurus_prototype_launch_params", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getLaunchParams() {
        return ConfigReader.getString(rawConfig,"taurus_prototype_launch_params",this);
    }
    /**
     * Returns true unconditionally, independent of the config and of every slot value.
     */
    @Override
    public boolean isEmpty() {
        return true;
    }
}
