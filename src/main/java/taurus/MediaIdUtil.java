/*
 * Converts between media ids ("@..." strings, "mediaid://" URIs) and their download URLs, through
 * MediaIdManager. Text that is not a media id passes through the URL conversions unchanged.
 */
package taurus;

import com.selrovel.protocol.media.MediaId;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

public class MediaIdUtil {

    public static boolean isMediaId(String text) {
        return MediaIdManager.isMediaIdString(text) || MediaIdManager.isMediaIdUri(text);
    }

    /** The download URL of a media id; other text is returned as it is. */
    public static String toUrl(String mediaId) {
        try {
            return MediaIdManager.transferToHttpUrl(mediaId);
        } catch (MediaIdEncodingException e) {
            return mediaId;
        }
    }

    /** The media id inside a download URL; a media id is returned as it is, anything else gives null. */
    public static String fromUrl(String url) {
        if (MediaIdManager.isMediaIdString(url)) {
            return url;
        }
        return MediaIdManager.transferToMediaIdFromUrl(url);
    }

    public static String toMediaId(String url) {
        return fromUrl(url);
    }

    /** The media id inside a download URL, or the URL itself when it holds none. */
    public static String extractMediaId(String url) {
        return inspectFinalUrl(url);
    }

    /** The media id that a URL finally stands for, or the URL itself when it holds none. */
    public static String inspectFinalUrl(String url) {
        String mediaId = fromUrl(url);
        return mediaId != null ? mediaId : url;
    }

    /** The "mediaid://" URI form of a media id or download URL; other text is returned as it is. */
    public static String toMediaIdUri(String text) {
        if (MediaIdManager.isMediaIdUri(text)) {
            return text;
        }
        String mediaId = fromUrl(text);
        if (mediaId == null) {
            return text;
        }
        return MediaIdManager.MEDIA_ID_SCHEME + mediaId.substring(MediaIdManager.MEDIA_ID_PREFIX.length());
    }

    public static MediaId parse2MediaIdObject(String mediaId) throws MediaIdEncodingException {
        return MediaIdManager.transferToMediaIdObj(mediaId);
    }

    /** The parsed media id, or null when the text is not one. */
    public static MediaId parseMediaId(String mediaId) {
        try {
            return MediaIdManager.transferToMediaIdObj(mediaId);
        } catch (MediaIdEncodingException e) {
            return null;
        }
    }

    /** Where the media of a message can be fetched: the download URL of a media id, else the path itself. */
    public static String resolve(String mediaIdOrPath, Object message) {
        return toUrl(mediaIdOrPath);
    }

    public static String resolveMediaPath(String mediaIdOrPath, Object message) {
        return toUrl(mediaIdOrPath);
    }
}
