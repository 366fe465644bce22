/*
 * The view a DXWidget hands out: a frame that shows the root view of the widget's current
 * DinamicX template, replacing the one it showed before.
 */
package com.alibaba.taurus.dx;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DXWidgetView extends FrameLayout {

    public DXWidgetView(Context context) {
        super(context);
    }

    public void setRootView(View rootView) {
        removeAllViews();
        if (rootView == null) {
            return;
        }
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
