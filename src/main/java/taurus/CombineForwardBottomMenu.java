/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_chat_botom_menu_combine_forward": the combined forward entry of a chat's multi-select bottom
 * menu. No code in the tree calls a member of it yet, so it declares none;
 * CombineForwardBottomMenuImpl is the form the registry builds.
 */
package taurus;

public interface CombineForwardBottomMenu {
}
