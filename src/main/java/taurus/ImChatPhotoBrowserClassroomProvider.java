/*
 * Factory of the registry entry "im_chat_photo_browser_classroom" in ServiceRegistry3: each
 * create() builds a new PhotoBrowserClassroomItemImpl, typed as PhotoBrowserClassroomItem.
 */
package taurus;

public class ImChatPhotoBrowserClassroomProvider implements ServiceFactory2<PhotoBrowserClassroomItem> {

    @Override
    public PhotoBrowserClassroomItem create() {
        return new PhotoBrowserClassroomItemImpl();
    }
}
