/*
 * Renders one bullet-comment row: an avatar and a text inflated into a horizontal rounded layout.
 * For a message, the sender's nick and avatar are looked up first in the given conference member
 * list. If the sender is not found there, they are loaded asynchronously by user id. Once the nick
 * is known, the avatar is shown right away, and the message text is built asynchronously with that
 * nick and set when ready.
 */
package com.alibaba.android.teleconf.chat.danmaku;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.wukong.im.Message;

import java.util.List;

import taurus.ActivityUtils;
import taurus.AppResources9;
import taurus.Callback3;
import taurus.CallResult;
import taurus.DanmakuContentUtils;
import taurus.TextViewUtils;
import taurus.UserProfileUtils;

class TeleDanmakuItemView extends LinearLayout {

    private static final String TAG = "TeleDanmakuItemView";

    private AvatarImageView avatarView;

    private TextView contentView;

    private Message boundMessage;

    public TeleDanmakuItemView(Context context) {
        this(context, null);
    }

    public TeleDanmakuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeleDanmakuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated into this view before the findViewById calls, so both child views
     * exist; padding is 6 dp on every side.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(AppResources9.UiLayouts.view_tele_danmaku_item_view, this);

        setOrientation(HORIZONTAL);

        setBackground(context.getDrawable(AppResources9.UiDrawables.bg_tele_danmaku_item_view));

        final int padding = ActivityUtils.dp2px(context, 6f);
        setPadding(padding, padding, padding, padding);

        avatarView = (AvatarImageView) findViewById(AppResources9.UiIds.iv_avatar);

        contentView = (TextView) findViewById(AppResources9.UiIds.tv_content);
    }

    /**
     * A null message changes nothing, so the row keeps its previous content. A null member list
     * skips straight to the profile load.
     */
    public void showSenderInfo(final Message message, List<ConfMember> members) {
        if (message == null) {
            return;
        }
        boundMessage = message;
        if (members != null) {
            for (ConfMember confMember : members) {
                // Ids are compared as strings, so a senderId of 123 matches a uid of "123". The
                // first match wins and returns, which skips the remote profile load.
                if (TextUtils.equals(confMember.getUid(), String.valueOf(message.senderId()))) {
                    showUser(confMember.getAgent().userNick, confMember.getAgent().avatarMediaId, message);
                    return;
                }
            }
        }
        // sender not among the conference members: load the profile
        UserProfileUtils.loadProfileById(message.senderId(), new Callback3<UserProfileObject>() {
            // A null profile is only logged, and the row is left unchanged.
            @Override
            public void onSuccess3(UserProfileObject object) {
                if (message != boundMessage) {
                    return;
                }
                if (object != null) {
                    showUser(object.nick, object.avatarMediaId, message);
                } else {
                    DDLog.w(TAG, "getUserProfile-onSuccess: UserProfileObject null");
                }

            }

            @Override
            public void onFailure(CallResult error) {
                // A failed load is only logged, so the row keeps whatever it showed before.
                DDLog.e(TAG, "getUserProfile-onFail: ", error != null ? error.toString() : "");
            }
        });
    }

    /**
     * The avatar is set at once, but the text appears only when the content callback fires. The
     * nick is passed along so the built content can include it.
     */
    private void showUser(final String userNick, String userAvatarMediaId, final Message message) {
        avatarView.showAvatar(userNick, userAvatarMediaId);

        DanmakuContentUtils.buildDanmakuContent(message, userNick, new DanmakuContentUtils.ContentCallback() {
            @Override
            public void onContentReady(CharSequence content) {
                if (message != boundMessage) {
                    return;
                }
                TextViewUtils.setText(contentView,
                        content);
            }
        });
    }
}
