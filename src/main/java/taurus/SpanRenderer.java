/*
 * Base class for renderers that style the text of one markdown node with Android spans. A caller
 * stores the text with setRendered, and render then passes it to the subclass's applyStyle, which
 * edits it in place. A subclass can use extractSpans and applySpans to lift the FontSpans already
 * on the text, lay its own span over the whole range, and then set the lifted spans again.
 */
package taurus;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalkim.mdrender.style.FontSpan;

import java.util.ArrayList;
import java.util.List;

public abstract class SpanRenderer<T extends MdNode> implements RenderTarget2 {
    final T content;
    /**
     * Each heading size is the scaled 14-unit base times a fixed factor. With a base of 14, level
     * 1 comes to about 20.0 and level 6 to about 12.0.
     */
    static final float headingScale1 = ActivityUtils.scaledSize(null, 14f) * 1.43f;
    static final float headingScale2 = ActivityUtils.scaledSize(null, 14f) * 1.36f;
    static final float headingScale3 = ActivityUtils.scaledSize(null, 14f) * 1.29f;
    static final float headingScale4 = ActivityUtils.scaledSize(null, 14f) * 1.21f;
    static final float headingScale5 = ActivityUtils.scaledSize(null, 14f) * 1.07f;
    static final float headingScale6 = ActivityUtils.scaledSize(null, 14f) * 0.86f;
    static final float normalScale = ActivityUtils.scaledSize(null, 14f) * 1.0f;
    private ColorScheme colors;

    private SpannableStringBuilder rendered;

    /**
     * The constructor already supplies a default scheme, so this fallback only guarantees that the
     * getter never returns null.
     */
    ColorScheme getColors() {
        if (colors == null) {
            colors = new DefaultColorScheme();
        }

        return colors;
    }

    abstract protected SpannableStringBuilder applyStyle(SpannableStringBuilder rendered);

    @Override
    public final SpannableStringBuilder render() {
        // Nothing is styled until setRendered has stored text; without that text, or without a
        // node, render returns null.
        if (content == null || rendered == null) {
            return null;
        }

        return applyStyle(rendered);
    }

    @Override
    public SpannableStringBuilder getRendered() {
        return rendered;
    }

    @Override
    public void setRendered(SpannableStringBuilder rendered) {
        this.rendered = rendered;
    }

    // Re-applies previously extracted spans so they sit on top of the newly set span.
    void applySpans(SpannableStringBuilder rendered, FontSpan parentRawSpan, List<SpanRange<FontSpan>> spans) {
        // Ranges that no longer fit the text, such as a start past the end or an end beyond the
        // current length, are skipped instead of causing an exception.
        if (rendered == null || parentRawSpan == null || spans == null || spans.isEmpty()) {
            return;
        }

        int renderedLength = rendered.length();
        for (SpanRange<FontSpan> item : spans) {
            if (item == null || item.getSpan() == null) {
                continue;
            }

            int start = item.getStart();
            int end = item.getEnd();
            if (start < 0 || start > end || end > renderedLength) {
                continue;
            }

            rendered.setSpan(item.getSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // Removes existing FontSpans from the text and returns them with their ranges.
    List<SpanRange<FontSpan>> extractSpans(SpannableStringBuilder rendered) {
        // When the feature switch is off this returns null, so applySpans does nothing and the new
        // outer span simply covers any inner FontSpans.
        if (!FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_md_header_parse_with_color")) {
            return null;
        }

        if (rendered == null) {
            return null;
        }

        List<SpanRange<FontSpan>> resultSpans = null;
        FontSpan[] rawSpans = rendered.getSpans(0, rendered.length(), FontSpan.class);
        if (rawSpans != null && rawSpans.length > 0) {
            resultSpans = new ArrayList<SpanRange<FontSpan>>(rawSpans.length);

            // The array is walked from the end, so the list holds the spans in reverse getSpans
            // order, and applySpans sets them again in that order.
            for (int i = rawSpans.length - 1; i >= 0; i--) {
                FontSpan one = rawSpans[i];
                if (one == null) {
                    continue;
                }

                SpanRange<FontSpan> item = new SpanRange<>();
                item.setSpan(one);
                // Start and end are read before removeSpan, because a span that has been removed
                // reports -1 for both.
                item.setStart(rendered.getSpanStart(one));
                item.setEnd(rendered.getSpanEnd(one));
                resultSpans.add(item);
                rendered.removeSpan(one);
            }
        }

        return resultSpans;
    }

    SpanRenderer(T node, ColorScheme colors) {
        this.content = node;
        this.colors = colors;

        if (this.colors == null) {
            this.colors = new DefaultColorScheme();
        }
    }
}
