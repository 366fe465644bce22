/*
 * Factory of the registry entry "im_chat_photo_browser_like" in ServiceRegistry3: each create()
 * builds a new PhotoBrowserLikeItemImpl, typed as PhotoBrowserLikeItem.
 */
package taurus;

public class ImChatPhotoBrowserLikeProvider implements ServiceFactory2<PhotoBrowserLikeItem> {

    @Override
    public PhotoBrowserLikeItem create() {
        return new PhotoBrowserLikeItemImpl();
    }
}
