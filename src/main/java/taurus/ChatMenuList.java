/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key "im_chat_menu_list":
 * the list of a message's long-press menu entries. No code in the tree calls a member of it yet, so
 * it declares none; ChatMenuListImpl is the form the registry builds.
 */
package taurus;

public interface ChatMenuList {
}
