/*
 * Base of the pull-to-refresh loading layouts: a centred row of a small progress bar and a hint
 * text. setState records the new state and shows the progress bar only while REFRESHING and the
 * hint that the subclass gives for the state (none hides the row's text); show hides or shows the
 * whole row.
 */
package com.alibaba.taurus.uikit.widget.pullrefresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    private final LinearLayout container;
    private final ProgressBar progressBar;
    private final TextView hintView;
    private State curState = State.NONE;

    public LoadingLayout(Context context) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        container.addView(progressBar);
        hintView = new TextView(context);
        hintView.setPadding(padding / 2, 0, 0, 0);
        container.addView(hintView);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setState(State.RESET);
    }

    /** The hint shown in the given state; null shows none. */
    protected abstract CharSequence getHintText(State state);

    @Override
    public void setState(State state) {
        if (curState == state) {
            return;
        }
        curState = state;
        progressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
        CharSequence hint = getHintText(state);
        hintView.setText(hint);
        hintView.setVisibility(hint == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public State getState() {
        return curState;
    }

    @Override
    public int getContentSize() {
        return container.getHeight() > 0 ? container.getHeight() : container.getMeasuredHeight();
    }

    /** Shows or hides the loading row (the layout itself stays in place). */
    public void show(boolean show) {
        container.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
