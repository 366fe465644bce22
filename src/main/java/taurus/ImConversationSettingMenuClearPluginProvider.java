/*
 * Factory of the registry entry "im_conversationSetting_menu_clear_plugin" in ServiceRegistry3:
 * each create() builds a new ClearMenuPluginImpl, typed as ClearMenuPlugin.
 */
package taurus;

public class ImConversationSettingMenuClearPluginProvider implements ServiceFactory2<ClearMenuPlugin> {

    @Override
    public ClearMenuPlugin create() {
        return new ClearMenuPluginImpl();
    }
}
