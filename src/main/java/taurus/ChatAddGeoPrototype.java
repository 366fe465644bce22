/*
 * Adds configurable slot values to ChatAddGeoPlugin while keeping its menu entry logic. Once
 * setRawConfig has supplied a RawConfig, each getter reads one key through SlotHelper.readString
 * with this instance. Every string getter uses a key identical to its @Slot value, so the two must
 * be renamed together.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ChatAddGeoPrototype extends ChatAddGeoPlugin implements RawConfigurable, TaurusPrototypeProvider {

    /**
     * Stays null until injected. Only getSortIndex tests for null; the string getters pass it on
     * to SlotHelper.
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
    @Slot(value = "taurus_prototype_code", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getPrototypeCode() {
        return SlotHelper.readString(rawConfig, "taurus_prototype_code", this);
    }

    @Override
    @Slot(value = "taurus_prototype_extension_id", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getExtensionId() {
        return SlotHelper.readString(rawConfig, "taurus_prototype_extension_id", this);
    }

    @Override
    @Slot(value = "taurus_prototype_extension_type", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getExtensionType() {
        return SlotHelper.readString(rawConfig, "taurus_prototype_extension_type", this);
    }

    @Override
    @Slot(value = "taurus_prototype_payloads", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getPayloads() {
        return SlotHelper.readString(rawConfig, "taurus_prototype_payloads", this);
    }

    @Override
    @Slot(value = "taurus_prototype_constraints", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getConstraints() {
        return SlotHelper.readString(rawConfig, "taurus_prototype_constraints", this);
    }

    @Override
    @Slot(value = "taurus_prototype_launch_params", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getLaunchParams() {
        return SlotHelper.readString(rawConfig, "taurus_prototype_launch_params", this);
    }

    /**
     * Returns null without a config, which callers unboxing the result must allow for. Otherwise
     * the key sort is read with defaultSortIndex(this), computed beforehand, as the fallback.
     */
    @Override
    @Slot(value = "sort", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public Integer getSortIndex() {
        return rawConfig == null ? null : rawConfig.getInteger("sort", SlotHelper.defaultSortIndex(this));
    }

    /**
     * Always true, independent of the config and the slot values.
     */
    @Override
    public boolean isEmpty() {
        return true;
    }
}
