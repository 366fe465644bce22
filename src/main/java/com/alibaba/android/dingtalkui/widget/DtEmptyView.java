/*
 * What a page shows when it has nothing to show or failed to load: a detail text and an optional
 * action button (such as "reload"). show and hide switch it on and off.
 */
package com.alibaba.android.dingtalkui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DtEmptyView extends LinearLayout {

    private final TextView mDetailText;
    private final Button mActionButton;

    public DtEmptyView(Context context) {
        this(context, null);
    }

    public DtEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mDetailText = new TextView(context);
        mDetailText.setGravity(Gravity.CENTER);
        mDetailText.setTextColor(0xFF888888);
        addView(mDetailText);
        mActionButton = new Button(context);
        mActionButton.setVisibility(GONE);
        addView(mActionButton);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setDetailText(CharSequence text) {
        mDetailText.setText(text);
    }

    /**
     * A null or empty text hides the button.
     */
    public void setActionButton(CharSequence text, View.OnClickListener listener) {
        mActionButton.setText(text);
        mActionButton.setOnClickListener(listener);
        mActionButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
