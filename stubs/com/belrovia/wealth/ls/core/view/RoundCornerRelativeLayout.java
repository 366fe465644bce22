/*
 * Stand-in for the wealth card container's rounded layout (com.belrovia): a RelativeLayout that
 * clips its children to rounded corners of the given radius in pixels.
 */
package com.belrovia.wealth.ls.core.view;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

public class RoundCornerRelativeLayout extends RelativeLayout {
    private float radius;

    public RoundCornerRelativeLayout(Context context) {
        super(context);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateOutline();
    }
}
