/*
 * Container registered under "tele_home". It fetches its RawConfig from ConfigManager3 when
 * constructed, and lists the entries for the tele_home_top_menu slot through ConfigReader.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import java.util.List;

@RegisterContainer("tele_home")
public class TeleHomeContainer implements RawConfigAware {
    public static final String TELE_HOME = "tele_home";
    private RawConfig rawConfig;

    public TeleHomeContainer() {
        // The null check covers the case where no ConfigManager3 instance exists. rawConfig then
        // stays null until setRawConfig supplies one.
        this.rawConfig = ConfigManager3.getInstance() == null ? null : ConfigManager3.getInstance().getActionFor("tele_home");
    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        // Replaces the config read at construction. Later calls to getTopMenuItems use the new
        // config.
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Slot(
            defaultValue = SlotDefaultValue.EMPTY,
            value = "tele_home_top_menu",
            description = ""
    )
    public List getTopMenuItems() {
        // Passes the current rawConfig, this container, and TeleHomeTopMenuItem.class as the
        // expected entry type. The result is a raw List.
        return ConfigReader.getSlotList(this.rawConfig, "tele_home_top_menu", this, "", TeleHomeTopMenuItem.class);
    }
}
