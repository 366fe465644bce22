/*
 * Factory of the registry entry "im_chat_photo_browser_tangle" in ServiceRegistry3: each create()
 * builds a new PhotoBrowserTangleItemImpl, typed as PhotoBrowserTangleItem.
 */
package taurus;

public class ImChatPhotoBrowserTangleProvider implements ServiceFactory2<PhotoBrowserTangleItem> {

    @Override
    public PhotoBrowserTangleItem create() {
        return new PhotoBrowserTangleItemImpl();
    }
}
