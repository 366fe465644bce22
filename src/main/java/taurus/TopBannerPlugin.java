/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "chat_top_banner_plugin": the banner at the top of a chat. No code in the tree calls a member of
 * it yet, so it declares none; TopBannerPluginImpl is the form the registry builds.
 */
package taurus;

public interface TopBannerPlugin {
}
