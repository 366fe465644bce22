/*
 * Concrete form of SpaceFileMessageMenu that holds a RawConfig set by the host and serves each
 * prototype setting, plus a sort index, through @Slot-annotated getters. The string getters hand
 * ConfigReader.readSlot the stored config, this instance and the slot name copied from their
 * annotation. getSortIndex instead reads the sort integer from the config directly. Before
 * setRawConfig is called, every string getter passes a null config.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

public class SpaceFileMessageMenuExtension extends SpaceFileMessageMenu implements RawConfigAware, SlotProvider {
    /**
     * Written only by setRawConfig; every getter below reads from it.
     */
    private RawConfig rawConfig;
    @Override
    public void setRawConfig(RawConfig rawConfig){
        this.rawConfig = rawConfig;
    }
    @Override
    public RawConfig getRawConfig(){
        return this.rawConfig;
    }


    @Override
    @Slot(value = "taurus_prototype_code", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getCode() {
        // The key is a copy of the @Slot value and must change with it, or readSlot reads a
        // different setting.
        return ConfigReader.readSlot(this.rawConfig, "taurus_prototype_code", this);
    }

    @Override
    @Slot(value = "taurus_prototype_extension_id", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getExtensionId() {
        return ConfigReader.readSlot(this.rawConfig, "taurus_prototype_extension_id", this);
    }

    @Override
    @Slot(value = "taurus_prototype_extension_type", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getExtensionType() {
        return ConfigReader.readSlot(this.rawConfig, "taurus_prototype_extension_type", this);
    }

    @Override
    @Slot(value = "taurus_prototype_payloads", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getPayloads() {
        return ConfigReader.readSlot(this.rawConfig, "taurus_prototype_payloads", this);
    }

    @Override
    @Slot(value = "taurus_prototype_constraints", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getConstraints() {
        return ConfigReader.readSlot(this.rawConfig, "taurus_prototype_constraints", this);
    }

    @Override
    @Slot(value = "taurus_prototype_launch_params", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public String getLaunchParams() {
        return ConfigReader.readSlot(this.rawConfig, "taurus_prototype_launch_params", this);
    }


    @Override
    @Slot(value = "sort", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public Integer getSortIndex() {
        // Copied into a local so the null check and the read use the same reference.
        RawConfig rawConfig = this.rawConfig;
        // Returns null when no config is set. Otherwise it returns the integer under sort, with
        // ConfigReader.readDefault(this) passed to getInteger as the second argument.
        return rawConfig == null ? null : rawConfig.getInteger("sort", ConfigReader.readDefault(this));
    }

    @Override
    public boolean isEmpty() {
        // Returns true regardless of what rawConfig contains.
        return true;
    }
}
