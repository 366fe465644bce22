/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_chat_receive_auto_translate_plugin": the automatic translation of received chat messages. No
 * code in the tree calls a member of it yet, so it declares none; AutoTranslatePluginImpl is the
 * form the registry builds.
 */
package taurus;

public interface AutoTranslatePlugin {
}
