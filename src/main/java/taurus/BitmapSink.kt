/*
 * Callback that receives a captured bitmap, its size and optional ARGB and YUV buffer holders.
 */
package taurus

import android.graphics.Bitmap
import owt.base.utils.ObjectHolder

interface BitmapSink {

    fun deliverBitmap(bitmap: Bitmap?, width: Int = 0, height: Int = 0, int2ByteBuffers: ObjectHolder<Any>? = null, yuvBuffers: ObjectHolder<Any>? = null)
}
