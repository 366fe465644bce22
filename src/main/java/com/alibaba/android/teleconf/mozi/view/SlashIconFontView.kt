/*
 * Icon-font text view that can draw a diagonal slash over its icon. The slash shows either
 * unconditionally through show/hide, or only while the view is selected when showSlashSelected is
 * set. The constructor applies the XML attributes over the field defaults and builds the paint
 * once. onDraw then draws the slash after the text whenever shouldShowSlash holds.
 */
package com.alibaba.android.teleconf.mozi.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import taurus.ActivityUtils
import taurus.AppResources9
import taurus.Dimens
import taurus.StringResolver

open class SlashIconFontView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : IconFontTextView(context, attrs, defStyleAttr) {
    private var slashLengthDiff: Float = ActivityUtils.dp2px(context, 9.2f).toFloat() //斜线起始与结束点在其在这个View坐标中对应的纵坐标差值

    private var slashOffset: Float = Dimens.defaultSlashOffset.toFloat() //斜线起始与结束点的横坐标的偏移值
    private var slashColor: Int = StringResolver.getColor(AppResources9.UiColors.ui_common_red1_color)
    private var showSlash: Boolean = false //表示自己是否要画斜线
    private var showSlashSelected: Boolean = false //表明是不是选中态下才画斜线
    private var slashPaint: Paint? = null

    /**
     * This applies at the next redraw, because unlike show and hide it does not invalidate.
     */
    fun setShowSlashSelected(show: Boolean) {
        showSlashSelected = show
    }

    fun show() {
        showSlash = true
        invalidate()
    }

    fun hide() {
        showSlash = false
        invalidate()
    }

    fun shouldShowSlash(): Boolean {
        return showSlash || (isSelected && showSlashSelected)
    }


    init {
        val arr = context.obtainStyledAttributes(attrs, AppResources9.Styleables.SlashIconFontView)
        showSlash = arr.getBoolean(AppResources9.Styleables.SlashIconFontView_show_slash, false)
        showSlashSelected = arr.getBoolean(AppResources9.Styleables.SlashIconFontView_show_slash_selected, false)
        slashColor = arr.getColor(AppResources9.Styleables.SlashIconFontView_slash_color, StringResolver.getColor(AppResources9.UiColors.ui_common_red1_color))
        // These attribute values replace the initialisers above; the paint below captures the
        // resulting slashColor once.
        slashOffset = arr.getDimension(AppResources9.Styleables.SlashIconFontView_slash_offset, -Dimens.defaultSlashOffset.toFloat())
        arr.recycle()

        slashPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = slashColor
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (shouldShowSlash()) {
            slashPaint?.run {
                // The stroke width follows the current text size, so 40px text gives a 4px slash.
                strokeWidth = this@SlashIconFontView.textSize / 10
                val x = width / 2f - slashLengthDiff //表示线的起止点横坐标和纵坐标
                // The slash runs from bottom-left to top-right; with width and height 40, x=11 and
                // offset 0, it goes from (11,29) to (29,11).
                canvas.drawLine(x, height - x - slashOffset, width - x - slashOffset, x, this)
            }
        }
    }

    /**
     * Not invalidated here; the new value is used on the next draw.
     */
    fun setSlashLengthDiff(value: Float) {
        slashLengthDiff = value
    }
}
