/*
 * Factory of the registry entry "im_chat_photo_browser_saveToDingDrive" in ServiceRegistry3: each
 * create() builds a new PhotoBrowserSaveToDingDriveItemImpl, typed as
 * PhotoBrowserSaveToDingDriveItem.
 */
package taurus;

public class ImChatPhotoBrowserSaveToDingDriveProvider implements ServiceFactory2<PhotoBrowserSaveToDingDriveItem> {

    @Override
    public PhotoBrowserSaveToDingDriveItem create() {
        return new PhotoBrowserSaveToDingDriveItemImpl();
    }
}
