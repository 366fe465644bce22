/*
 * Factory of the registry entry "im_chat_photo_browser_edit" in ServiceRegistry3: each create()
 * builds a new PhotoBrowserEditItemImpl, typed as PhotoBrowserEditItem.
 */
package taurus;

public class ImChatPhotoBrowserEditProvider implements ServiceFactory2<PhotoBrowserEditItem> {

    @Override
    public PhotoBrowserEditItem create() {
        return new PhotoBrowserEditItemImpl();
    }
}
