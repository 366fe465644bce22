/*
 * Factory of the registry entry "im_chat_add_app_album" in ServiceRegistry3: each create() builds a
 * new AlbumChatAddPluginImpl, typed as AlbumChatAddPlugin.
 */
package taurus;

public class ImChatAddAppAlbumProvider implements ServiceFactory2<AlbumChatAddPlugin> {

    @Override
    public AlbumChatAddPlugin create() {
        return new AlbumChatAddPluginImpl();
    }
}
