/*
 * Styles a heading node by choosing a size, weight and color from its level, 1 to 6, and wrapping
 * the whole text in one FontSpan. Levels 1 to 3 are bold in the text color, level 4 is normal
 * weight in the text color, level 5 uses the accent color and level 6 the subtle color, and the
 * size factor shrinks at each level.
 */
package taurus;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.alibaba.android.dingtalkim.mdrender.style.FontSpan;

import java.util.List;

public class HeadingRenderer extends SpanRenderer<HeadingNode> {
    public HeadingRenderer(HeadingNode node, ColorScheme colors) {
        super(node, colors);
    }

    @Override
    protected SpannableStringBuilder applyStyle(SpannableStringBuilder rendered) {
        int level = content.getLevel();
        // A level outside 1 to 6 leaves the text without a heading span. The builder returned by
        // each format method is not kept, because the span is set on rendered itself.
        switch (level) {
            case 1:
                formatHeading1(rendered);
                break;
            case 2:
                formatHeading2(rendered);
                break;
            case 3:
                formatHeading3(rendered);
                break;
            case 4:
                formatHeading4(rendered);
                break;
            case 5:
                formatHeading5(rendered);
                break;
            case 6:
                formatHeading6(rendered);
                break;
            default:
                break;
        }
        return rendered;
    }

    private SpannableStringBuilder createSpan(CharSequence text, float textSize, int textColor) {
        return createSpan(text, textSize, textColor, false);
    }

    private SpannableStringBuilder createSpan(CharSequence text, float textSize, int textColor, boolean isBold) {
        // SpannableStringBuilder.valueOf returns its argument when that argument is already a
        // SpannableStringBuilder, so the spans below go onto the caller's text and not onto a
        // copy.
        SpannableStringBuilder result = SpannableStringBuilder.valueOf(text);

        // FontSpans already inside the heading, such as bold or color, are lifted first and set
        // again after the heading span, so they keep their own styling.
        List<SpanRange<FontSpan>> existedSpans = extractSpans(result);

        FontSpan span = new FontSpan(textSize, (isBold ? Typeface.BOLD : Typeface.NORMAL), textColor);
        result.setSpan(span, 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        applySpans(result, span, existedSpans);

        return result;
    }

    private SpannableStringBuilder formatHeading1(CharSequence text) {
        return createSpan(text, headingScale1, getColors().getTextColor(), true);
    }

    private SpannableStringBuilder formatHeading2(CharSequence text) {
        return createSpan(text, headingScale2, getColors().getTextColor(), true);
    }

    private SpannableStringBuilder formatHeading3(CharSequence text) {
        return createSpan(text, headingScale3, getColors().getTextColor(), true);
    }

    private SpannableStringBuilder formatHeading4(CharSequence text) {
        return createSpan(text, headingScale4, getColors().getTextColor());
    }

    private SpannableStringBuilder formatHeading5(CharSequence text) {
        return createSpan(text, headingScale5, getColors().getAccentColor());
    }

    private SpannableStringBuilder formatHeading6(CharSequence text) {
        return createSpan(text, headingScale6, getColors().getSubtleColor());
    }
}
