/*
 * Registered container "common_setting_container" that lists setting item groups. It holds a
 * RawConfig and hands it to ConfigReader, which builds the groups for the
 * "common_setting_get_item_groups" slot.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

@RegisterContainer(value = "common_setting_container")
public class CommonSettingContainer implements RawConfigAware, SettingGroupContainer {

    /**
     * Seeded at construction from ConfigManager3 under the container's own name. It stays null
     * when no manager instance exists, and setRawConfig can replace it later.
     */
    private RawConfig rawConfig = (ConfigManager3.getInstance() == null) ? null : ConfigManager3.getInstance().getConfig("common_setting_container");

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Slot(value = "common_setting_get_item_groups", defaultValue = SlotDefaultValue.EMPTY, description = "")
    @Override
    public List getGroups() {
        // Plugins are loaded as SettingItemGroupBase under "setting_item_group"; the slot declares
        // EMPTY as its default.
        return ConfigReader.loadPlugins(rawConfig, "common_setting_get_item_groups", this, "setting_item_group", SettingItemGroupBase.class);
    }
}
