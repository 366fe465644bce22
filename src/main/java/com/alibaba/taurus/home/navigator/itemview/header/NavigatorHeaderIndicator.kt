/*
 * Draws a small filled triangle, centred in the view's padded area, that serves as an
 * expand/collapse arrow. Its size and color come from XML attributes; the size defaults are 12 by
 * 8, passed through DensityUtil2.dip2px. setProgress clamps the progress, may swap the color, then
 * invalidates. Each onDraw recomputes the centre, stores it for getCenterX and getCenterY, and
 * reports it to the OnPositionChangeListener, so listeners hear about every redraw and not only
 * real moves.
 */
package com.alibaba.taurus.home.navigator.itemview.header

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.alibaba.taurus.R
import taurus.DensityUtil2

class NavigatorHeaderIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defInt: Int = 0) : View(context, attrs, defInt) {

    private var lineColor = Color.BLACK
    private var linePaint: Paint? = null
    private var linePath: Path? = Path()
    private var arrowWidth = 0
    private var arrowHeight = 0

    /**
     * setProgress keeps this in 0..1; only the exact value 1 changes what onDraw draws.
     */
    private var progress = 0f

    interface OnPositionChangeListener {
        fun onPositionChange(width: Int, height: Int, centerX: Int, centerY: Int)
    }

    private var onPositionChangeListener: OnPositionChangeListener? = null

    /**
     * Both return the centre from the most recent onDraw, so they read 0 until the view has been
     * drawn once.
     */
    fun getCenterX() = centerX

    fun getCenterY() = centerY

    private var centerX = 0

    private var centerY = 0

    init {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // The TypedArray is recycled right after the three values are read; any attribute left out
        // keeps Color.BLACK or the dip2px default.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.NavigatorHeaderIndicator)
        lineColor = ta.getColor(R.styleable.NavigatorHeaderIndicator_arrow_color, lineColor)
        arrowWidth = ta.getDimensionPixelSize(R.styleable.NavigatorHeaderIndicator_arrow_width, DensityUtil2.dip2px(context, DEFAULT_ARROW_WIDTH.toFloat()))
        arrowHeight = ta.getDimensionPixelSize(R.styleable.NavigatorHeaderIndicator_arrow_height, DensityUtil2.dip2px(context, DEFAULT_ARROW_HEIGHT.toFloat()))
        ta.recycle()

        linePaint = Paint()
        linePaint!!.isAntiAlias = true
        linePaint!!.color = lineColor
        linePaint!!.style = Paint.Style.FILL
        linePaint!!.strokeWidth = DensityUtil2.dip2px(context, 3f).toFloat()
        // Rounds the triangle's corners with a radius of 10 canvas units; with the FILL style the
        // arrow is drawn as a solid shape.
        val cornerPathEffect = CornerPathEffect(10F)
        linePaint!!.pathEffect = cornerPathEffect
    }

    /**
     * With no arguments this keeps the current progress and color and only redraws.
     * backgroundColor is a color resource id, resolved through resources, not a color value. For
     * example, 1.3 is stored as 1 and -0.2 as 0.
     */
    fun setProgress(progress: Float = this.progress, backgroundColor: Int? = null) {
        if (backgroundColor != null) {
            this.lineColor = context.resources.getColor(backgroundColor)
            linePaint!!.color = this.lineColor
        }
        this.progress = progress
        if (this.progress > 1) {
            this.progress = 1f
        }

        if (this.progress < 0) {
            this.progress = 0f
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // For example, with height 40, paddingTop 4 and paddingBottom 0, contentHeight is 36 and
        // centerY is 36 / 2 + 4 = 22.
        val contentHeight = height - paddingTop - paddingBottom
        val contentWidth = width - paddingLeft - paddingRight
        val centerY = contentHeight / 2f + paddingTop
        val centerX = contentWidth / 2f + paddingLeft
        this.centerX = centerX.toInt()
        this.centerY = centerY.toInt()
        linePath!!.reset()
        // arrow points up until fully expanded, then points down
        if (progress != 1f) {
            // arrowWidth / 2 and arrowHeight / 2 are integer divisions. An odd height such as 9
            // gives 4 on each side, so the drawn triangle is 8 tall.
            linePath!!.moveTo(centerX, centerY - arrowHeight / 2)
            linePath!!.lineTo(centerX - arrowWidth / 2, centerY + arrowHeight / 2)
            linePath!!.lineTo(centerX + arrowWidth / 2, centerY + arrowHeight / 2)
            linePath!!.lineTo(centerX, centerY - arrowHeight / 2)
        } else {
            linePath!!.moveTo(centerX, centerY + arrowHeight / 2)
            linePath!!.lineTo(centerX - arrowWidth / 2, centerY - arrowHeight / 2)
            linePath!!.lineTo(centerX + arrowWidth / 2, centerY - arrowHeight / 2)
            linePath!!.lineTo(centerX, centerY + arrowHeight / 2)
        }
        canvas.drawPath(linePath!!, linePaint!!)
        // This runs on every draw with the raw view size and the truncated centre, so any work in
        // the listener repeats once per frame.
        onPositionChangeListener?.onPositionChange(width, height, this.centerX, this.centerY)
    }

    fun getOnPositionChangeListener() = onPositionChangeListener

    fun setOnPositionChangeListener(listener: OnPositionChangeListener?) {
        onPositionChangeListener = listener
    }

    companion object {
        const val DEFAULT_ARROW_WIDTH = 12
        const val DEFAULT_ARROW_HEIGHT = 8
    }

    /**
     * On a plain View, findViewById can match only this view's own id, so the cache can hold at
     * most this view under that id.
     */
    private val cachedViews = mutableMapOf<Int, View>()

    fun findCachedView(viewId: Int): View? {
        var view = cachedViews[viewId]
        if (view == null) {
            view = findViewById(viewId)
            view?.let {
                cachedViews[viewId] = view
            }
        }
        return view
    }

    fun clearCachedViews() {
        cachedViews.clear()
    }

}
