/*
 * The placeholder a mini widget shows while its card is loading: a small spinner centred in the
 * widget's frame.
 */
package com.alibaba.lightapp.runtime.miniwidget.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import taurus.ActivityUtils;

public class MiniWidgetLoadingView extends FrameLayout {

    public MiniWidgetLoadingView(Context context) {
        super(context);
        ProgressBar progressBar = new ProgressBar(context);
        int size = ActivityUtils.dipToPx(context, 32);
        int padding = ActivityUtils.dipToPx(context, 16);
        setPadding(0, padding, 0, padding);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
    }
}
