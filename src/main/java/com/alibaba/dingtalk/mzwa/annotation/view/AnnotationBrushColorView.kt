/*
 * Draws a rounded-rectangle color swatch for picking an annotation brush color: a shape filled in
 * the chosen color, with a white outline drawn over it. Setting color repaints the view. Selecting
 * it thickens both strokes from 1dp to 2dp and changes how far the shape is inset from the view
 * edges. All three constructors apply the same paint setup.
 */
package com.alibaba.dingtalk.mzwa.annotation.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import taurus.ActivityUtils
import taurus.AppResource

class AnnotationBrushColorView : View {
    private val cornerRadius = ActivityUtils.dp2px(context, 4f).toFloat()
    private val rect = RectF()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokeWidth = ActivityUtils.dp2px(context, 1f).toFloat()
    private val selectedStrokeWidth = ActivityUtils.dp2px(context, 2f).toFloat()
    /**
     * Backing value for color. It starts at 0 until the setter stores a value and copies it into
     * fillPaint.
     */
    private var _color: Int = 0
    constructor(context: Context): super(context) {
        fillPaint.style = Paint.Style.FILL_AND_STROKE
        fillPaint.strokeWidth = strokeWidth
        strokePaint.color = ContextCompat.getColor(context, AppResource.color.ui_common_white1_color)
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        fillPaint.style = Paint.Style.FILL_AND_STROKE
        fillPaint.strokeWidth = strokeWidth
        strokePaint.color = ContextCompat.getColor(context, AppResource.color.ui_common_white1_color)
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        fillPaint.style = Paint.Style.FILL_AND_STROKE
        fillPaint.strokeWidth = strokeWidth
        strokePaint.color = ContextCompat.getColor(context, AppResource.color.ui_common_white1_color)
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = strokeWidth
    }

    var color: Int
        get() {
            return _color
        }
        set(value) {
            _color = value
            fillPaint.color = _color
            invalidate()
        }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        val newStrokeWidth = if (selected) selectedStrokeWidth else strokeWidth
        fillPaint.strokeWidth = newStrokeWidth
        strokePaint.strokeWidth = newStrokeWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas ?: return;

        // Inset the rectangle so the stroke stays inside the view bounds
        val newStrokeWidth = if (isSelected) {
            // At 3x density the selected inset is 6 / 2 = 3px and the unselected inset is 6 + 3 /
            // 2 = 7.5px, so an unselected swatch is drawn smaller within the same bounds.
            selectedStrokeWidth / 2
        } else {
            selectedStrokeWidth + strokeWidth / 2
        }

        setRectInset(rect, newStrokeWidth)
        // The fill is drawn first so the white outline lands on top of its edge.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint)
    }

    /**
     * The rectangle is rebuilt from the current width and height on every draw, so a size change
     * needs no extra bookkeeping. The same inset applies on all four sides.
     */
    private  fun setRectInset(target: RectF, inset: Float) {
        target.left = inset
        target.top = inset
        target.bottom = height - inset
        target.right = width - inset
    }
}
