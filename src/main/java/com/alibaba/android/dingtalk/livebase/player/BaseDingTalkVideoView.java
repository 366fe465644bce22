/*
 * The base of the app's video player views (live replays and videos), which the live module
 * creates for a page (LiveInterface.createVideoView).
 */
package com.alibaba.android.dingtalk.livebase.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseDingTalkVideoView extends FrameLayout {

    public BaseDingTalkVideoView(Context context) {
        super(context);
    }

    public BaseDingTalkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
