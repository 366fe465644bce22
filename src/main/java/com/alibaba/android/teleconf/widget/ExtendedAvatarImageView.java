/*
 * The enlarged avatar of the phone-conference action panel: an AvatarImageView whose placeholder
 * name size is given in sp, and which shows the member's call state (full strength once connected,
 * dimmed while being called or off the call).
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import taurus.CallStatus;

public class ExtendedAvatarImageView extends AvatarImageView {

    public ExtendedAvatarImageView(Context context) {
        super(context);
    }

    public ExtendedAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedAvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Size of the placeholder name in sp. */
    public void setTextSize(float sizeSp) {
        setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                getResources().getDisplayMetrics()));
    }

    /** A CallStatus state: STATE_CONNECTED shows the avatar at full strength, other states dimmed. */
    public void setStatus(int state) {
        setAlpha(state == CallStatus.STATE_CONNECTED ? 1.0f : 0.5f);
    }
}
