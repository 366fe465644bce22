/*
 * A line-height span that pads each line's font metrics so its top-to-bottom height reaches a
 * fixed value. The padding is split evenly above and below, and a line that is already taller is
 * never shrunk.
 */
package taurus;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

/**
 * 核心：通过严格固定每个行间距的值占位 实现行间距严格固定
 */
public class FixedLineHeightSpan implements LineHeightSpan {
    private final int height;

    public FixedLineHeightSpan(int height) {
        this.height = height;
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fountMetricsInt) {
        int textHeight = fountMetricsInt.bottom - fountMetricsInt.top;
        // Metrics with no height are left alone.
        if (textHeight <= 0) {
            return;
        }
        // 上下各补一半的差值
        int addition = (height - textHeight) / 2;
        if (addition > 0) {
            fountMetricsInt.top = fountMetricsInt.top - addition;
            fountMetricsInt.ascent = fountMetricsInt.ascent - addition;
            fountMetricsInt.bottom = fountMetricsInt.bottom + addition;
            fountMetricsInt.descent = fountMetricsInt.descent + addition;
        }
    }
}
