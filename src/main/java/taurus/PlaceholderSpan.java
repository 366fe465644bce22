/*
 * A replacement span that reserves a fixed blank width, Dimens.PLACEHOLDER_WIDTH, over its text
 * range and draws nothing there.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * 占位符
 */
public class PlaceholderSpan extends ReplacementSpan {
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The font metrics are left unchanged, so the line height comes from the surrounding text.
        return Dimens.PLACEHOLDER_WIDTH;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

    }
}
