/*
 * Root layout of the conference menu dialog. It tells its listener when the screen orientation
 * changes, so the pad dialog, which is placed against its anchor, can dismiss itself.
 */
package com.alibaba.android.teleconf.mozi.panel.menu.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MenuLinearLayout extends LinearLayout {

    public interface OrientationChangedListener {
        void onOrientationChanged();
    }

    private OrientationChangedListener orientationChangedListener;
    private int lastOrientation;

    public MenuLinearLayout(Context context) {
        this(context, null);
    }

    public MenuLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastOrientation = context.getResources().getConfiguration().orientation;
    }

    public void setOrientationChangedListener(OrientationChangedListener listener) {
        orientationChangedListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != lastOrientation) {
            lastOrientation = newConfig.orientation;
            if (orientationChangedListener != null) {
                orientationChangedListener.onOrientationChanged();
            }
        }
    }
}
