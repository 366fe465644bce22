/*
 * The ConversationSettingMenuList the registry builds for the key
 * "im_conversationSetting_menu_list_plugin" (the menu list of the conversation settings). The
 * plug-in manager hands each new instance the RawConfig of its extension through setRawConfig;
 * getRawConfig returns it, or null before it is set. Its rows are those its "value" slot names.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class ConversationSettingMenuListImpl implements ConversationSettingMenuList, RawConfigAware {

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
    public List<BaseMenuPlugin> getMenuPlugins() {
        List<BaseMenuPlugin> plugins = ConfigReader.getPluginList(rawConfig, "value", this, "", BaseMenuPlugin.class);
        return plugins == null ? new ArrayList<BaseMenuPlugin>() : plugins;
    }
}
