/*
 * Guide animation container that only inflates its layout into itself; the three constructors
 * chain down to the one doing the inflation, and it has no state or logic of its own.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import taurus.ResourceIds4;

// 在指导中显示的动画
public class ConfVideoAnimView extends RelativeLayout {
    public ConfVideoAnimView(Context context) {
        this(context, null);
    }

    public ConfVideoAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConfVideoAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ResourceIds4.layout.layout_conf_video_guide_anim_view, this, true);
    }
}
