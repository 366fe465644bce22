/*
 * Concrete contact tab that reads its prototype fields from an injected RawConfig. Each getter passes
 * the config, the slot key written in its own @Slot annotation, and this object to
 * ConfigReader.read. The annotation value and the string passed must therefore stay identical.
 * Getters read the field at call time, so they see only what setRawConfig last stored.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ContactNavigationTabImpl extends ContactNavigationTab implements RawConfigAware, SlotProvider {
    /**
     * Null until setRawConfig is called.
     */
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig2) {
        this.rawConfig = rawConfig2;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "taurus_prototype_code")
    public String getCode() {
        // A new slot follows this same pattern, with one fresh key used in both the annotation and
        // the read call.
        return ConfigReader.read(this.rawConfig, "taurus_prototype_code", this);
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "taurus_prototype_extension_id")
    public String getExtensionId() {
        return ConfigReader.read(this.rawConfig, "taurus_prototype_extension_id", this);
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "taurus_prototype_extension_type")
    public String getExtensionType() {
        return ConfigReader.read(this.rawConfig, "taurus_prototype_extension_type", this);
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "taurus_prototype_payloads")
    public String getPayloads() {
        return ConfigReader.read(this.rawConfig, "taurus_prototype_payloads", this);
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "taurus_prototype_constraints")
    public String getConstraints() {
        return ConfigReader.read(this.rawConfig, "taurus_prototype_constraints", this);
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY, description = "", value = "taurus_prototype_launch_params")
    public String getLaunchParams() {
        return ConfigReader.read(this.rawConfig, "taurus_prototype_launch_params", this);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
