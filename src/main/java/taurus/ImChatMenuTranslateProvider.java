/*
 * Factory of the registry entry "im_chat_menu_translate" in ServiceRegistry3: each create() builds
 * a new TranslateMenuPluginImpl, typed as TranslateMenuPlugin.
 */
package taurus;

public class ImChatMenuTranslateProvider implements ServiceFactory2<TranslateMenuPlugin> {

    @Override
    public TranslateMenuPlugin create() {
        return new TranslateMenuPluginImpl();
    }
}
