/*
 * Gives the burn-chat plugin a configuration source. setRawConfig stores a RawConfig, and every
 * @Slot getter reads its value from that stored object. The string getters go through ConfigReader
 * with the slot name as the key and this instance as the third argument, and the sort index is
 * read as an integer directly from the config.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class BurnChatAddPrototype extends BurnChatAddPlugin implements RawConfigAware, SlotProvider {
    /**
     * Null until setRawConfig runs; getSortIndex checks for that, while the string getters hand it
     * to ConfigReader unchanged.
     */
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public boolean isEmpty() {
        // Returns true whatever the stored configuration holds.
        return true;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }


    @Override
    @Slot(value = "taurus_prototype_code", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getCode() {
        // The key string must match the @Slot value above it; all six string getters follow this
        // pattern.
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
        // A missing config yields null, not a default number; otherwise it yields the "sort"
        // integer or ConfigReader's default for this instance.
        return rawConfig == null ? null : rawConfig.getInteger("sort", ConfigReader.getDefault(this));
    }
}
