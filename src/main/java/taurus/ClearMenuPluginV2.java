/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_conversationSetting_menu_clear_plugin_v2": the second form of the clear-messages menu of the
 * conversation settings. No code in the tree calls a member of it yet, so it declares none;
 * ClearMenuPluginV2Impl is the form the registry builds.
 */
package taurus;

public interface ClearMenuPluginV2 {
}
