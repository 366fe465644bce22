/*
 * A rectangular recall tile whose whole content comes from the inflated layout; it adds no
 * behavior of its own.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import taurus.ResourceIds4;

public class TeleVideoRectRecallView extends RelativeLayout {

    public TeleVideoRectRecallView(Context context) {
        this(context, null);
    }

    public TeleVideoRectRecallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceIds4.LayoutRes.teleconf_video_rect_recall_view, this, true);
    }
}
