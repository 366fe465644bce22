/*
 * Stores a RawConfig on the teleconference plugin and serves its prototype settings through @Slot
 * getters. Every getter depends on setRawConfig having been called first. Six string values are
 * looked up via ConfigReader, using the slot name as key and this instance as context, and the
 * sort index is read as an integer from the config itself.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class TeleconfChatAddPluginPrototype extends TeleconfChatAddPlugin implements RawConfigAware, SlotProvider {
    /**
     * Starts as null and changes only through setRawConfig, so getSortIndex returns null until
     * then.
     */
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public boolean isEmpty() {
        // Reports true unconditionally.
        return true;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }


    @Override
    @Slot(value = "taurus_prototype_code", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getCode() {
        // Keeps the lookup key equal to the @Slot value; the following string getters do the same
        // with their own names.
        return ConfigReader.readString(rawConfig, "taurus_prototype_code", this);
    }

    @Override
    @Slot(value = "taurus_prototype_extension_id", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getExtensionId() {
        return ConfigReader.readString(rawConfig, "taurus_prototype_extension_id", this);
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
    @Slot(value = "sort", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public Integer getSortIndex() {
        // Returns null when no config is set; otherwise it returns the "sort" integer, using
        // ConfigReader's default for this instance as the fallback.
        return rawConfig == null ? null : rawConfig.getInteger("sort", ConfigReader.getDefault(this));
    }
}
