/*
 * Records finger movement as one growing path and draws it as a round-joined stroke, red and 20px
 * wide until the setters change it. Each touch-down starts a new subpath without clearing earlier
 * ones, so strokes build up until clearPath resets everything.
 */
package com.alibaba.dingtalk.mzwa.annotation.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import taurus.TraceUtil

class AnnotationGestureDetectView : View {
    private val paint = Paint()
    private val path = Path()

    companion object {
        private const val TAG = "AnnotationGestureDetectView"
        private fun logMessage(s: String) {
            TraceUtil.log(TAG, s)
        }
    }

    constructor(context: Context): super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        paint.isAntiAlias = true
        paint.strokeWidth = 20f
        paint.color = Color.RED
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
    }

    /**
     * There is a single paint, so a new width or color applies to the whole path, including
     * strokes already drawn.
     */
    public fun setStrokeWidth(strokeWidth : Float) {
        logMessage("setStrokeWidth $strokeWidth")
        paint.strokeWidth = strokeWidth
        invalidate()
    }

    public fun setStrokeColor(color: Int) {
        logMessage("setStrokeColor $color")
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }

    /**
     * Empties the path so the next touch-down starts on a blank view.
     */
    public fun clearPath() {
        path.reset()
        invalidate()
    }

    /**
     * Only down and move events extend the path. Other actions, and a null event, still trigger a
     * redraw.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            path.moveTo(event.x, event.y)
        } else if (event?.action == MotionEvent.ACTION_MOVE) {
            path.lineTo(event.x, event.y)
        }
        invalidate()
        return super.onTouchEvent(event) || event?.action == MotionEvent.ACTION_DOWN
    }
}
