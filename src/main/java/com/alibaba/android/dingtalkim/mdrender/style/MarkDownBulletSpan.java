/*
 * The bullet of a Markdown list item: a filled dot drawn in the leading margin, indented by the
 * list's nesting level. The dot's size follows the text size of the TextView the span is shown in,
 * and gapWidth is the space between the dot and the text.
 */
package com.alibaba.android.dingtalkim.mdrender.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.widget.TextView;

public class MarkDownBulletSpan implements LeadingMarginSpan {

    private final int gapWidth;
    private final int color;
    private final int indent;
    private final float radius;

    /**
     * @param gapWidth space between dot and text in pixels; 0 uses the dot's diameter
     * @param color    colour of the dot
     * @param indent   margin before the dot in pixels (deeper lists pass more)
     * @param textView the view that shows the text, used to size the dot
     */
    public MarkDownBulletSpan(int gapWidth, int color, int indent, TextView textView) {
        float textSize = textView != null ? textView.getTextSize() : 40f;
        this.radius = Math.max(2f, textSize / 8f);
        this.gapWidth = gapWidth > 0 ? gapWidth : Math.round(radius * 2);
        this.color = color;
        this.indent = Math.max(0, indent);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return indent + Math.round(radius * 2) + gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
            CharSequence text, int start, int end, boolean first, Layout layout) {
        if (!(text instanceof Spanned) || ((Spanned) text).getSpanStart(this) != start) {
            return;
        }
        Paint.Style oldStyle = p.getStyle();
        int oldColor = p.getColor();
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        float cy = (top + bottom) / 2f;
        if (layout != null) {
            int line = layout.getLineForOffset(start);
            cy = (layout.getLineTop(line) + layout.getLineBaseline(line)) / 2f + radius / 2f;
        }
        float cx = x + dir * (indent + radius);
        c.drawCircle(cx, cy, radius, p);
        p.setColor(oldColor);
        p.setStyle(oldStyle);
    }
}
