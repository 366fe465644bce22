/*
 * Factory of the registry entry "im_chat_photo_browser_toContact" in ServiceRegistry3: each
 * create() builds a new PhotoBrowserToContactItemImpl, typed as PhotoBrowserToContactItem.
 */
package taurus;

public class ImChatPhotoBrowserToContactProvider implements ServiceFactory2<PhotoBrowserToContactItem> {

    @Override
    public PhotoBrowserToContactItem create() {
        return new PhotoBrowserToContactItemImpl();
    }
}
