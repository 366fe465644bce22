/*
 * The ChatMenuList the registry builds for the key "im_chat_menu_list" (the list of a message's
 * long-press menu entries). The plug-in manager hands each new instance the RawConfig of its
 * extension through setRawConfig; getRawConfig returns it, or null before it is set. Its plug-ins
 * are those its "value" slot names.
 */
package taurus;

import java.util.ArrayList;
import java.util.List;

public class ChatMenuListImpl implements ChatMenuList, RawConfigAware {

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
    public List<BaseMessageMenuPlugin> getMenuPlugins() {
        List<BaseMessageMenuPlugin> plugins = ConfigReader.getPluginList(rawConfig, "value", this, "",
                BaseMessageMenuPlugin.class);
        return plugins == null ? new ArrayList<BaseMessageMenuPlugin>() : plugins;
    }
}
