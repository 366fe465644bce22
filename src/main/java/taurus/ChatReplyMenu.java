/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key "im_chat_menu_reply":
 * the reply entry of a message's long-press menu. No code in the tree calls a member of it yet, so
 * it declares none; ChatReplyMenuImpl is the form the registry builds.
 */
package taurus;

public interface ChatReplyMenu {
}
