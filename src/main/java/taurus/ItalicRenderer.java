/*
 * Styles an italic node by wrapping its whole text in one italic FontSpan at normal size in the
 * scheme's text color. Any FontSpans already on the text are lifted first and set again
 * afterwards, so nested styling such as bold or color keeps its own look inside the italic run.
 */
package taurus;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.alibaba.android.dingtalkim.mdrender.style.FontSpan;

import java.util.List;

public class ItalicRenderer extends SpanRenderer<ItalicNode> {
    public ItalicRenderer(ItalicNode node, ColorScheme colors) {
        super(node, colors);
    }

    @Override
    protected SpannableStringBuilder applyStyle(SpannableStringBuilder spannableStringBuilder) {
        List<SpanRange<FontSpan>> existedSpans = extractSpans(spannableStringBuilder);

        FontSpan span = new FontSpan(normalScale, Typeface.ITALIC, getColors().getTextColor());
        spannableStringBuilder.setSpan(span, 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        applySpans(spannableStringBuilder, span, existedSpans);

        return spannableStringBuilder;
    }
}
