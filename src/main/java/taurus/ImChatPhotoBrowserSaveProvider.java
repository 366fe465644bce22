/*
 * Factory of the registry entry "im_chat_photo_browser_save" in ServiceRegistry3: each create()
 * builds a new PhotoBrowserSaveItemImpl, typed as PhotoBrowserSaveItem.
 */
package taurus;

public class ImChatPhotoBrowserSaveProvider implements ServiceFactory2<PhotoBrowserSaveItem> {

    @Override
    public PhotoBrowserSaveItem create() {
        return new PhotoBrowserSaveItemImpl();
    }
}
