/*
 * A round avatar tile with a nickname and an optional state label. Both setters catch any
 * exception and log it under TAG, so a failure only leaves the views partly updated.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import taurus.Logger6;
import taurus.ResourceIds4;

public class TeleVideoAvatarView extends RelativeLayout {

    public static final String TAG = "TeleVideoAvatarView";

    private TextView nickView;
    private AvatarImageView avatarView;
    private TextView stateView;

    public TeleVideoAvatarView(Context context) {
        this(context, null);
    }

    public TeleVideoAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceIds4.LayoutRes.teleconf_video_avatar_view, this, true);

        nickView = (TextView) findViewById(ResourceIds4.IdRes.user_nick);
        avatarView = (AvatarImageView) findViewById(ResourceIds4.IdRes.user_avatar);
        stateView = (TextView) findViewById(ResourceIds4.IdRes.user_state);
    }

    /**
     * Always hides the state label. Unlike setUserInfoWithState, it does not change the avatar's
     * visibility.
     */
    public void setUserInfo(String nick, String mediaId) {
        try {
            nickView.setText(nick);
            avatarView.setAvatar(nick, mediaId);
            stateView.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger6.logException(TAG, e);
        }
    }

    public void setUserInfoWithState(String nick, String mediaId, String state) {
        try {
            nickView.setText(nick);
            // Forces the avatar visible, in case it was hidden earlier.
            avatarView.setVisibility(VISIBLE);
            avatarView.setAvatar(nick, mediaId);

            // A null or empty state hides the label; any other text shows it.
            if (!TextUtils.isEmpty(state)) {
                stateView.setVisibility(View.VISIBLE);
                stateView.setText(state);
            } else {
                stateView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger6.logException(TAG, e);
        }
    }
}
