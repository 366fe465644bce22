/*
 * A picture-and-text dialog that introduces something new or warns before an action: one or more
 * pages (each a Bundle with an image "resource", a "title" and a "content"), a positive button, an
 * optional negative button (shown once it has text) and a close mark in the corner.
 */
package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

public class DDUpgradeDialog extends Dialog {

    private final LinearLayout mPagesContainer;
    private final Button mPositiveButton;
    private final Button mNegativeButton;
    private final TextView mCloseView;

    public DDUpgradeDialog(Context context) {
        super(context);
        int padding = dp(16);

        FrameLayout root = new FrameLayout(context);
        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(padding, padding, padding, padding);
        body.setBackgroundColor(0xFFFFFFFF);
        root.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(context);
        mPagesContainer = new LinearLayout(context);
        mPagesContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mPagesContainer);
        body.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mPositiveButton = new Button(context);
        mPositiveButton.setOnClickListener(dismissListener());
        body.addView(mPositiveButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mNegativeButton = new Button(context);
        mNegativeButton.setVisibility(View.GONE);
        mNegativeButton.setOnClickListener(dismissListener());
        body.addView(mNegativeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mCloseView = new TextView(context);
        mCloseView.setText("\u00d7");
        mCloseView.setTextSize(22);
        mCloseView.setPadding(padding, dp(4), padding, dp(4));
        mCloseView.setOnClickListener(dismissListener());
        root.addView(mCloseView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        setContentView(root);
    }

    private View.OnClickListener dismissListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the pages one under another, each with its image, title and content.
     */
    public void setPages(List<Bundle> pages) {
        mPagesContainer.removeAllViews();
        if (pages == null) {
            return;
        }
        Context context = getContext();
        for (Bundle page : pages) {
            if (page == null) {
                continue;
            }
            int resource = page.getInt("resource", 0);
            if (resource != 0) {
                ImageView image = new ImageView(context);
                image.setImageResource(resource);
                image.setAdjustViewBounds(true);
                mPagesContainer.addView(image);
            }
            TextView title = new TextView(context);
            title.setText(page.getString("title"));
            title.setTextSize(18);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            mPagesContainer.addView(title);
            TextView content = new TextView(context);
            content.setText(page.getString("content"));
            content.setTextSize(14);
            content.setPadding(0, dp(8), 0, dp(16));
            mPagesContainer.addView(content);
        }
    }

    public void setPositiveText(CharSequence text) {
        mPositiveButton.setText(text);
    }

    public void setPositiveClickListener(View.OnClickListener listener) {
        mPositiveButton.setOnClickListener(listener);
    }

    public void setNegativeText(CharSequence text) {
        mNegativeButton.setText(text);
        mNegativeButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        mNegativeButton.setOnClickListener(listener);
    }

    public void setCloseClickListener(View.OnClickListener listener) {
        mCloseView.setOnClickListener(listener);
    }
}
