/*
 * The placeholder a list shows when it has nothing to show: by default a "tap to try again" line,
 * or the content view the page sets (setEmptyContentView). Tapping it runs the reset listener,
 * with which pages load again.
 */
package com.alibaba.dinggov.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import taurus.R;

public class TaurusEmptyView extends FrameLayout {

    private OnClickListener resetClickListener;

    public TaurusEmptyView(Context context) {
        this(context, null);
    }

    public TaurusEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView reset = new TextView(context);
        reset.setGravity(Gravity.CENTER);
        reset.setText(R.string.empty_view_reset);
        addView(reset, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            if (resetClickListener != null) {
                resetClickListener.onClick(v);
            }
        });
    }

    public void setOnResetClickListener(OnClickListener listener) {
        resetClickListener = listener;
    }

    /** Shows the given view in place of the current content. */
    public void setEmptyContentView(View content) {
        removeAllViews();
        if (content != null) {
            addView(content);
        }
    }
}
