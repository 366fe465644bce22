/*
 * Applies a color given by the caller to a node's whole text with a normal-size, normal-weight
 * FontSpan. Also holds patterns that recognise opening and closing font tags.
 */
package taurus;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.alibaba.android.dingtalkim.mdrender.style.FontSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorRenderer extends SpanRenderer<MdNode> {

    /**
     * Matches a whole opening tag such as <font color="#FF0000">. The tag needs whitespace and
     * then a color attribute, whose value may be quoted and is any number of # signs followed by
     * one to eight letters or digits; group 7 captures that value.
     */
    private static final String FONT_COLOR_REGEX = "^(<font)[^>]*(\\s)(color)(\\s*)=(\\s*)(\"{0,1})(#*[0-9a-zA-Z]{1,8})(\"{0,1})[^>]*>$";
    private static final Pattern FONT_COLOR_PATTERN = Pattern.compile(FONT_COLOR_REGEX, Pattern.CASE_INSENSITIVE);
    public static final Matcher fontColorMatcher = FONT_COLOR_PATTERN.matcher("");

    private static final String FONT_END_REGEX = "^</font>$";
    private static final Pattern FONT_END_PATTERN = Pattern.compile(FONT_END_REGEX, Pattern.CASE_INSENSITIVE);
    public static final Matcher fontEndMatcher = FONT_END_PATTERN.matcher("");

    public static final int FONT_LEVEL_COUNT = 7;

    private final int color;
    public ColorRenderer(MdNode node, int color, ColorScheme colors) {
        super(node, colors);
        this.color = color;
    }

    @Override
    protected SpannableStringBuilder applyStyle(SpannableStringBuilder rendered) {
        rendered.setSpan(new FontSpan(normalScale, Typeface.NORMAL, color),
                0, rendered.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return rendered;
    }
}
