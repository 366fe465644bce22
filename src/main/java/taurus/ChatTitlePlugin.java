/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_chat_title_plugin": the title plug-in of the chat window. No code in the tree calls a member
 * of it yet, so it declares none; ChatTitlePluginImpl is the form the registry builds.
 */
package taurus;

public interface ChatTitlePlugin {
}
