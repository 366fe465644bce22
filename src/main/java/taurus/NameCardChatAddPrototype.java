/*
 * Connects a RawConfig to the abstract name-card plugin and exposes its Prototype fields as slots.
 * Each string getter looks up the key named in its @Slot through ConfigReader.readString, and
 * getSortIndex reads the integer "sort" key. setRawConfig has to come first, since every getter
 * reads what it stores.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class NameCardChatAddPrototype extends NameCardChatAddPlugin implements RawConfigAware, SlotProvider{
    /**
     * Null until setRawConfig runs. Until then getSortIndex returns null and the string getters
     * give ConfigReader a null config.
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
        // Gives true regardless of rawConfig.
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
        // Without a config this is null, not the default index. With one, getInteger gets "sort"
        // and the value of ConfigReader.getDefaultSortIndex(this) as its second argument.
        return rawConfig == null? null : rawConfig.getInteger("sort",ConfigReader.getDefaultSortIndex(this));
    }
}
