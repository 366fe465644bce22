/*
 * Factory of the registry entry "im_chat_photo_browser_comments" in ServiceRegistry3: each create()
 * builds a new PhotoBrowserCommentsItemImpl, typed as PhotoBrowserCommentsItem.
 */
package taurus;

public class ImChatPhotoBrowserCommentsProvider implements ServiceFactory2<PhotoBrowserCommentsItem> {

    @Override
    public PhotoBrowserCommentsItem create() {
        return new PhotoBrowserCommentsItemImpl();
    }
}
