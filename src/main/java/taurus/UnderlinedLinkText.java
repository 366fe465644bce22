/*
 * Holds a text (the localized details message by default) as a SpannableString, underlined and
 * tinted with a given color across its full length; bind stores a context and text on the
 * instance.
 */
package taurus;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

public class UnderlinedLinkText extends SpannableString {

    /**
     * Resolved when the class is first loaded, so AppContextHolder must already hold a context by
     * then.
     */
    public static final String DEFAULT_DETAILS_TEXT = AppContextHolder.getInstance().getContext().getString(AppResources.string.details_msg);

    private Context context;

    private String text;

    public static class ClickableLink extends ClickableSpan {

        private UnderlinedLinkText owner;
        private Context context;
        private String linkText = null;

        public ClickableLink(UnderlinedLinkText underlinedLinkText) {

        }

        @Override
        public void onClick(View view) {

        }
    }

    public UnderlinedLinkText(int color) {
        this(DEFAULT_DETAILS_TEXT, color);
    }

    public UnderlinedLinkText(String text, int color) {
        // The single-argument constructor passes DEFAULT_DETAILS_TEXT here.
        super(text);
        applySpans(color);
    }

    private void applySpans(int color) {
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // INCLUSIVE_EXCLUSIVE lets the underline cover text inserted at its start. The color span,
        // set EXCLUSIVE_EXCLUSIVE, does not grow at either end.
        setSpan(underlineSpan, 0, length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        try {
            setSpan(foregroundColorSpan, 0, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bind(Context context, String text) {
        this.context = context;
        this.text = text;
    }

}
