/*
 * A seek bar that draws its current progress as a number above the thumb. onMeasure adds the
 * height of a digit plus a 4 dp gap. onDraw shifts the bar down by half that space and draws the
 * label, centred on the thumb, in the room above.
 */
package com.alibaba.android.teleconf.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import taurus.AppResources9.Styleable
import taurus.BackgroundTaskFactory

class TextHintSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    private val textPaint: Paint
    private val textBounds = Rect()
    private val hintGap: Int = BackgroundTaskFactory.dpToPx(getContext(), 4f)

    init {
        val typedArray = context.obtainStyledAttributes(attrs, Styleable.TextHintSeekBar)

        TextPaint().apply {
            isAntiAlias = true
            color = typedArray.getColor(Styleable.TextHintSeekBar_hintTextColor, Color.WHITE)
            // The default of 12 is in pixels, not scaled units.
            textSize = typedArray.getDimensionPixelSize(Styleable.TextHintSeekBar_hintTextSize, 12).toFloat()
            textAlign = Paint.Align.CENTER
            textPaint = this
        }

        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The height of "0" stands in for the height of any digit, so the measured height does not
        // change with progress.
        textPaint.getTextBounds("0", 0, 1, textBounds)
        setMeasuredDimension(
            measuredWidth,
            measuredHeight + textBounds.height() + hintGap
        )
    }

    public override fun onDraw(canvas: Canvas) {
        // Half of the extra height, so the bar sits lower and the label above it fits.
        val seekbarContentOffsetY = (textBounds.height() + hintGap) / 2f

        val checkpoint = canvas.save()
        canvas.translate(0f, seekbarContentOffsetY)
        super.onDraw(canvas)
        canvas.restoreToCount(checkpoint)

        val hint = "${progress}"
        // textBounds now holds the hint's bounds, which the next onDraw also uses for its offset.
        textPaint.getTextBounds(hint, 0, hint.length, textBounds)

        // Thumb bounds are relative to the padded track, so paddingLeft is added. The baseline at
        // the text height puts the label at the top edge.
        val x = thumb.bounds.left + thumb.bounds.width() / 2f + paddingLeft
        val y = textBounds.height().toFloat()

        canvas.drawText(hint, x, y, textPaint)
    }

}
