/*
 * The avatar of a call record or contact: up to four avatars of the people in it, side by side and
 * overlapping, or a single text avatar from a nick (a system call log knows no more).
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalk.userbase.model.UserIconObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import java.util.List;

public class TeleConfAvatar extends FrameLayout {

    private static final int MAX_AVATARS = 4;

    public TeleConfAvatar(Context context) {
        this(context, null);
    }

    public TeleConfAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatars(List<UserIconObject> icons) {
        removeAllViews();
        if (icons == null) {
            return;
        }
        int count = Math.min(MAX_AVATARS, icons.size());
        int size = dp(AvatarImageView.DEFAULT_SIZE);
        int step = count > 1 ? size / 2 : 0;
        for (int i = 0; i < count; i++) {
            UserIconObject icon = icons.get(i);
            if (icon == null) {
                continue;
            }
            AvatarImageView avatar = new AvatarImageView(getContext());
            avatar.setAvatar(icon.nick != null ? icon.nick : icon.name, icon.mediaId);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = i * step;
            addView(avatar, params);
        }
    }

    public void setAvatar(String nick) {
        removeAllViews();
        AvatarImageView avatar = new AvatarImageView(getContext());
        avatar.setAvatar(nick, null);
        int size = dp(AvatarImageView.DEFAULT_SIZE);
        addView(avatar, new LayoutParams(size, size));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
