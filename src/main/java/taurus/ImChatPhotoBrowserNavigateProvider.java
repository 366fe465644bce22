/*
 * Factory of the registry entry "im_chat_photo_browser_navigate" in ServiceRegistry3: each create()
 * builds a new PhotoBrowserNavigateItemImpl, typed as PhotoBrowserNavigateItem.
 */
package taurus;

public class ImChatPhotoBrowserNavigateProvider implements ServiceFactory2<PhotoBrowserNavigateItem> {

    @Override
    public PhotoBrowserNavigateItem create() {
        return new PhotoBrowserNavigateItemImpl();
    }
}
