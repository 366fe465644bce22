/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_session_long_click_menu_list": the menu list shown on a long click on a conversation in the
 * session list. No code in the tree calls a member of it yet, so it declares none;
 * SessionLongClickMenuListImpl is the form the registry builds.
 */
package taurus;

public interface SessionLongClickMenuList {
}
