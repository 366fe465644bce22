/*
 * A square avatar with an overlay cover and a state label. setAvatarWithCover is the base call: it
 * sizes and loads the avatar, sets the cover and always hides the label. The other setters call it
 * through setAvatar and then switch on the cover and, for a state, the label. All setters catch
 * and log exceptions, so a failure leaves the views partly updated.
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

public class TeleVideoRectAvatarView extends RelativeLayout {

    public static final String TAG = "TeleVideoRectAvatarView";
    private AvatarImageView avatarView;
    private View coverView;
    private TextView stateView;
    /**
     * 0 means the image size is never passed to the avatar. A positive value must be set before
     * the next setAvatar call to take effect.
     */
    private int avatarTfsSize = 0;

    public TeleVideoRectAvatarView(Context context) {
        this(context, null);
    }

    public TeleVideoRectAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceIds4.LayoutRes.teleconf_video_rect_avatar_view, this, true);

        avatarView = (AvatarImageView) findViewById(ResourceIds4.IdRes.user_avatar);
        coverView = findViewById(ResourceIds4.IdRes.user_avatar_cover);
        stateView = (TextView) findViewById(ResourceIds4.IdRes.user_state);
    }

    public void setAvatarTFSSize(int avatarTfsSize) {
        this.avatarTfsSize = avatarTfsSize;
    }

    public void setAvatar(String nick, String mediaId) {
        setAvatarWithCover(nick, mediaId, false);
    }

    public void setAvatarWithCover(String nick, String mediaId, boolean showCover) {
        try {
            // Only positive sizes are applied; for example, 0 or -1 leaves the avatar's own size
            // setting unchanged.
            if (avatarTfsSize > 0) {
                avatarView.setTFSImageSize(avatarTfsSize);
            }
            avatarView.setRectAvatar(nick, mediaId);

            if (showCover) {
                coverView.setVisibility(View.VISIBLE);
                // The plain cover uses the alpha_72 color. The state and dim variants use alpha_40
                // instead.
                coverView.setBackgroundColor(getContext().getResources().getColor(ResourceIds4.ColorRes.ui_common_content_fg_color_alpha_72));
            } else {
                coverView.setVisibility(View.GONE);
            }

            // The label is always hidden here, which is why setAvatarWithState has to show it
            // again afterwards.
            stateView.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger6.logException(TAG, e);
        }
    }

    /**
     * 设置用户信息（头像和断线等状态）
     */
    public void setAvatarWithState(String nick, String mediaId, String state) {
        try {
            // setAvatar first hides the cover and the label. A non-empty state then shows both,
            // while an empty state leaves the plain avatar.
            setAvatar(nick, mediaId);

            if (!TextUtils.isEmpty(state)) {
                coverView.setVisibility(View.VISIBLE);
                coverView.setBackgroundColor(getContext().getResources().getColor(ResourceIds4.ColorRes.ui_common_content_fg_color_alpha_40));
                stateView.setVisibility(VISIBLE);
                stateView.setText(state);
            }
        } catch (Exception e) {
            Logger6.logException(TAG, e);
        }
    }

    /**
     * 设置用户信息（头像加半透明遮罩）
     */
    public void setAvatarWithDimCover(String nick, String mediaId) {
        try {
            // The same as the state variant, but it adds the cover without any label text.
            setAvatar(nick, mediaId);
            coverView.setVisibility(View.VISIBLE);
            coverView.setBackgroundColor(getContext().getResources().getColor(ResourceIds4.ColorRes.ui_common_content_fg_color_alpha_40));
        } catch (Exception e) {
            Logger6.logException(TAG, e);
        }
    }
}
