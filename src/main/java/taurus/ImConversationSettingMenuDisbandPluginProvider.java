/*
 * Factory of the registry entry "im_conversationSetting_menu_disband_plugin" in ServiceRegistry3:
 * each create() builds a new DisbandMenuPluginImpl, typed as DisbandMenuPlugin.
 */
package taurus;

public class ImConversationSettingMenuDisbandPluginProvider implements ServiceFactory2<DisbandMenuPlugin> {

    @Override
    public DisbandMenuPlugin create() {
        return new DisbandMenuPluginImpl();
    }
}
