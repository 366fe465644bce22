/*
 * Container registered under "taurus_extension_launcher_container". Its slot reads a List of
 * ExtensionLauncher entries through ConfigReader from the raw config. That config is found by the
 * same key when constructed, and setRawConfig can replace it later.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

@RegisterContainer("taurus_extension_launcher_container")
public class ExtensionLauncherContainer implements RawConfigAware {
    private RawConfig rawConfig;

    public ExtensionLauncherContainer() {
        // Null when ConfigManager3 has no instance at construction time.
        rawConfig = ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().findRawConfig("taurus_extension_launcher_container");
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
     * Reads afresh on every call, so a config set later through setRawConfig is used from then on.
     */
    @Slot(value = "taurus_get_extension_launchers", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public List<ExtensionLauncher> getExtensionLaunchers() {
        return ConfigReader.read(rawConfig, "taurus_get_extension_launchers", this, "", ExtensionLauncher.class);
    }
}
