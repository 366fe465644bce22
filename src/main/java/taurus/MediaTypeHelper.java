/*
 * The kind of media a media id names, as the image loaders compare it: the position of its
 * MediaType (0 unknown file, 1 JPG image, 2 GIF image). Text that is not a media id counts as an
 * unknown file.
 */
package taurus;

import com.selrovel.protocol.media.MediaIdManager;
import com.selrovel.protocol.media.MediaType;

public class MediaTypeHelper {

    public static int getMediaType(String mediaId) {
        if (mediaId == null) {
            return MediaType.FILE_UNKNOWN.ordinal();
        }
        try {
            return MediaIdManager.transferToMediaIdObj(mediaId).getType().ordinal();
        } catch (Exception e) {
            return MediaType.FILE_UNKNOWN.ordinal();
        }
    }
}
