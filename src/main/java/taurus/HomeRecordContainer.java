/*
 * Singleton container for the conference home screen that hands out a detail task and a set of
 * view plugins. Each one is resolved from a RawConfig by its slot key. The config is fetched from
 * the ConfigManager3 registry when InstanceHolder first builds the instance, and setRawConfig can
 * replace it later. Every slot method calls ConfigReader.resolveSlot with the same config, its own
 * key, this container and the expected type. View slots pass "view", while the detail slot passes
 * an empty string.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

@RegisterContainer("container_tele_home_record")
public class HomeRecordContainer implements RawConfigAware {

    /**
     * Null if no registry exists when the instance is created. All slots then resolve against a
     * null config until setRawConfig runs.
     */
    private RawConfig rawConfig = ConfigManager3.getRegistry() == null
            ? null : ConfigManager3.getRegistry().getContainerConfig("container_tele_home_record");

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    /**
     * The only slot typed as ConfigurableTask rather than ViewPlugin.
     */
    @Slot(value = "slot_tele_home_record_detail", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ConfigurableTask detailSlot() {
        return ConfigReader.resolveSlot(rawConfig, "slot_tele_home_record_detail", this, "", ConfigurableTask.class, false);
    }

    @Slot(value = "slot_tele_home_record_call_setting_layout", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewPlugin callSettingLayout() {
        return ConfigReader.resolveSlot(rawConfig, "slot_tele_home_record_call_setting_layout", this, "view", ViewPlugin.class, false);
    }

    @Slot(value = "slot_tele_home_live_entry", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewPlugin liveEntry() {
        return ConfigReader.resolveSlot(rawConfig, "slot_tele_home_live_entry", this, "view", ViewPlugin.class, false);
    }

    public static HomeRecordContainer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Slot(value = "slot_tele_home_join_conf_entry", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewPlugin joinConfEntry() {
        return ConfigReader.resolveSlot(rawConfig, "slot_tele_home_join_conf_entry", this, "view", ViewPlugin.class, false);
    }

    @Slot(value = "slot_tele_home_book_conf_entry", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewPlugin bookConfEntry() {
        return ConfigReader.resolveSlot(rawConfig, "slot_tele_home_book_conf_entry", this, "view", ViewPlugin.class, false);
    }

    @Slot(value = "slot_tele_home_online_class_entry", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewPlugin onlineClassEntry() {
        return ConfigReader.resolveSlot(rawConfig, "slot_tele_home_online_class_entry", this, "view", ViewPlugin.class, false);
    }

    @Slot(value = "slot_tele_home_flash_minutes_entry", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewPlugin flashMinutesEntry() {
        return ConfigReader.resolveSlot(rawConfig, "slot_tele_home_flash_minutes_entry", this, "view", ViewPlugin.class, false);
    }

    /**
     * These last two keys lack the slot_tele_ prefix the others use, and the config entries are
     * looked up by exactly these names.
     */
    @Slot(value = "confHomeSetting", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewPlugin homeSetting() {
        return ConfigReader.resolveSlot(rawConfig, "confHomeSetting", this, "view", ViewPlugin.class, false);
    }

    @Slot(value = "confHomeAddressBook", defaultValue = SlotDefaultValue.EMPTY, description = "")
    public ViewPlugin addressBook() {
        return ConfigReader.resolveSlot(rawConfig, "confHomeAddressBook", this, "view", ViewPlugin.class, false);
    }

    /**
     * Defers building INSTANCE, and therefore the registry read, until getInstance is first
     * called.
     */
    static class InstanceHolder {
        private static final HomeRecordContainer INSTANCE = new HomeRecordContainer();

        private InstanceHolder() {}
    }
}
