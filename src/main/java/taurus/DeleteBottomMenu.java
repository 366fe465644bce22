/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_chat_botom_menu_delete": the delete entry of a chat's multi-select bottom menu, which the chat
 * page (ModularChatMsgActivity) offers and runs itself on the selected messages; no code calls a
 * member of it, so it declares none. DeleteBottomMenuImpl is the form the registry builds.
 */
package taurus;

public interface DeleteBottomMenu {
}
