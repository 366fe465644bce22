/*
 * Factory of the registry entry "im_conversationSetting_menu_clear_plugin_v2" in ServiceRegistry3:
 * each create() builds a new ClearMenuPluginV2Impl, typed as ClearMenuPluginV2.
 */
package taurus;

public class ImConversationSettingMenuClearPluginV2Provider implements ServiceFactory2<ClearMenuPluginV2> {

    @Override
    public ClearMenuPluginV2 create() {
        return new ClearMenuPluginV2Impl();
    }
}
