/*
 * Adds configurable slot values to ChatAddTodoPlugin, reusing its menu entry logic. setRawConfig
 * stores a RawConfig, and each getter then reads one key from it through SlotHelper.readString
 * with this instance. The key in each string getter repeats its @Slot value, so the two must
 * change together.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class ChatAddTodoPrototype extends ChatAddTodoPlugin implements RawConfigurable, TaurusPrototypeProvider {

    /**
     * Null until setRawConfig is called. getSortIndex tests for that, and the string getters hand
     * it to SlotHelper unchanged.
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
     * Returns null with no config, so unboxing callers must check for it. Otherwise it reads the
     * key sort, falling back to defaultSortIndex(this), which is evaluated before the lookup.
     */
    @Override
    @Slot(value = "sort", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public Integer getSortIndex() {
        return rawConfig == null ? null : rawConfig.getInteger("sort", SlotHelper.defaultSortIndex(this));
    }

    /**
     * Always true, whatever the config holds.
     */
    @Override
    public boolean isEmpty() {
        return true;
    }
}
