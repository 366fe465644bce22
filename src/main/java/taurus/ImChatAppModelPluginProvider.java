/*
 * Factory of the registry entry "im_chat_app_model_plugin" in ServiceRegistry3: each create()
 * builds a new ChatAppModelPluginImpl, typed as ChatAppModelPlugin.
 */
package taurus;

public class ImChatAppModelPluginProvider implements ServiceFactory2<ChatAppModelPlugin> {

    @Override
    public ChatAppModelPlugin create() {
        return new ChatAppModelPluginImpl();
    }
}
