/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_chat_app_model_plugin": the app model of a chat. No code in the tree calls a member of it
 * yet, so it declares none; ChatAppModelPluginImpl is the form the registry builds.
 */
package taurus;

public interface ChatAppModelPlugin {
}
