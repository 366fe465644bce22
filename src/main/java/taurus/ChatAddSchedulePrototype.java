/*
 * Adds configurable slot values to ChatAddSchedulePlugin while keeping its registry-based menu
 * entry. A RawConfig injected through setRawConfig is read key by key through
 * SlotHelper.readString with this instance. The key in each string getter equals its @Slot value,
 * and the two have to stay identical.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ChatAddSchedulePrototype extends ChatAddSchedulePlugin implements RawConfigurable, TaurusPrototypeProvider {

    /**
     * Null before injection. getSortIndex handles that case directly, while the string getters
     * pass it to SlotHelper as is.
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
     * Returns null until a config is injected, so callers must check before unboxing. With a
     * config, it reads the key sort, using the precomputed defaultSortIndex(this) as the fallback.
     */
    @Override
    @Slot(value = "sort", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public Integer getSortIndex() {
        return rawConfig == null ? null : rawConfig.getInteger("sort", SlotHelper.defaultSortIndex(this));
    }

    /**
     * Returns true in every case, ignoring the config and slot values.
     */
    @Override
    public boolean isEmpty() {
        return true;
    }
}
