/*
 * The font of a piece of rendered markdown text: its size (in pixels), style (Typeface.NORMAL,
 * BOLD, ITALIC, BOLD_ITALIC) and color, applied together as one span.
 */
package com.alibaba.android.dingtalkim.mdrender.style;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class FontSpan extends MetricAffectingSpan {

    private final float textSize;
    private final int style;
    private final int color;

    public FontSpan(float textSize, int style, int color) {
        this.textSize = textSize;
        this.style = style;
        this.color = color;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getStyle() {
        return style;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
        paint.setColor(color);
    }

    private void apply(TextPaint paint) {
        if (textSize > 0) {
            paint.setTextSize(textSize);
        }
        Typeface old = paint.getTypeface();
        Typeface typeface = old == null ? Typeface.defaultFromStyle(style) : Typeface.create(old, style);
        paint.setTypeface(typeface);
        // A font without the asked style gets it drawn: fake bold and a skew for italic.
        int missing = style & ~typeface.getStyle();
        paint.setFakeBoldText((missing & Typeface.BOLD) != 0);
        paint.setTextSkewX((missing & Typeface.ITALIC) != 0 ? -0.25f : 0f);
    }
}
