/*
 * Pairs a Message with one PhotoObject taken from it, and builds the list of such pairs that
 * ItemPhotoAdapter displays.
 */
package taurus;

import com.alibaba.laiwang.photokit.browser.EncryptPhotoObjectsFetcher;
import com.alibaba.laiwang.photokit.browser.EncryptPhotoObjectsFetcherV2;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PhotoItem {
    private Message message;
    private PhotoObject photoObject;

    public PhotoItem(Message message, PhotoObject photoObject) {
        this.message = message;
        this.photoObject = photoObject;
    }

    public Message getMessage() {
        return message;
    }

    public PhotoObject getPhotoObject() {
        return photoObject;
    }

    /**
     * Returns null, not an empty list, when fetcher is null or there are no messages. A V2 fetcher
     * may expand one message into several items, one per non-null PhotoObject; any other fetcher
     * gives at most one. For example, m1 with three photos, then null, then m2 with one photo give
     * four items in that order.
     */
    public static List<PhotoItem> createItems(EncryptPhotoObjectsFetcher fetcher, List<Message> messages) {
        if (fetcher == null || CollectionUtils5.isEmpty((Collection) messages)) {
            return null;
        }

        List<PhotoItem> items = new ArrayList<PhotoItem>();
        for (Message msg : messages) {
            if (msg == null) {
                continue;
            }

            if (fetcher instanceof EncryptPhotoObjectsFetcherV2) {
                EncryptPhotoObjectsFetcherV2 fetcherV2 = (EncryptPhotoObjectsFetcherV2) fetcher;
                List<PhotoObject> photoObjects = fetcherV2.getPhotoObjectList(msg);
                if (!CollectionUtils5.isEmpty((Collection) photoObjects)) {
                    for (PhotoObject po : photoObjects) {
                        if (po == null) {
                            continue;
                        }
                        items.add(new PhotoItem(msg, po));
                    }
                }
            } else {
                PhotoObject po = fetcher.getPhotoObject(msg, null);
                if (po != null) {
                    items.add(new PhotoItem(msg, po));
                }
            }
        }

        return items;
    }
}
