/*
 * Gives FileActionSheetPlugin a settable RawConfig and publishes its Prototype fields as slots.
 * Each string getter passes the config, a key equal to its @Slot value, and this instance to
 * ConfigReader.readString. getSortIndex reads the integer "sort" key. The config must be stored
 * through setRawConfig before any getter is used.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class FileActionSheetPrototype extends FileActionSheetPlugin implements RawConfigAware, SlotProvider{
    /**
     * Null until setRawConfig runs. While it is null, getSortIndex yields null and every string
     * getter hands null to ConfigReader.
     */
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig config) {
        this.rawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Override
    public boolean isEmpty() {
        // Always true, independent of the stored config.
        return true;
    }

    @Override
    @Slot(value = "taurus_prototype_code", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getCode() {
        return ConfigReader.readString(rawConfig,"taurus_prototype_code",this);
    }

    @Override
    @Slot(value = "taurus_prototype_extension_id", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getExtensionId() {
        return ConfigReader.readString(rawConfig,"taurus_prototype_extension_id",this);
    }

    @Override
    @Slot(value = "taurus_prototype_extension_type", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getExtensionType() {
        return ConfigReader.readString(rawConfig,"taurus_prototype_extension_type",this);
    }

    @Override
    @Slot(value = "taurus_prototype_payloads", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getPayloads() {
        return ConfigReader.readString(rawConfig,"taurus_prototype_payloads",this);
    }

    @Override
    @Slot(value = "taurus_prototype_constraints", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getConstraints() {
        return ConfigReader.readString(rawConfig,"taurus_prototype_constraints",this);
    }

    @Override
    @Slot(value = "taurus_prototype_launch_params", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public String getLaunchParams() {
        return ConfigReader.readString(rawConfig, "taurus_prototype_launch_params",this);
    }

    @Override
    @Slot(value = "sort", description = "", defaultValue = SlotDefaultValue.EMPTY)
    public Integer getSortIndex() {
        // A missing config gives null rather than a default. With a config, the "sort" key is read
        // with the value of ConfigReader.getDefaultSortIndex(this) as the second argument.
        return rawConfig == null? null : rawConfig.getInteger("sort",ConfigReader.getDefaultSortIndex(this));
    }
}
