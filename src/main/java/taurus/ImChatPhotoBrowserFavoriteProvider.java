/*
 * Factory of the registry entry "im_chat_photo_browser_favorite" in ServiceRegistry3: each create()
 * builds a new PhotoBrowserFavoriteItemImpl, typed as PhotoBrowserFavoriteItem.
 */
package taurus;

public class ImChatPhotoBrowserFavoriteProvider implements ServiceFactory2<PhotoBrowserFavoriteItem> {

    @Override
    public PhotoBrowserFavoriteItem create() {
        return new PhotoBrowserFavoriteItemImpl();
    }
}
