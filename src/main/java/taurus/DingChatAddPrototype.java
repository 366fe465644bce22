/*
 * Supplies the Ding plugin with a stored RawConfig and reads its prototype settings through @Slot
 * getters. Callers must set the configuration before reading any value. Each string setting is
 * fetched through ConfigReader using its slot name and this instance, and the sort index is an
 * integer read from the config with ConfigReader's default as fallback.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class DingChatAddPrototype extends DingChatAddPlugin implements RawConfigAware, SlotProvider {
    /**
     * Null before setRawConfig; string getters pass it on to ConfigReader as is, and getSortIndex
     * checks it first.
     */
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public boolean isEmpty() {
        // Gives true in all cases.
        return true;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }


    @Override
    @Slot(value = "taurus_prototype_code", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getCode() {
        // The key literal duplicates the @Slot value, and every string getter below pairs them the
        // same way.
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
        // Without a config the sort index is null; with one it is the "sort" integer, or
        // ConfigReader's default for this instance.
        return rawConfig == null ? null : rawConfig.getInteger("sort", ConfigReader.getDefault(this));
    }
}
