/*
 * Lazily built singleton that resolves the online-class entry view slot of conference creation
 * from container configuration. Its RawConfig is read from the ConfigManager3 registry when the
 * single instance is constructed, and setRawConfig can replace it later.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

/**
 * Slot holder for conference-creation entries.
 */
@RegisterContainer("container_conf_create")
public class ConfCreateContainer implements RawConfigAware {

    /**
     * If no registry exists at construction time, rawConfig stays null until setRawConfig supplies
     * one. When a registry is present it is fetched twice.
     */
    private RawConfig rawConfig = ConfigManager3.getRegistry() == null
            ? null : ConfigManager3.getRegistry().getContainerConfig("container_conf_create");

    public static ConfCreateContainer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE, and with it the registry lookup, is created the first time
     * getInstance touches this class, and JVM class initialization makes that creation
     * thread-safe.
     */
    static class InstanceHolder {
        private static final ConfCreateContainer INSTANCE = new ConfCreateContainer();

        private InstanceHolder() {}
    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Slot(value = "slot_tele_conf_create_online_class_entry", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewPlugin onlineClassEntry() {
        return ConfigReader.resolveSlot(rawConfig, "slot_tele_conf_create_online_class_entry", this, "view", ViewPlugin.class, false);
    }
}
