/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_session_menu_global_tag": the global-tag menu of the session list. No code in the tree calls
 * a member of it yet, so it declares none; SessionGlobalTagMenuImpl is the form the registry
 * builds.
 */
package taurus;

public interface SessionGlobalTagMenu {
}
