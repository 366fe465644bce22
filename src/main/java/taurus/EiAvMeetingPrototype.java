/*
 * Binds a RawConfig to the abstract meeting add-menu plugin and exposes its Prototype fields as
 * slots. Each string getter reads, through ConfigReader, the key that matches its @Slot value, and
 * getSortIndex reads the integer sort key. setRawConfig must run before the getters, because every
 * getter reads the field it sets.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class EiAvMeetingPrototype extends EiAvMeetingAddMenuPlugin implements RawConfigAware, SlotProvider{
    /**
     * Stays null until setRawConfig is called. Until then getSortIndex returns null and the string
     * getters pass null to ConfigReader.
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
        // Returns true no matter what rawConfig holds.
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
        // With no config the result is null, not the default sort index. Otherwise getInteger
        // receives the "sort" key and the value of ConfigReader.getDefaultSortIndex(this) as its
        // second argument.
        return rawConfig == null? null : rawConfig.getInteger("sort",ConfigReader.getDefaultSortIndex(this));
    }
}
