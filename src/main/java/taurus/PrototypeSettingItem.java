/*
 * Setting item whose prototype fields come from configuration. The host injects a RawConfig, and
 * each annotated getter reads the value stored under its own slot key through ConfigReader. The
 * key in each annotation and in its read call must stay identical, because only the repeated
 * literals tie them together.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

/**
 * 动态扩展的菜单项
 */
public class PrototypeSettingItem extends SettingItemBase implements RawConfigAware, SlotProvider {

    /**
     * Stays null until setRawConfig runs. getSortIndex checks for that, while the string getters
     * pass it straight to ConfigReader.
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
    @Slot(defaultValue = SlotDefaultValue.EMPTY,
            description = "",
            value = "taurus_prototype_code")
    public String getCode() {
        // Returns whatever ConfigReader yields for this key. The payloads, constraints and launch
        // params below are read the same way, as raw strings.
        return ConfigReader.read(rawConfig, "taurus_prototype_code", this);
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY,
            description = "",
            value = "taurus_prototype_extension_id")
    public String getExtensionId() {
        return ConfigReader.read(rawConfig, "taurus_prototype_extension_id", this);
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY,
            description = "",
            value = "taurus_prototype_extension_type")
    public String getExtensionType() {
        return ConfigReader.read(rawConfig, "taurus_prototype_extension_type", this);
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY,
            description = "",
            value = "taurus_prototype_payloads")
    public String getPayloads() {
        return ConfigReader.read(rawConfig, "taurus_prototype_payloads", this);
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY,
            description = "",
            value = "taurus_prototype_constraints")
    public String getConstraints() {
        return ConfigReader.read(rawConfig, "taurus_prototype_constraints", this);
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY,
            description = "",
            value = "taurus_prototype_launch_params")
    public String getLaunchParams() {
        return ConfigReader.read(rawConfig, "taurus_prototype_launch_params", this);
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY,
            description = "",
            value = "sort")
    public Integer getSortIndex() {
        // Without a config there is no sort index, so null is returned rather than a default.
        if (rawConfig == null) {
            return null;
        }
        // Reads the sort key as an Integer, with ConfigReader.defaults(this) supplying the
        // fallback.
        return rawConfig.getInteger("sort", ConfigReader.defaults(this));
    }

    @Override
    public boolean isEmpty() {
        // Always reports empty, whatever values the getters above read.
        return true;
    }
}
