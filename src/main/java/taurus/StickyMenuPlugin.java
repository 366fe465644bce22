/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_conversationSetting_menu_sticky_plugin": the stick-on-top menu of the conversation settings.
 * No code in the tree calls a member of it yet, so it declares none; StickyMenuPluginImpl is the
 * form the registry builds.
 */
package taurus;

public interface StickyMenuPlugin {
}
