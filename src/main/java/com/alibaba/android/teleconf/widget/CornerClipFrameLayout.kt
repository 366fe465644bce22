/*
 * Frame layout that clips its children to a rounded rectangle covering the whole view.
 * cornerRadiusPx holds x/y radius pairs in the layout Path.addRoundRect expects, and null turns
 * clipping off. onSizeChanged keeps the cached rect equal to the view bounds, and dispatchDraw
 * builds a fresh path from it on every frame before the children draw.
 */
package com.alibaba.android.teleconf.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

class CornerClipFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val rect: RectF by lazy { RectF() }

    /** size为8，分别对应左上、右上、右下、左下的四个圆角半径（单位：px），如果为null则不圆角展示 */
    var cornerRadiusPx: FloatArray? = null
        set(value) {
            field = value
            // Invalidating makes the new radii take effect on the next frame.
            invalidate()
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) {
            rect.set(0f, 0f, w.toFloat(), h.toFloat())
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        cornerRadiusPx?.let {
            // The anti-aliasing draw filter is set only when clipping is active.
            canvas.drawFilter = PaintFlagsDrawFilter(
                Paint.ANTI_ALIAS_FLAG,
                Paint.ANTI_ALIAS_FLAG
            )
            val path = Path().apply {
                addRoundRect(
                    rect,
                    it,
                    Path.Direction.CW
                )
            }
            canvas.clipPath(path)
        }
        // Children draw after the clip, so only the area inside the rounded rect shows; the
        // layout's own background is drawn before dispatchDraw and is not clipped.
        super.dispatchDraw(canvas)
    }
}
