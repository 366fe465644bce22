/*
 * Declares sharing of text, one image path, or a webpage with a thumbnail bitmap, plus checks for
 * app installation and for webpage and multi-image support.
 */
package taurus

import android.graphics.Bitmap

interface WeiboShareApi : ShareCapabilities {
    fun shareText(text: String)
    fun shareImage(imagePath: String)

    fun shareWebpage(
        webpageUrl: String,
        title: String,
        description: String,
        author: String,
        thumbBitmap: Bitmap
    )

    fun isAppInstalled(): Boolean
    fun isWebpageSupported(): Boolean

    fun isMultiImageSupported(): Boolean
}
