/*
 * Pairs a PhotoObject with an untyped payload. Both are set once in the constructor and only read
 * afterwards.
 */
package taurus;

import com.alibaba.laiwang.photokit.browser.PhotoObject;

public class PhotoEntry {
    private PhotoObject photoObject;
    private Object payload;

    public PhotoEntry(PhotoObject photoObject, Object payload) {
        this.photoObject = photoObject;
        this.payload = payload;
    }

    public PhotoObject getPhotoObject() {
        return photoObject;
    }

    public Object getPayload() {
        return payload;
    }
}
