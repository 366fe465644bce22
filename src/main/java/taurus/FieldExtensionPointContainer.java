/*
 * Container registered under "taurus_field_extension_point_container". Its slot returns a List of
 * NestedClassName entries, read by ConfigReader from this container's raw config. That config is
 * looked up by the same key at construction, and setRawConfig can replace it afterwards.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

@RegisterContainer("taurus_field_extension_point_container")
public class FieldExtensionPointContainer implements RawConfigAware {
    private RawConfig rawConfig;

    public FieldExtensionPointContainer() {
        // Stays null when ConfigManager3 has no instance yet.
        rawConfig = ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().findRawConfig("taurus_field_extension_point_container");
    }

    @Override
    public void setRawConfig(RawConfig raw) {
        this.rawConfig = raw;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    /**
     * The config is read on every call, so the result reflects whichever raw config is current at
     * that time.
     */
    @Slot(value = "taurus_get_field_extension_points", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public List getFieldExtensionPoints() {
        return ConfigReader.read(rawConfig, "taurus_get_field_extension_points", this, "", NestedClassName.class);
    }
}
