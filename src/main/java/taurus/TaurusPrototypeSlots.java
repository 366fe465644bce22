/*
 * Adds configurable slot values to ImChatAddAppFileActionSheetExtension. A RawConfig is injected
 * through setRawConfig, and each getter then reads one key from it through SlotHelper.readString,
 * passing this instance along. Each string getter reads a key spelled the same as its @Slot value,
 * so the two must be renamed together.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class TaurusPrototypeSlots extends ImChatAddAppFileActionSheetExtension implements RawConfigurable, TaurusPrototypeProvider {

    /**
     * Null until setRawConfig runs. getSortIndex checks for that case itself, while the string
     * getters pass the null straight to SlotHelper.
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
     * Returns null while no config is set, so callers unboxing this Integer must check for that
     * first. Otherwise defaultSortIndex(this) is computed before the lookup and passed as the
     * fallback for the key sort.
     */
    @Override
    @Slot(value = "sort", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public Integer getSortIndex() {
        return rawConfig == null ? null : rawConfig.getInteger("sort", SlotHelper.defaultSortIndex(this));
    }

    /**
     * Reports true unconditionally, whatever the config or the slot values above hold.
     */
    @Override
    public boolean isEmpty() {
        return true;
    }
}
