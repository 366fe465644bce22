/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_session_menu_clean_burn_chat_history": the session-list menu that cleans the history of a
 * burn-after-reading chat. No code in the tree calls a member of it yet, so it declares none;
 * CleanBurnChatHistoryMenuImpl is the form the registry builds.
 */
package taurus;

public interface CleanBurnChatHistoryMenu {
}
