/*
 * A link in rendered markdown: drawn in the link color without underline; a tap hands its address
 * and link id to the LinkActionListener.
 */
package com.alibaba.android.dingtalkim.mdrender.style;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import taurus.LinkHelper;

public class LinkSpan extends ClickableSpan {

    private final String url;
    private final int color;
    private final long linkId;
    private final LinkHelper.LinkActionListener listener;

    public LinkSpan(String url, int color, long linkId, LinkHelper.LinkActionListener listener) {
        this.url = url;
        this.color = color;
        this.linkId = linkId;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onLinkClick(url, linkId);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
