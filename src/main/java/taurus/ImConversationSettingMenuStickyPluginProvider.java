/*
 * Factory of the registry entry "im_conversationSetting_menu_sticky_plugin" in ServiceRegistry3:
 * each create() builds a new StickyMenuPluginImpl, typed as StickyMenuPlugin.
 */
package taurus;

public class ImConversationSettingMenuStickyPluginProvider implements ServiceFactory2<StickyMenuPlugin> {

    @Override
    public StickyMenuPlugin create() {
        return new StickyMenuPluginImpl();
    }
}
