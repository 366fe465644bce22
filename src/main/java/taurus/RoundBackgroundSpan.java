/*
 * Draws the covered text on a rounded rectangle in backgroundColor, using textColor for the
 * glyphs, in place of the normal drawing for that range.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 自定义的背景圆角 Span
 *
 */
public class RoundBackgroundSpan extends ReplacementSpan {
    private int backgroundColor;
    private int textColor;

    public RoundBackgroundSpan(int aBackgroundColor, int aTextColor) {
        backgroundColor = aBackgroundColor;
        textColor = aTextColor;
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The reported width is the measured text plus 8dp, and this is the horizontal space the
        // layout reserves for the span.
        return (int) paint.measureText(text, start, end) + ActivityUtils.dp2px(null, 8f);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the rest of the line, so its color is saved here and restored
        // at the end. Without that, text after the span would draw in textColor.
        int color = paint.getColor();

        paint.setColor(backgroundColor);
        RectF rect = new RectF(x, top, getSize(paint, text, start, end, null) + x, bottom);
        canvas.drawRoundRect(rect, ActivityUtils.dp2px(null, 4f), ActivityUtils.dp2px(null, 4f), paint);

        paint.setColor(textColor);
        // Text starts 4dp right of x so it sits inside the rectangle's left padding.
        canvas.drawText(text, start, end, x + ActivityUtils.dp2px(null, 4f), y, paint);

        paint.setColor(color);
    }
}
