/*
 * Draws a circular preview of an annotation brush size: a circle filled in the brush color,
 * outlined in white and centred in the view. Callers set a logical size and a pixel diameter
 * together and set the color separately. Selecting the view widens the outline from 1dp to 2dp.
 */
package com.alibaba.dingtalk.mzwa.annotation.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import taurus.ActivityUtils
import taurus.AppResource

class AnnotationBrushSizeView : View {
    private var radius = 0f
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokeWidthNormal = ActivityUtils.dp2px(context, 1f).toFloat()
    private val strokeWidthSelected = ActivityUtils.dp2px(context, 2f).toFloat()
    /**
     * Logical size reported back to callers. It plays no part in drawing, which uses radius only.
     */
    var brushSize = 0
        private set

    constructor(context: Context) : super(context) {
        fillPaint.style = Paint.Style.FILL_AND_STROKE
        strokePaint.style = Paint.Style.STROKE
        strokePaint.color = ContextCompat.getColor(context, AppResource.color.ui_common_white1_color)
        strokePaint.strokeWidth = strokeWidthNormal
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        fillPaint.style = Paint.Style.FILL_AND_STROKE
        strokePaint.style = Paint.Style.STROKE
        strokePaint.color = ContextCompat.getColor(context, AppResource.color.ui_common_white1_color)
        strokePaint.strokeWidth = strokeWidthNormal
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        fillPaint.style = Paint.Style.FILL_AND_STROKE
        strokePaint.style = Paint.Style.STROKE
        strokePaint.color = ContextCompat.getColor(context, AppResource.color.ui_common_white1_color)
        strokePaint.strokeWidth = strokeWidthNormal
    }

    fun setBrushDimensions(size: Int, diameter: Int) {
        brushSize = size
        // Integer division happens before the conversion to float, so an odd diameter loses half a
        // pixel: 25 gives a radius of 12.
        radius = (diameter / 2).toFloat()
        invalidate()
    }

    fun setColor(color: Int) {
        fillPaint.color = color
        invalidate()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        strokePaint.strokeWidth = if (isSelected) strokeWidthSelected else strokeWidthNormal
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas ?: return;
        val centerX = width.toFloat() / 2.0f
        val centerY = height.toFloat() / 2.0f
        // A selected circle grows by half the outline width and an unselected one shrinks by it.
        // With radius 12 and a 3px normal or 6px selected stroke, that gives 15 versus 10.5.
        val drawRadius = if (isSelected) {
            radius + strokePaint.strokeWidth / 2
        } else {
            radius - strokePaint.strokeWidth / 2
        }
        // The fill is drawn before the outline so the white ring covers the edge of the fill.
        canvas.drawCircle(centerX, centerY, drawRadius, fillPaint)
        canvas.drawCircle(centerX, centerY, drawRadius, strokePaint)
    }
}
