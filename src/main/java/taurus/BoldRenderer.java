/*
 * Styles a bold node by first lifting the FontSpans already on the text, then covering the whole
 * text with a bold FontSpan at normal size in the scheme's text color. The lifted spans are set
 * again afterwards, so nested styling such as italic or color is kept.
 */
package taurus;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.alibaba.android.dingtalkim.mdrender.style.FontSpan;

import java.util.List;

public class BoldRenderer extends SpanRenderer<BoldNode> {
    public BoldRenderer(BoldNode node, ColorScheme colors) {
        super(node, colors);
    }

    @Override
    protected SpannableStringBuilder applyStyle(SpannableStringBuilder spannableStringBuilder) {
        List<SpanRange<FontSpan>> existedSpans = extractSpans(spannableStringBuilder);

        FontSpan span = new FontSpan(normalScale, Typeface.BOLD, getColors().getTextColor());
        spannableStringBuilder.setSpan(span, 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        applySpans(spannableStringBuilder, span, existedSpans);

        return spannableStringBuilder;
    }
}
