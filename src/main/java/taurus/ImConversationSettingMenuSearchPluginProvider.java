/*
 * Factory of the registry entry "im_conversationSetting_menu_search_plugin" in ServiceRegistry3:
 * each create() builds a new SearchMenuPluginImpl, typed as SearchMenuPlugin.
 */
package taurus;

public class ImConversationSettingMenuSearchPluginProvider implements ServiceFactory2<SearchMenuPlugin> {

    @Override
    public SearchMenuPlugin create() {
        return new SearchMenuPluginImpl();
    }
}
