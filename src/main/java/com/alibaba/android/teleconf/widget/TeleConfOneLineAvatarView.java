/*
 * Shows one horizontal row of small user avatars, optionally with nicknames and a trailing "more"
 * item. showAvatars clears the inner container and inflates one item per user from a shared item
 * layout, turning its avatar part on and its tail part off. createTailView uses the same layout
 * the other way round. nickVisible is read while each item is inflated, so it must be set before
 * the list is shown.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import java.util.List;

import taurus.ActivityUtils;
import taurus.R;

/**
 * 电话会议：单行头像图标View
 *
 */
public class TeleConfOneLineAvatarView extends LinearLayout {

    private static String TAG = TeleConfOneLineAvatarView.class.getSimpleName();
    private LinearLayout avatarContainer;
    private boolean nickVisible;
    private Context context;
    /**
     * Spacing for every item after the first: a fixed 41dp width with a 16dp gap on its left.
     */
    private static final int LEFT_MARGIN_DP = 16;
    private static final int WIDTH_DP = 41;


    public TeleConfOneLineAvatarView(Context context) {
        this(context, null);
    }

    public TeleConfOneLineAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.teleconf_video_oneline_avatar_view, this, true);

        avatarContainer = (LinearLayout) findViewById(R.id.avatar_list_parent);
    }

    public void setNickVisible(boolean visible){
        nickVisible = visible;
    }

    public void setList(List<UserIdentityObject> list) {
        showAvatars(list,false);
    }

    public void showAvatars(List<UserIdentityObject> avatars, boolean hasMoreAvatar){
        // Avatars shown earlier are cleared first, so a null or empty list leaves the row empty.
        if(avatarContainer != null){
            avatarContainer.removeAllViews();
        }
        if(null == avatars || avatars.size() <= 0){
            return;
        }

        if(avatarContainer != null){
            View avatarView = null;
            UserIdentityObject identityObject = null;
            int count = avatars.size();
            for(int i = 0; i < count;i++){
                identityObject = avatars.get(i);
                // Null entries are skipped but still use up an index. If element 0 is null, the
                // first view actually added still gets the left margin.
                if(null == identityObject){
                    continue;
                }
                avatarView = createAvatarView(identityObject);
                // The first item keeps the container's default parameters, so the row starts flush
                // with no leading gap.
                if(i != 0){
                    avatarView = applyLayoutParams(avatarView);
                }
                avatarContainer.addView(avatarView);
            }
            // The tail goes after all users with the same width and gap. For example, three users
            // plus a tail give four items separated by three 16dp gaps.
            if(hasMoreAvatar){
                avatarView = createTailView();
                avatarView = applyLayoutParams(avatarView);
                avatarContainer.addView(avatarView);
            }
        }
    }

    private View applyLayoutParams(View view){
        if(null == view){
            return null;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = ActivityUtils.dp2px(null, WIDTH_DP);
        params.leftMargin = ActivityUtils.dp2px(null, LEFT_MARGIN_DP);
        view.setLayoutParams(params);
        return view;
    }

    private View createAvatarView(UserIdentityObject item) {
        if (null == item) {
            return null;
        }
        // The alias, when present, wins for the visible label, while the avatar image is still
        // loaded from nick and mediaId.
        String nick = TextUtils.isEmpty(item.alias) ? item.nick : item.alias;
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_conf_avatar_small, null);
        View avatarLayout = convertView.findViewById(R.id.user_avatar_layout);
        AvatarImageView avatarImageView = (AvatarImageView) convertView.findViewById(R.id.user_avatar);
        View tailView = convertView.findViewById(R.id.user_tail);
        TextView nickView = (TextView) convertView.findViewById(R.id.nickname);
        avatarImageView.loadAvatar(item.nick, item.mediaId);
        avatarLayout.setVisibility(View.VISIBLE);
        tailView.setVisibility(View.GONE);
        if (nickVisible) {
            nickView.setText(nick);
            nickView.setVisibility(View.VISIBLE);
        } else {
            nickView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private View createTailView(){
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_conf_avatar_small, null);
        View avatarLayout = convertView.findViewById(R.id.user_avatar_layout);
        View tailView = convertView.findViewById(R.id.user_tail);
        TextView nickView = (TextView) convertView.findViewById(R.id.nickname);
        avatarLayout.setVisibility(View.GONE);
        tailView.setVisibility(View.VISIBLE);
        // When nicknames are shown, the tail keeps a visible but empty nickname line, like the
        // avatar items beside it.
        if (nickVisible) {
            nickView.setText("");
            nickView.setVisibility(View.VISIBLE);
        } else {
            nickView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
