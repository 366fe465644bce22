/*
 * Registered container that exposes the account setting item extensions. It starts with the raw
 * config stored under its container id, and the framework can replace that config through
 * setRawConfig.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

@RegisterContainer(AccountSettingContainer.CONTAINER_ID)
public class AccountSettingContainer implements RawConfigAware {
    public static final String CONTAINER_ID = "account_setting_container";
    public static final String ITEMS_SLOT = "account_setting_items";

    /**
     * Evaluated at construction. It stays null if ConfigManager3 has no instance yet, and
     * getInstance is called twice.
     */
    private RawConfig rawConfig = (ConfigManager3.getInstance() == null)? null : ConfigManager3.getInstance().getConfig(CONTAINER_ID);

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Slot(value = ITEMS_SLOT, defaultValue = SlotDefaultValue.EMPTY, description = "")
    public List<AccountSettingExt> getAccountSettingItems() {
        // Reads the ITEMS_SLOT entries from the current raw config as AccountSettingExt items, so
        // this result reflects any config set later through setRawConfig.
        return ConfigReader.read(rawConfig, ITEMS_SLOT, this, "", AccountSettingExt.class);
    }

}
