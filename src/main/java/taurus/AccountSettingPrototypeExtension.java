/*
 * Supplies the five prototype slots for an account-setting extension, layered on the item built by
 * AccountSettingPrototype. Each getter reads its own key from the injected RawConfig via
 * ConfigReader and passes itself as the SlotProvider. setRawConfig has to run first, because the
 * field starts null. isEmpty always reports true.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class AccountSettingPrototypeExtension extends AccountSettingPrototype implements RawConfigAware, SlotProvider {

    /**
     * Null until setRawConfig runs; every slot getter reads through it.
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
    @Slot(value = "taurus_prototype_extension_id", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getExtensionId() {
        // The key string duplicates the @Slot value; keep the two equal so that the declared slot
        // is the one read.
        return ConfigReader.readString(rawConfig, "taurus_prototype_extension_id", this);
    }

    @Override
    @Slot(value = "taurus_prototype_code", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getCode() {
        return ConfigReader.readString(rawConfig, "taurus_prototype_code", this);
    }

    @Override
    @Slot(value = "taurus_prototype_extension_type", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getExtensionType() {
        return ConfigReader.readString(rawConfig, "taurus_prototype_extension_type", this);
    }

    @Override
    @Slot(value = "taurus_prototype_payloads", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getPayloads() {
        return ConfigReader.readString(rawConfig, "taurus_prototype_payloads", this);
    }

    @Override
    @Slot(value = "taurus_prototype_constraints", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getConstraints() {
        return ConfigReader.readString(rawConfig, "taurus_prototype_constraints", this);
    }

    @Override
    @Slot(value = "taurus_prototype_launch_params", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getLaunchParams() {
        return ConfigReader.readString(rawConfig, "taurus_prototype_launch_params", this);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
