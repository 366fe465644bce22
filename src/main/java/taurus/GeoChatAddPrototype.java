/*
 * Attaches a RawConfig to the abstract location plugin and exposes its Prototype fields as slots.
 * Every string getter reads the key named in its @Slot through ConfigReader.readString, and
 * getSortIndex reads the integer "sort" key. Call setRawConfig first, because all getters depend
 * on the field it fills.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class GeoChatAddPrototype extends GeoChatAddMenuPlugin implements RawConfigAware, SlotProvider{
    /**
     * Null until setRawConfig is called. In that state getSortIndex gives null and each string
     * getter passes null on to ConfigReader.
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
        // Reports true whatever the config contains.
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
        // No config means null, not the default index. Otherwise the "sort" key is read with
        // ConfigReader.getDefaultSortIndex(this) as the second argument.
        return rawConfig == null? null : rawConfig.getInteger("sort",ConfigReader.getDefaultSortIndex(this));
    }
}
