package taurus

import android.graphics.Bitmap
import owt.base.utils.ObjectHolder

/**
 * The source of exported frame data
 */
abstract class FrameSource(protected val mResolutionProvider: ResolutionProvider) {

    /**
     * The function that call when the publisher requests the next frame.
     *
     * @param sink callback that respond when the frame frame ready.
     */
    abstract fun deliverFrame(sink: BitmapSink, pixelBallast: ObjectHolder<Bitmap>)


    /**
     * the function that call when the publisher don't need more frames
     */
    abstract fun release()
}
