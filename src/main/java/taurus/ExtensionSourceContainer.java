/*
 * Container registered under "taurus_extension_source_container". Its slot reads a List of
 * ExtensionSource entries through ConfigReader from the raw config. That config is found by the
 * same key at construction, and setRawConfig may replace it afterwards.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

@RegisterContainer("taurus_extension_source_container")
public class ExtensionSourceContainer implements RawConfigAware {
    private RawConfig rawConfig;

    public ExtensionSourceContainer() {
        // Left null when ConfigManager3 has no instance at construction.
        rawConfig = ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().findRawConfig("taurus_extension_source_container");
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
     * Reads on every call, using whichever raw config is current.
     */
    @Slot(value = "taurus_get_extension_sources", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public List getExtensionSources() {
        return ConfigReader.read(rawConfig, "taurus_get_extension_sources", this, "", ExtensionSource.class);
    }
}
