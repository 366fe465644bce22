/*
 * Factory of the registry entry "im_chat_photo_browser_cloudPrint" in ServiceRegistry3: each
 * create() builds a new PhotoBrowserCloudPrintItemImpl, typed as PhotoBrowserCloudPrintItem.
 */
package taurus;

public class ImChatPhotoBrowserCloudPrintProvider implements ServiceFactory2<PhotoBrowserCloudPrintItem> {

    @Override
    public PhotoBrowserCloudPrintItem create() {
        return new PhotoBrowserCloudPrintItemImpl();
    }
}
