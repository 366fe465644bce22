/*
 * Factory of the registry entry "im_chat_photo_browser_toMyself" in ServiceRegistry3: each
 * create() builds a new PhotoBrowserToMyselfItemImpl, typed as PhotoBrowserToMyselfItem.
 */
package taurus;

public class ImChatPhotoBrowserToMyselfProvider implements ServiceFactory2<PhotoBrowserToMyselfItem> {

    @Override
    public PhotoBrowserToMyselfItem create() {
        return new PhotoBrowserToMyselfItemImpl();
    }
}
