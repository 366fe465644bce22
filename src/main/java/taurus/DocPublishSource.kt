/*
 * Turns WebView snapshots into publish frames. Each deliverFrame request is posted to the
 * main-thread handler, where the WebView is copied into a reusable bitmap and handed to the sink.
 * The frame carries the width and height given by the resolution provider. Two holders are created
 * lazily on the first successful capture, reused across frames and dropped by release.
 */
package taurus

import android.graphics.Bitmap

import com.uc.webview.export.WebView

import owt.base.utils.ObjectHolder

class DocPublishSource (
    private val mWebView: WebView,
    resolutionProvider: ResolutionProvider
) : FrameSource(resolutionProvider) {

    private var primaryHolder: ObjectHolder<Any>? = null
    private var secondaryHolder: ObjectHolder<Any>? = null

    companion object {
        private const val TAG = "DocPubSrcImplV2"

        /**
         * copy view to bitmap
         */
        private fun deliverPreviewFrame(
            source: DocPublishSource,
            reusable: ObjectHolder<Bitmap>?,
            publishDataDeliver: BitmapSink
        ) {
            // reusable must be non-null, since the !! throws otherwise. When the capture leaves no
            // bitmap, the sink receives null instead of a frame.
            WebViewSnapshot.captureBitmap(source.mWebView, reusable!!)
            if (reusable.value == null) {
                publishDataDeliver.deliverBitmap(null)
                return
            }

            if (source.primaryHolder == null) source.primaryHolder = ObjectHolder<Any>()
            if (source.secondaryHolder == null) source.secondaryHolder = ObjectHolder<Any>()

            // The provider is asked on every frame, so a new measured size or orientation applies
            // from the next frame.
            val initialWidth = source.mResolutionProvider.getResolution().width
            val initialHeight = source.mResolutionProvider.getResolution().height
            publishDataDeliver.deliverBitmap(reusable.value, initialWidth, initialHeight,
                source.primaryHolder, source.secondaryHolder)
        }
    }


    override fun deliverFrame(
        publishDataDeliver: BitmapSink,
        reusable: ObjectHolder<Bitmap>
    ) {
        MainThreadHandler.getHandler().post {
            deliverPreviewFrame(this, reusable, publishDataDeliver)
        }

    }

    override fun release() {
        Logger6.log(TAG, "recycle")
        this.primaryHolder = null
        // A later delivery recreates the holders, since deliverPreviewFrame creates them whenever
        // they are null.
        this.secondaryHolder = null
    }


}
