/*
 * Rewrites the URL spans in a TextView's text as PrivacyLinkSpan links with a chosen color and
 * optional underline. It also makes the links clickable and sets a transparent press highlight.
 */
package taurus;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 * 样式操作
 */
public class LinkStyler {

    /**
     * 有链接的 TextView 改变链接颜色、把点击态变为透明
     *
     * @param tv    The Object of TextView.
     * @param color 链接颜色
     */
    public static void applyLinkColor(TextView tv, int color) {
        // 无下划线
        applyLinkStyle(tv, color, false);
    }

    /**
     * 有链接的 TextView 改变链接颜色、点击态变为透明、是否需要下划线
     *
     * @param tv        The Object of TextView.
     * @param color     链接颜色
     * @param underline 隐私协议是否需要下划线
     */
    public static void applyLinkStyle(TextView tv, int color, boolean underline) {
        tv.setHighlightColor(tv.getContext().getResources().getColor(android.R.color.transparent));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence sp = tv.getText();
        // Non-spannable text, and text without any URLSpan, are left as they are, although the
        // highlight color and movement method have already been set.
        if (sp instanceof Spannable) {
            int end = sp.length();
            Spannable spannable = (Spannable) tv.getText();
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
            if (urlSpans.length == 0) {
                return;
            }
            SpannableStringBuilder s = new SpannableStringBuilder(sp);
            // Removes every span from the copy, not only the URL spans, so other styling on the
            // text is dropped. Start and end positions are read from the original spannable, which
            // still holds them.
            s.clearSpans(); //should clear old spans
            for (URLSpan urlSpan : urlSpans) {
                ClickableSpan c = new PrivacyLinkSpan(tv.getContext(), urlSpan.getURL(), underline);
                s.setSpan(c, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                s.setSpan(span, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Replaces the view's text with the rewritten copy, which holds no URLSpan, so a
            // second call on the same view returns early.
            tv.setText(s);
        }
    }
}
