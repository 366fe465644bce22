/*
 * Factory of the registry entry "im_conversationSetting_menu_mute_plugin" in ServiceRegistry3:
 * each create() builds a new MuteMenuPluginImpl, typed as MuteMenuPlugin.
 */
package taurus;

public class ImConversationSettingMenuMutePluginProvider implements ServiceFactory2<MuteMenuPlugin> {

    @Override
    public MuteMenuPlugin create() {
        return new MuteMenuPluginImpl();
    }
}
