/*
 * Holds an I420 frame buffer with its width and height, built only through the factory, which
 * converts a bitmap with BitmapUtil2.getI420WithBorder. Both factory methods first round odd
 * dimensions down to even, because I420 chroma planes are subsampled by two in each direction. The
 * buffer variant passes caller-held ARGB and YUV holders on to the conversion.
 */
package taurus

import android.graphics.Bitmap
import owt.base.utils.ObjectHolder

class EncodedFrame private constructor(val data: ByteArray, val width: Int, val height: Int) {

    companion object Factory {

        fun fromBitmap(bitmap: Bitmap, width: Int, height: Int): EncodedFrame {
            val realWidth = width.toEven()
            val realHeight = height.toEven()

            val encodeFrame = BitmapUtil2.scaleAndPadToYuv(bitmap, realWidth, realHeight, ObjectHolder(), ObjectHolder())

            return EncodedFrame(encodeFrame, realWidth, realHeight)
        }

        fun fromBitmapWithBuffers(bitmap: Bitmap, width: Int, height: Int, argbBuffer: ObjectHolder<Any>, yuvBuffer: ObjectHolder<Any>): EncodedFrame {
            val realWidth = width.toEven()
            val realHeight = height.toEven()

            val encodeFrame = BitmapUtil2.scaleAndPadToYuv(bitmap, realWidth, realHeight, argbBuffer, yuvBuffer)

            return EncodedFrame(encodeFrame, realWidth, realHeight)
        }


        /**
         * Example: 641 becomes 640 and 480 stays 480; -3 becomes -4 because -3 % 2 is -1.
         */
        private fun Int.toEven() : Int {
            return if (this % 2 != 0) {
                this - 1
            } else {
                this
            }
        }

    }
}
