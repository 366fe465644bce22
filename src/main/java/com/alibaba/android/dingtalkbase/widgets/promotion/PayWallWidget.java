/*
 * The small paid-edition tag shown on pages where an organization can upgrade (for example "Pro"
 * with a "Trial" badge). It shows a text and, optionally, a state badge with its own background
 * drawable; what to show and when is decided by PayWallWidgetController and its presenter.
 * LoadCallback reports whether loading the paywall data ended with something to show; a Listener
 * is a LoadCallback that callers of the paywall contract pass in.
 */
package com.alibaba.android.dingtalkbase.widgets.promotion;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayWallWidget extends LinearLayout {

    public interface LoadCallback {
        /** Loading ended; loaded tells whether the widget has something to show. */
        void onResult(boolean loaded);

        void onError(String reason);
    }

    public interface Listener extends LoadCallback {
    }

    private final TextView textView;
    private final TextView stateView;

    public PayWallWidget(Context context) {
        this(context, null);
    }

    public PayWallWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayWallWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setSingleLine(true);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stateView = new TextView(context);
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        stateView.setTextColor(Color.WHITE);
        stateView.setSingleLine(true);
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics()));
        stateView.setPadding(padding, 0, padding, 0);
        LayoutParams stateParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        stateParams.leftMargin = padding;
        stateView.setVisibility(View.GONE);
        addView(stateView, stateParams);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setState(CharSequence state) {
        stateView.setText(state);
    }

    public void showState(boolean show) {
        stateView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Background of the state badge: a drawable resource id (PayWallStatus.TagModel.stateBackground);
     * 0 keeps the current background.
     */
    public void setStateBackground(int resId) {
        if (resId == 0) {
            return;
        }
        stateView.setBackgroundResource(resId);
    }

    public TextView getTextView() {
        return textView;
    }

    public TextView getStateView() {
        return stateView;
    }
}
