/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_conversationSetting_menu_list_plugin": the menu list of the conversation settings. No code
 * in the tree calls a member of it yet, so it declares none; ConversationSettingMenuListImpl is
 * the form the registry builds.
 */
package taurus;

public interface ConversationSettingMenuList {
}
