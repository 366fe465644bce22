/*
 * Adds configurable slot values to ChatAddNameCardPlugin, leaving its name card entry unchanged.
 * After a RawConfig is injected through setRawConfig, each getter reads one key via
 * SlotHelper.readString with this instance. Each string key matches the getter's @Slot value, so
 * renaming one means renaming the other.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ChatAddNameCardPrototype extends ChatAddNameCardPlugin implements RawConfigurable, TaurusPrototypeProvider {

    /**
     * Null until set. getSortIndex guards against null, while the string getters leave that case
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
     * Returns null when no config is present, so the result must be checked before unboxing.
     * Otherwise it reads the key sort, with defaultSortIndex(this) evaluated first as the
     * fallback.
     */
    @Override
    @Slot(value = "sort", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public Integer getSortIndex() {
        return rawConfig == null ? null : rawConfig.getInteger("sort", SlotHelper.defaultSortIndex(this));
    }

    /**
     * Returns true regardless of the config or any slot value.
     */
    @Override
    public boolean isEmpty() {
        return true;
    }
}
