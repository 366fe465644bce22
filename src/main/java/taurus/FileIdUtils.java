/*
 * File ids that pages hand in (previewDoc's fileId) in the form the reader fetches: a media id
 * ("@..." or "mediaid://...") becomes its download URL, anything else is the trimmed text itself.
 */
package taurus;

import android.text.TextUtils;

import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

public final class FileIdUtils {

    private FileIdUtils() {
    }

    /** Null or blank text gives null; a media id that does not decode is kept as it is. */
    public static String normalizeFileId(String fileId) {
        if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(fileId.trim())) {
            return null;
        }
        String id = fileId.trim();
        if (MediaIdManager.isMediaIdString(id) || MediaIdManager.isMediaIdUri(id)) {
            try {
                return MediaIdManager.convertToUrl(id);
            } catch (MediaIdEncodingException e) {
                return id;
            }
        }
        return id;
    }
}
