/*
 * A replacement span that draws its text in textColor over a rounded rectangle of bgColor. It
 * measures the text with the given Paint, adds horizontal padding, and restores the paint colour
 * afterwards.
 */
package com.alibaba.lightapp.runtime.dinamicx;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import taurus.ActivityUtils;

public class RoundBackGroundColorSpan extends ReplacementSpan {

    private int bgColor;

    private int textColor;

    public RoundBackGroundColorSpan(int bgColor, int textColor) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width reserved in layout is the text width plus 8dp.
        return (int) paint.measureText(text, start, end) + ActivityUtils.dp2px(null, 8.0F);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        paint.setColor(bgColor);
        RectF rect = new RectF(x, top,
                (int) paint.measureText(text, start, end) + ActivityUtils.dp2px(null, 8.0F) + x,
                bottom
                );
        //绘制圆角矩形
        canvas.drawRoundRect(rect, ActivityUtils.dp2px(null, 4.0F), ActivityUtils.dp2px(null, 4.0F), paint);
        paint.setColor(textColor);
        // The text is drawn 4dp in from x on the line's baseline y.
        canvas.drawText(text, start, end, x + ActivityUtils.dp2px(null, 4.0F), y , paint);
        // Restores the colour so later text drawn with this shared Paint is not tinted.
        paint.setColor(oldColor);

    }

}
