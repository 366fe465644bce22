/*
 * The plug-in type that the registry (ServiceRegistry3) keeps under the key
 * "im_chat_menu_translate": the translate entry of a message's long-press menu. No code in the tree
 * calls a member of it yet, so it declares none; TranslateMenuPluginImpl is the form the registry
 * builds.
 */
package taurus;

public interface TranslateMenuPlugin {
}
