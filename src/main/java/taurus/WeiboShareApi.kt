/*
 * A share channel to another app (DingtalkShareServiceImpl): capability checks, sending a text
 * or an auth request, and sharing a webpage with a thumbnail URL or bitmap.
 */
package taurus

import android.graphics.Bitmap

interface WeiboShareApi : ShareCapabilities {
    val isAppInstalled: Boolean
    val isMultiImageSupported: Boolean
    val isWebpageSupported: Boolean

    fun shareText(state: String)
    fun shareImage(text: String)
    fun shareWebpage(title: String, mContent: String?, url: String, mThumbUrl: String?, bitmap: Bitmap?)
}
