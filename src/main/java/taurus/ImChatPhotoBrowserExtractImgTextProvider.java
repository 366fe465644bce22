/*
 * Factory of the registry entry "im_chat_photo_browser_extract_img_text" in ServiceRegistry3: each
 * create() builds a new PhotoBrowserExtractImgTextItemImpl, typed as
 * PhotoBrowserExtractImgTextItem.
 */
package taurus;

public class ImChatPhotoBrowserExtractImgTextProvider implements ServiceFactory2<PhotoBrowserExtractImgTextItem> {

    @Override
    public PhotoBrowserExtractImgTextItem create() {
        return new PhotoBrowserExtractImgTextItemImpl();
    }
}
