/*
 * Factory of the registry entry "im_conversationSetting_menu_add_new_member_plugin" in
 * ServiceRegistry3: each create() builds a new AddNewMemberMenuPluginImpl, typed as
 * AddNewMemberMenuPlugin.
 */
package taurus;

public class ImConversationSettingMenuAddNewMemberPluginProvider implements ServiceFactory2<AddNewMemberMenuPlugin> {

    @Override
    public AddNewMemberMenuPlugin create() {
        return new AddNewMemberMenuPluginImpl();
    }
}
