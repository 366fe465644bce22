/*
 * Factory of the registry entry "im_conversationSetting_menu_user_profile_plugin" in
 * ServiceRegistry3: each create() builds a new UserProfileMenuPluginImpl, typed as
 * UserProfileMenuPlugin.
 */
package taurus;

public class ImConversationSettingMenuUserProfilePluginProvider implements ServiceFactory2<UserProfileMenuPlugin> {

    @Override
    public UserProfileMenuPlugin create() {
        return new UserProfileMenuPluginImpl();
    }
}
