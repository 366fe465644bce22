/*
 * Turns the image sources of the app into loadable URLs: a URL (web, file, content, data) is direct
 * and loads as it is; a media id (string or mediaid:// URI) becomes the media server's download URL.
 * The media server's download URL names no size or crop, so width, height and crop do not change it.
 */
package taurus

import com.selrovel.protocol.media.MediaIdEncodingException
import com.selrovel.protocol.media.MediaIdManager

object ImageUrlProcessor {

    fun isDirectUrl(url: String): Boolean {
        return !MediaIdManager.isMediaIdString(url) && !MediaIdManager.isMediaIdUri(url)
    }

    fun buildUrl(url: String, width: Int, height: Int, crop: Boolean): String {
        return try {
            MediaIdManager.transferToHttpUrl(url)
        } catch (e: MediaIdEncodingException) {
            url
        }
    }
}
