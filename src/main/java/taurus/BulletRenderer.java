/*
 * Marks a bullet node's text with one MarkDownBulletSpan over its whole length. The span is built
 * from the scheme's text color, the indent given by the caller and the TextView it draws in.
 */
package taurus;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.mdrender.style.MarkDownBulletSpan;

public class BulletRenderer extends SpanRenderer<BulletNode> {
    private final int indent;
    private final TextView textView;

    public BulletRenderer(BulletNode node, int indent, TextView textView, ColorScheme colors) {
        super(node, colors);
        this.indent = indent;
        this.textView = textView;
    }

    @Override
    protected SpannableStringBuilder applyStyle(SpannableStringBuilder rendered) {
        // The first argument is fixed at 0 for every bullet.
        MarkDownBulletSpan span = new MarkDownBulletSpan(0, getColors().getTextColor(), indent, textView);
        rendered.setSpan(span,
                0, rendered.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return rendered;
    }
}
