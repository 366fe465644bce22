/*
 * The tip under the global search results ("no more"): shown while the "all" tab is selected and
 * holds results, and hidden while the soft keyboard takes the lower part of the page it is
 * attached to.
 */
package com.alibaba.taurus.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import taurus.R;

public class SearchTipBottomView extends TextView {
    private boolean hasResult;
    private boolean firstTabSelected = true;
    private boolean keyboardShown;

    public SearchTipBottomView(Context context) {
        this(context, null);
    }

    public SearchTipBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.list_footer_no_more);
        update();
    }

    /** Follows the keyboard over the page's root view. */
    public void attach(Activity activity, View rootView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            rootView.getWindowVisibleDisplayFrame(visible);
            int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
            boolean shown = screenHeight - visible.bottom > screenHeight / 4;
            if (shown != keyboardShown) {
                keyboardShown = shown;
                update();
            }
        });
    }

    public void setHasResult(boolean hasResult) {
        this.hasResult = hasResult;
        update();
    }

    public void setFirstTabSelected(boolean firstTabSelected) {
        this.firstTabSelected = firstTabSelected;
        update();
    }

    private void update() {
        setVisibility(hasResult && firstTabSelected && !keyboardShown ? VISIBLE : GONE);
    }
}
