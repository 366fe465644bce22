/*
 * Factory of the registry entry "im_chat_taurus_photo_browser_save" in ServiceRegistry3: each
 * create() builds a new TaurusPhotoBrowserSaveItemImpl, typed as TaurusPhotoBrowserSaveItem.
 */
package taurus;

public class ImChatTaurusPhotoBrowserSaveProvider implements ServiceFactory2<TaurusPhotoBrowserSaveItem> {

    @Override
    public TaurusPhotoBrowserSaveItem create() {
        return new TaurusPhotoBrowserSaveItemImpl();
    }
}
