/*
 * Factory of the registry entry "im_chat_photo_browser_spaceFileOperation" in ServiceRegistry3:
 * each create() builds a new PhotoBrowserSpaceFileOperationItemImpl, typed as
 * PhotoBrowserSpaceFileOperationItem.
 */
package taurus;

public class ImChatPhotoBrowserSpaceFileOperationProvider implements ServiceFactory2<PhotoBrowserSpaceFileOperationItem> {

    @Override
    public PhotoBrowserSpaceFileOperationItem create() {
        return new PhotoBrowserSpaceFileOperationItemImpl();
    }
}
