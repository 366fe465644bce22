/*
 * Plugin group whose item list comes from configuration. The host injects a RawConfig through
 * setRawConfig, and getItems reads the list of PopupItemProvider entries stored under the slot
 * key.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

/**
 * 根据配置构建设置项并返回
 */
public class SettingItemGroup extends SettingItemGroupBase implements RawConfigAware {

    /**
     * Injected by the host; getItems depends on it being set first.
     */
    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Override
    @Slot(defaultValue = SlotDefaultValue.EMPTY,
            description = "",
            value = "setting_item_group_get_items")
    public List<PopupItemProvider> getItems() {
        // Reads the config on every call, so no list is cached in this object.
        return ConfigReader.readList(rawConfig, "setting_item_group_get_items", this, "", PopupItemProvider.class);
    }
}
