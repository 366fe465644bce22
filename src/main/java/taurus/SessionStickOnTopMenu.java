/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_session_menu_stick_on_top": the stick-on-top menu of the session list. No code in the tree
 * calls a member of it yet, so it declares none; SessionStickOnTopMenuImpl is the form the
 * registry builds.
 */
package taurus;

public interface SessionStickOnTopMenu {
}
