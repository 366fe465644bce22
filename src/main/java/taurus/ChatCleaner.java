/*
 * Renders the text of chat rows (links made clickable) and keeps what it rendered, keyed by the
 * render mode and the text, so a row scrolled back into view is not rendered again. Chat pages
 * measure the width their text may take with calcContentWidth. clean empties the rendered texts;
 * the IM start-up calls it whenever an activity is destroyed.
 */
package taurus;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.collection.LruCache;

import com.alibaba.wukong.im.Message;

public final class ChatCleaner {

    private static final LruCache<String, Spannable> RENDERED = new LruCache<>(100);

    private ChatCleaner() {
    }

    /** The width in pixels that a chat row's text may take: the screen less marginDp and the padding. */
    public static float calcContentWidth(TextView textView, float marginDp) {
        int screenWidth = textView.getResources().getDisplayMetrics().widthPixels;
        return screenWidth - DensityUtil2.toPx(textView.getContext(), marginDp)
                - textView.getPaddingLeft() - textView.getPaddingRight();
    }

    public static void renderText(Activity activity, Message message, TextView textView, String text, float width,
                                  boolean leadingBlank, int nodeMode) {
        if (textView == null || TextUtils.isEmpty(text)) {
            return;
        }
        String key = nodeMode + "_" + text;
        Spannable rendered = RENDERED.get(key);
        if (rendered == null) {
            rendered = new SpannableString(text);
            Linkify.addLinks(rendered, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
            RENDERED.put(key, rendered);
        }
        if (width > 0) {
            textView.setMaxWidth((int) width);
        }
        textView.setText(rendered);
        textView.setMovementMethod(LinkMovementHolder.getInstance());
    }

    public static void clean() {
        RENDERED.evictAll();
    }
}
