/*
 * Factory of the registry entry "im_chat_receive_auto_translate_plugin" in ServiceRegistry3: each
 * create() builds a new AutoTranslatePluginImpl, typed as AutoTranslatePlugin.
 */
package taurus;

public class ImChatReceiveAutoTranslatePluginProvider implements ServiceFactory2<AutoTranslatePlugin> {

    @Override
    public AutoTranslatePlugin create() {
        return new AutoTranslatePluginImpl();
    }
}
