/*
 * Factory of the registry entry "im_conversationSetting_menu_list_plugin" in ServiceRegistry3:
 * each create() builds a new ConversationSettingMenuListImpl, typed as
 * ConversationSettingMenuList.
 */
package taurus;

public class ImConversationSettingMenuListPluginProvider implements ServiceFactory2<ConversationSettingMenuList> {

    @Override
    public ConversationSettingMenuList create() {
        return new ConversationSettingMenuListImpl();
    }
}
