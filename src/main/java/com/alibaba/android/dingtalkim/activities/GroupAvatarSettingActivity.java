/*
 * The group avatar page (ConversationNavHook's avatar setting link): shows the avatar of the
 * conversation that the intent names, with the group's name under it.
 */
package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.wukong.im.Conversation;

import taurus.R;

public class GroupAvatarSettingActivity extends DingtalkBaseActivity {

    /** Edge of the avatar on this page, in dp. */
    private static final int AVATAR_SIZE = 160;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Conversation conversation = ConversationIntents.get(getIntent());
        if (conversation == null) {
            finish();
            return;
        }
        setTitle(R.string.dt_im_group_avatar_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        AvatarImageView avatar = new AvatarImageView(this);
        int size = (int) (AVATAR_SIZE * getResources().getDisplayMetrics().density);
        avatar.setAvatar(conversation.title(), conversation.icon());
        layout.addView(avatar, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(this);
        name.setText(conversation.title());
        layout.addView(name);
        setContentView(layout);
    }
}
