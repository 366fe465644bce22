/*
 * A clickable span that keeps the paint's link colour but turns the underline off; its own click
 * handler does nothing.
 */
package taurus;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/***
 * 确保不再带下划线的ClickableSpan
 */
class PlainLinkSpan extends ClickableSpan {

    public PlainLinkSpan() {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {

    }
}
