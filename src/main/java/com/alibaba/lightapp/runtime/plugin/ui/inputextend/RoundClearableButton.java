/*
 * A rounded chip of the input bar's extension panel (ExtendClearButtonsPanel): an optional icon (image URL, media
 * id or icon-font name), a text, and, when the item asks for it, a clear mark with its own click listener.
 */
package com.alibaba.lightapp.runtime.plugin.ui.inputextend;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.lightapp.runtime.util.UriUtils;

import taurus.ActivityUtils;
import taurus.IconDrawable;

public class RoundClearableButton extends LinearLayout {
    private static final int TEXT_COLOR = 0xFF171A1D;
    private static final int CLEAR_COLOR = 0xFF858E99;

    /** What one chip shows; built by ExtendClearButtonsPanel from the page's JSON. */
    public static class ButtonItem {
        public String iconUrl;
        public String iconName;
        public String iconMediaId;
        public String text;
        public boolean showClear;
    }

    private final ImageView mIconView;
    private final TextView mTextView;
    private final TextView mClearView;

    public RoundClearableButton(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ActivityUtils.dp(context, 8);
        setPadding(padding, ActivityUtils.dp(context, 4), padding, ActivityUtils.dp(context, 4));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF2F2F6);
        background.setCornerRadius(ActivityUtils.dp(context, 14));
        setBackground(background);

        int iconSize = ActivityUtils.dp(context, 16);
        mIconView = new ImageView(context);
        addView(mIconView, new LayoutParams(iconSize, iconSize));
        mTextView = new TextView(context);
        mTextView.setTextColor(TEXT_COLOR);
        mTextView.setSingleLine(true);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = ActivityUtils.dp(context, 4);
        addView(mTextView, textParams);
        mClearView = new TextView(context);
        mClearView.setText("\u00D7");
        mClearView.setTextColor(CLEAR_COLOR);
        LayoutParams clearParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clearParams.leftMargin = ActivityUtils.dp(context, 6);
        addView(mClearView, clearParams);
    }

    public void bindData(ButtonItem item) {
        if (item == null) {
            return;
        }
        mTextView.setText(item.text);
        mClearView.setVisibility(item.showClear ? View.VISIBLE : View.GONE);
        bindIcon(item);
    }

    /** Called when the clear mark is tapped (a tap on the rest of the chip goes to the chip's click listener). */
    public void setOnClearListener(OnClickListener listener) {
        mClearView.setOnClickListener(listener);
    }

    private void bindIcon(ButtonItem item) {
        String url = item.iconUrl;
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(item.iconMediaId)) {
            url = UriUtils.mediaIdtoUrl(item.iconMediaId);
        }
        if (!TextUtils.isEmpty(url)) {
            mIconView.setVisibility(View.VISIBLE);
            ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(mIconView, url, null);
            return;
        }
        int glyphId = TextUtils.isEmpty(item.iconName) ? 0
                : getResources().getIdentifier(item.iconName, "string", getContext().getPackageName());
        if (glyphId != 0) {
            mIconView.setVisibility(View.VISIBLE);
            mIconView.setImageDrawable(new IconDrawable(getResources().getString(glyphId), TEXT_COLOR));
        } else {
            mIconView.setVisibility(View.GONE);
        }
    }
}
