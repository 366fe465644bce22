/*
 * A confirmation dialog with a large message: the message (and whether to print it in a big font)
 * comes in a Bundle ("content", "bigFont"), below it sit a negative and a positive button, and a
 * close control in the corner. Each of the three gets its own click listener; a control without a
 * text (the buttons) is hidden. The listeners decide whether to dismiss the dialog.
 */
package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DDBigTextDialog extends Dialog {

    public static final String KEY_CONTENT = "content";
    public static final String KEY_BIG_FONT = "bigFont";

    private final TextView contentView;
    private final TextView positiveView;
    private final TextView negativeView;
    private final TextView closeView;

    public DDBigTextDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(24);

        FrameLayout root = new FrameLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(12));
        root.setBackground(background);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, padding, padding, dp(16));
        contentView = new TextView(context);
        contentView.setTextColor(0xFF171A1D);
        column.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, dp(20), 0, 0);
        negativeView = button(context, 0xFF747677);
        positiveView = button(context, 0xFF0089FF);
        buttons.addView(negativeView);
        buttons.addView(positiveView);
        column.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(column);

        closeView = new TextView(context);
        closeView.setText("\u00D7");
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        closeView.setTextColor(0xFF747677);
        closeView.setPadding(dp(12), dp(4), dp(12), dp(4));
        closeView.setVisibility(View.GONE);
        root.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private TextView button(Context context, int color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(color);
        view.setPadding(dp(16), dp(8), dp(16), dp(8));
        view.setVisibility(View.GONE);
        return view;
    }

    /** Reads "content" (the message) and "bigFont" (24sp instead of 17sp) from the bundle. */
    public void setContent(Bundle bundle) {
        if (bundle == null) {
            contentView.setText(null);
            return;
        }
        contentView.setText(bundle.getString(KEY_CONTENT));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, bundle.getBoolean(KEY_BIG_FONT, false) ? 24 : 17);
    }

    public void setPositiveText(CharSequence text) {
        positiveView.setText(text);
        positiveView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setNegativeText(CharSequence text) {
        negativeView.setText(text);
        negativeView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setPositiveClickListener(View.OnClickListener listener) {
        positiveView.setOnClickListener(listener);
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        negativeView.setOnClickListener(listener);
    }

    /** Shows the close control in the corner and lets listener handle taps on it. */
    public void setCloseClickListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
        closeView.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics()));
    }
}
