/*
 * Clickable span that opens its URL in PrivacyAgreementDetailActivity, using the Context it was
 * built with.
 */
package taurus;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.taurus.activity.PrivacyAgreementDetailActivity;

/**
 * ClickableSpan. 跳隐私协议中的链接
 */
public class PrivacyLinkSpan extends ClickableSpan {

    private String url;

    private boolean underlined = false; // show underline decoration

    private Context context;

    public PrivacyLinkSpan(Context context, String url, boolean underlined) {
        this.context = context;
        this.url = url;
        this.underlined = underlined;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Skips the superclass styling, so the span only sets the underline. The link color must
        // come from elsewhere, such as the ForegroundColorSpan added by LinkStyler.
        ds.setUnderlineText(underlined);
    }

    @Override
    public void onClick(View widget) {
        // A null or empty URL makes the click do nothing.
        if (!TextUtils.isEmpty(url)) {
            this.context.startActivity(PrivacyAgreementDetailActivity.createIntent(this.context, url));
        }
    }
}
