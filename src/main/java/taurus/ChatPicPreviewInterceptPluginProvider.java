/*
 * Factory of the registry entry "chat_pic_preview_intercept_plugin" in ServiceRegistry3: each
 * create() builds a new PicPreviewInterceptPluginImpl, typed as PicPreviewInterceptPlugin.
 */
package taurus;

public class ChatPicPreviewInterceptPluginProvider implements ServiceFactory2<PicPreviewInterceptPlugin> {

    @Override
    public PicPreviewInterceptPlugin create() {
        return new PicPreviewInterceptPluginImpl();
    }
}
