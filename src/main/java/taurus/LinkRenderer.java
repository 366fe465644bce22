/*
 * Makes a link node's whole text clickable with a LinkSpan that carries the node's URL, the
 * scheme's link color, the caller's link id and the listener.
 */
package taurus;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.mdrender.style.LinkSpan;

public class LinkRenderer extends SpanRenderer<LinkNode> {
    private final LinkHelper.LinkActionListener listener;
    private final long linkId;

    public LinkRenderer(LinkNode node, long linkId, LinkHelper.LinkActionListener listener, ColorScheme colors) {
        super(node, colors);
        this.linkId = linkId;
        this.listener = listener;
    }

    @Override
    protected SpannableStringBuilder applyStyle(SpannableStringBuilder rendered) {
        // A null or empty URL leaves the text without a span, so it shows as plain text with
        // nothing to click.
        if (!TextUtils.isEmpty(content.getUrl())) {
            rendered.setSpan(new LinkSpan(content.getUrl(), getColors().getLinkColor(), linkId, listener),
                    0, rendered.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return rendered;
    }
}
