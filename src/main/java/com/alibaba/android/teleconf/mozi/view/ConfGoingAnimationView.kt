/*
 * Animates three rounded vertical bars whose heights bounce independently between 30% and 60% of
 * the view height. Each nextFrame call steps every bar's level and direction and then invalidates.
 * onDraw then turns the shared levels into corner points through updateBars and fills each bar as
 * a pill-shaped path. The animation advances only as often as an outside caller invokes nextFrame,
 * and reset restores the starting levels. The Path, Paint, RectF and BarShape objects are reused
 * on every frame.
 */
package com.alibaba.android.teleconf.mozi.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import taurus.AppResources4

class ConfGoingAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private var color: Int = context.resources.getColor(AppResources4.ColorIds.ui_common_blue1_color)
    private val path = Path()
    private val paint = Paint()
    private val arcRect = RectF()
    /**
     * Fraction of the height filled by each bar, which nextFrame keeps within 0.3..0.6.
     */
    private var levels = arrayOf(0.5f, 0.3f, 0.6f)
    /**
     * Step sign per bar: 1 grows the bar and -1 shrinks it.
     */
    private var directions = arrayOf(1,1,1)
    private val bars = arrayOf(BarShape(), BarShape(), BarShape())

    /**
     * Only stored here; setupPaint copies it into the paint on the next onDraw.
     */
    fun setColor(color: Int) {
        this.color = color
    }

    fun reset() {
        levels = arrayOf(0.5f, 0.3f, 0.6f)
        directions = arrayOf(-1, 1, 1)
    }

    fun nextFrame() {
        for(i in 0..2) {
            // The direction is settled before the step, so a bar at 0.6 moving up (next value
            // 0.6104 is out of range) flips to -1 and lands near 0.5896 instead of overshooting.
            directions[i] = nextDirection(levels[i], directions[i])
            levels[i] = advanceLevel(levels[i], directions[i])
        }
        invalidate()
    }

    // Reverses the direction once the next level would leave the 0.3..0.6 range
    private fun nextDirection(lv: Float, dir: Int): Int {
        val v = advanceLevel(lv, dir)
        if(v > 0.6f || v < 0.3f) {
            return -dir
        }
        return dir
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        setupPaint()
        updateBars().forEach {
            drawBar(canvas, it)
        }
    }

    private fun updateBars(): Array<BarShape> {
        // The width is split into eighths, so the bars span 0..2/8, 3/8..5/8 and 6/8..8/8 with
        // one-eighth gaps; a level of 0.5 on a 100px-high view puts the bar top at y=50.
        val wUnit: Float = width * 2f / 8
        val wRs: Float = width * 3f / 8
        val wRr: Float = width * 5f / 8
        val wLs: Float = width * 6f / 8
        val wLr: Float = width.toFloat()

        val h: Float = height.toFloat()
        val hRs = height * (1 - levels[0])
        val hRr: Float = height * (1 - levels[1])
        val hLs: Float = height * (1 - levels[2])

        bars[0].setPoints(0f, h, 0f, hRs, wUnit, hRs, wUnit, h)
        bars[1].setPoints(wRs, h, wRs, hRr, wRr, hRr, wRr, h)
        bars[2].setPoints(wLs, h, wLs, hLs, wLr, hLs, wLr, h)
        return bars
    }

    private fun setupPaint() {
        paint.color = color
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
    }

    private fun drawBar(canvas: Canvas?, bar: BarShape) {
        path.reset()
        // r is half the bar width, so both ends are semicircles; a view 80px wide gives 20px bars
        // and r=10.
        val r = (bar.x4 - bar.x1) / 2
        path.moveTo(bar.x1, bar.y1 - r)
        path.lineTo(bar.x2, bar.y2 + r)

        arcRect.set(bar.x2, bar.y2, bar.x3, bar.y2 + 2 * r)
        // Sweeping 180 degrees from 180 traces the top cap from left to right, and the later sweep
        // from 0 traces the bottom cap back, so the pill spans exactly y2..y1.
        path.arcTo(arcRect, 180f, 180f)

        path.lineTo(bar.x4, bar.y4 - r)
        arcRect.set(bar.x1, bar.y1 - 2 * r, bar.x4, bar.y4)
        path.arcTo(arcRect, 0f, 180f)
        path.close()
        canvas?.drawPath(path, paint)
    }

    private fun advanceLevel(lv: Float, dir: Int): Float {
        return lv + dir * 0.010416667f
    }

    class BarShape {
        var x1: Float = 0f
        var y1: Float = 0f
        var x2: Float = 0f
        var y2: Float = 0f
        var x3: Float = 0f
        var y3: Float = 0f
        var x4: Float = 0f
        var y4: Float = 0f
        fun setPoints(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float, x4: Float, y4: Float) {
            this.x1 = x1
            this.y1 = y1
            this.x2 = x2
            this.y2 = y2
            this.x3 = x3
            this.y3 = y3
            this.x4 = x4
            this.y4 = y4
        }
    }
}
