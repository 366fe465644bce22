/*
 * Factory of the registry entry "im_chat_photo_browser_delete" in ServiceRegistry3: each create()
 * builds a new PhotoBrowserDeleteItemImpl, typed as PhotoBrowserDeleteItem.
 */
package taurus;

public class ImChatPhotoBrowserDeleteProvider implements ServiceFactory2<PhotoBrowserDeleteItem> {

    @Override
    public PhotoBrowserDeleteItem create() {
        return new PhotoBrowserDeleteItemImpl();
    }
}
