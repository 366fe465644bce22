/*
 * Builds the header strip behind the navigator arrow: a white top edge with a raised bump in the
 * middle and a soft shadow above it. It inflates an indicator and a tip view and keeps the tip
 * vertically aligned with the indicator's centre. After each indicator draw, the indicator's
 * position listener drives the tip's top margin. A single post after inflation also sets the tip's
 * top padding from that centre. onDraw passes the same outline through drawBorder twice: first
 * filled, then stroked with the shadow paint.
 */
package com.alibaba.taurus.home.navigator.itemview.header

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.taurus.R
import taurus.DensityUtil2

class NavigatorHeaderIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Distance from the top padding edge down to the outline's flat part; the bump rises above
     * that line.
     */
    private var tipTopOffset = DensityUtil2.dip2px(context, 29f)
    private var tipWidth = DensityUtil2.dip2px(context, 60f)
    private var tipPadding = DensityUtil2.dip2px(context,15f)
    private val linePaint: Paint
    private val edgePaint: Paint
    private val topBorderLinePaint: Paint
    private val borderPath = Path()
    /**
     * Radius of the outline's two top corners. It also decides where the flat edge runs, at top -
     * arcRadius.
     */
    private var arcRadius = DensityUtil2.dip2px(context,4f)
    lateinit var indicator: NavigatorHeaderIndicator
    lateinit var tip: View

    private var progress = 1f

    private fun createPaint(style: Paint.Style, color: Int): Paint {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = context.resources.getColor(color)
        paint.style = style
        return paint
    }

    init {
        initViews(context)
        topBorderLinePaint = createPaint(Paint.Style.FILL, R.color.taurusColorWhite)
        edgePaint = createPaint(Paint.Style.STROKE, R.color.taurusColorWhite)
        // Hardware acceleration supports shadow layers on path drawing only on newer API levels,
        // so the whole view is put into a software layer to let the edge shadow render.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // A layout without a background skips onDraw unless told it draws, and the outline is drawn
        // there.
        setWillNotDraw(false)
        // The negative dy lifts the shadow up by dip2px(1), so it shows above the white edge;
        // #40000000 is black at about one quarter alpha.
        edgePaint.setShadowLayer(
            DensityUtil2.dip2px(context,2F).toFloat(),
            0F,
            -DensityUtil2.dip2px(context,1F).toFloat(),
            Color.parseColor("#40000000")
        )

        linePaint = createPaint(Paint.Style.FILL, R.color.taurus_standard_color_black)
        linePaint.strokeWidth = 15F
        linePaint.strokeCap = Paint.Cap.ROUND
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.content_navigator_header_indicator_view, this)
        indicator = findViewById<NavigatorHeaderIndicator>(R.id.indicator)!!
        tip = findViewById<View>(R.id.tip)!!
        indicator.setOnPositionChangeListener(object : NavigatorHeaderIndicator.OnPositionChangeListener {
            override fun onPositionChange(width: Int, height: Int, centerX: Int, centerY: Int) {
                Log.d(
                    TAG,
                    "onPositionChange, width=$width, height=$height, centerX=$centerX, centerY=$centerY"
                )

                // keep the tip vertically centered on the indicator
                tip.post {
                    // The cast assumes the tip's parent gives it RelativeLayout.LayoutParams.
                    // Posting waits until the tip is measured, so tip.height is real: a centerY of
                    // 20 with a 16-high tip gives topMargin 12. Reassigning layoutParams requests
                    // a layout, and this repeats on every indicator draw.
                    val layoutParams = tip.layoutParams as LayoutParams
                    layoutParams.topMargin = centerY - tip.height / 2
                    tip.layoutParams = layoutParams
                }
            }
        })
        tip.visibility = View.VISIBLE
        // Runs once after the first layout pass. It pushes the tip's content down through padding,
        // apart from the margin that the listener keeps updating.
        indicator.post {
            tip.setPadding(
                tip.paddingLeft,
                indicator.getCenterY() - tip.height / 2,
                tip.paddingRight,
                tip.paddingBottom
            )
        }
    }

    /**
     * Clamps to 0..1 before storing, so 1.5 becomes 1 and -0.3 becomes 0, then requests a redraw.
     */
    fun setProgress(progress: Float) {
        var pageProgress = progress
        if (progress > 1) {
            pageProgress = 1f
        } else if (progress < 0) {
            pageProgress = 0f
        }
        this.progress = pageProgress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The fill is drawn first and the stroked edge with its shadow second, so the white fill
        // does not cover the shadowed outline.
        drawBorder(topBorderLinePaint, borderPath, canvas)
        drawBorder(edgePaint, borderPath, canvas, false)
    }

    // top outline with rounded corners and a bump in the middle; filled down to the bottom when isFill is set
    private fun drawBorder(paint: Paint, path: Path, canvas: Canvas, isFill: Boolean = true) {
        path.reset()
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        val top = paddingTop.toFloat() + tipTopOffset

        // This quarter arc, from 180 degrees sweeping 90, starts at (left, top) and ends at (left
        // + arcRadius, top - arcRadius), rounding the top-left corner.
        path.arcTo(
            RectF(
                left,
                top - arcRadius,
                left + arcRadius * 2,
                top + arcRadius
            ),
            180f,
            90f
        )
        // The bump is centred on the canvas width, while the straight edges use the view width and
        // padding.
        val centerX = canvas.width / 2f
        // The flat edge runs at top - arcRadius until dip2px(36) left of centre, where the bump
        // begins.
        path.lineTo(centerX -DensityUtil2.dip2px(context,36f).toFloat(), top - arcRadius)

        // This quad eases from the flat edge into a rise of dip2px(5.5) at 24 left of centre; the
        // quad after the cubic mirrors it on the right.
        path.quadTo(
            centerX -DensityUtil2.dip2px(context,28f),
            top - arcRadius,
            centerX -DensityUtil2.dip2px(context,24f),
            top - arcRadius -DensityUtil2.dip2px(context,5.5f)
        )
        // The control points sit 20 above the edge and the ends sit 5.5 above it, so the crest at
        // the midpoint is about 0.25·5.5 + 0.75·20 ≈ 16.4 above the flat edge, in dip2px units.
        path.cubicTo(
            centerX -DensityUtil2.dip2px(context,13f),
            top - arcRadius -DensityUtil2.dip2px(context,20f),
            centerX +DensityUtil2.dip2px(context, 13f),
            top - arcRadius -DensityUtil2.dip2px(context,20f),
            centerX +DensityUtil2.dip2px(context, 24f),
            top - arcRadius -DensityUtil2.dip2px(context, 5.5f)
        )
        path.quadTo(
            centerX +DensityUtil2.dip2px(context, 28f),
            top - arcRadius,
            centerX +DensityUtil2.dip2px(context, 36f),
            top - arcRadius
        )

        // The right corner is laid out from width, not right. Starting at 270 degrees, it runs
        // from (width - arcRadius, top - arcRadius) down to (width, top).
        path.lineTo((width - arcRadius).toFloat(), top - arcRadius)
        path.arcTo(
            RectF(
                (width - arcRadius * 2).toFloat(),
                top - arcRadius,
                width.toFloat(),
                top + arcRadius
            ),
            270f,
            90f
        )
        // Without fill the path stays open, so the stroke and its shadow trace only the top
        // outline. With fill, the path drops down the right side to bottom, crosses to the left,
        // and climbs back to the flat edge.
        if (isFill) {
            path.lineTo(right, bottom.toFloat())
            path.lineTo(left, bottom.toFloat())
            path.lineTo(left, top - arcRadius)
        }
        canvas.drawPath(path, paint)
    }

    /**
     * Hits stay cached until clearCachedViews is called; misses are searched again on every call.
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

    companion object {
        private const val TAG = "NavigatorHeaderIndicatorView"
    }

}
