/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_session_menu_nav_conversation_settings": the session-list menu that opens the conversation
 * settings. No code in the tree calls a member of it yet, so it declares none;
 * SessionNavConversationSettingsMenuImpl is the form the registry builds.
 */
package taurus;

public interface SessionNavConversationSettingsMenu {
}
