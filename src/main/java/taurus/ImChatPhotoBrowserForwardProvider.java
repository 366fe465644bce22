/*
 * Factory of the registry entry "im_chat_photo_browser_forward" in ServiceRegistry3: each create()
 * builds a new PhotoBrowserForwardItemImpl, typed as PhotoBrowserForwardItem.
 */
package taurus;

public class ImChatPhotoBrowserForwardProvider implements ServiceFactory2<PhotoBrowserForwardItem> {

    @Override
    public PhotoBrowserForwardItem create() {
        return new PhotoBrowserForwardItemImpl();
    }
}
