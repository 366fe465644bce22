/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_conversationSetting_menu_add_new_member_plugin": the add-new-member menu of the conversation
 * settings. No code in the tree calls a member of it yet, so it declares none;
 * AddNewMemberMenuPluginImpl is the form the registry builds.
 */
package taurus;

public interface AddNewMemberMenuPlugin {
}
