/*
 * Finds a WebView inside a view tree and renders its current page into a Bitmap. findWebView walks
 * the hierarchy, and captureBitmap draws the page it finds. When the UC extension is present,
 * captureBitmap uses its snapshot call; otherwise it falls back to capturePicture. Either way it
 * reuses the bitmap kept in the caller's ObjectHolder across calls.
 */
package taurus

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.uc.webview.export.WebView
import owt.base.utils.ObjectHolder

class WebViewSnapshot {

    companion object {
        @JvmStatic
        fun findWebView(view: View?): WebView? {
            if (view == null) {
                return null
            }
            return findWebViewRecursive(view)
        }

        /**
         * The search is depth first, in child index order. The root itself is checked before its
         * children, and the first WebView found wins.
         */
        private fun findWebViewRecursive(view: View): WebView? {
            if (view is WebView) {
                return view
            }
            if (view !is ViewGroup) {
                return null
            }
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                val result = findWebViewRecursive(child)
                if (result != null) {
                    return result
                }
            }
            return null
        }

        /**
         * Draws the current page into the holder's bitmap, reusing it when its size and
         * config still fit. Uses the UC extension snapshot if available, else capturePicture().
         */
        @JvmStatic
        fun captureBitmap(webView: WebView, bitmapHolder: ObjectHolder<Bitmap>): Bitmap? {
            if (webView.ucExtension != null) {
                val width = webView.width
                val height = webView.height
                if (width <= 0 || height <= 0) {
                    return null
                }
                val src = Rect(0, 0, width, height)
                val bitmap = bitmapHolder.value
                // The UC path needs an ARGB_8888 bitmap the size of the view. Any other stored
                // bitmap is recycled and replaced, so references returned by earlier calls must
                // not be used afterwards.
                if (bitmap == null || bitmap.width != width || bitmap.height != height ||
                    bitmap.config != Bitmap.Config.ARGB_8888) {
                    bitmapHolder.value?.recycle()
                    bitmapHolder.value =
                        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                }
                val snapshot = bitmapHolder.value!!
                // Clears pixels left over from a previous capture before drawing.
                snapshot.eraseColor(Color.TRANSPARENT)
                webView.ucExtension.getCurrentPageSnapshot(
                    src, src, snapshot, false, 1)
                return snapshot
            }
            // The fallback sizes the bitmap to the picture's own width and height rather than the
            // view's, and uses RGB_565, which has no alpha channel.
            val picture = webView.capturePicture()
            if (picture == null) {
                return null
            }
            val width = picture.width
            val height = picture.height
            if (width <= 0 || height <= 0) {
                return null
            }
            val bitmap = bitmapHolder.value
            if (bitmap == null || bitmap.width != width || bitmap.height != height ||
                bitmap.config != Bitmap.Config.RGB_565) {
                bitmapHolder.value?.recycle()
                bitmapHolder.value =
                    Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            }
            val snapshot = bitmapHolder.value!!
            snapshot.eraseColor(Color.TRANSPARENT)
            val canvas = Canvas(snapshot)
            picture.draw(canvas)
            return snapshot
        }

        @JvmStatic
        fun captureBitmap(webView: WebView): Bitmap? {
            // A fresh holder is used each time, so every call allocates a new bitmap that the
            // caller then owns.
            return captureBitmap(webView, ObjectHolder<Bitmap>())
        }
    }
}
