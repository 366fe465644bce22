/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_conversationSetting_menu_user_profile_plugin": the user-profile menu of the conversation
 * settings. No code in the tree calls a member of it yet, so it declares none;
 * UserProfileMenuPluginImpl is the form the registry builds.
 */
package taurus;

public interface UserProfileMenuPlugin {
}
