/*
 * Binds one conference-member tile to a CallStatus: the avatar, a second image view used for flip
 * animations, a wave indicator, a mute badge, two name labels and a calling-status line. bindItem
 * moves the shared StatusListener from the previous member to the new one and resets the views
 * when the identity changes. updateMember then paints them from the mute and screen-sharing flags,
 * followed by a numeric state. Between binds, the listener reacts to state transitions by swapping
 * avatarView and avatarAnimView and starting a posted flip. The listener and updateMember share
 * the callingHidden flag, and taps on the avatar or calling text are forwarded to the hosting
 * TeleConfRunningActivity.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.wave.WaveView;
import com.alibaba.android.teleconf.activities.TeleConfRunningActivity;

import taurus.AppContextHolder;
import taurus.CallStatus;
import taurus.ContactUtils;
import taurus.ItemBinder;
import taurus.ResourceIds4;
import taurus.StringUtils4;

public class TeleConfViewHolder extends ItemBinder {
    private static String TAG = TeleConfViewHolder.class.getSimpleName();

    /**
     * These fields are package-private so the video subclass can fill them in its own bindView.
     */
    WaveView waveView;
    View muteView;

    AvatarImageView avatarView;
    TeleConfImageView avatarAnimView;
    TextView callingText;

    TextView userNameText;
    TextView userNameAppendText;

    /**
     * Holds the member currently bound. The listener and the click handlers both read it, and
     * bindItem registers the listener on it right after assigning it, so the two always match.
     */
    private CallStatus memberInfo = null;
    private Context context = null;

    /**
     * Set when a result-2 transition starts a flip and cleared inside the posted runnable. While
     * it is true, state 0 in updateMember leaves callingText hidden.
     */
    boolean callingHidden = false;

    public TeleConfViewHolder(Context context) {
        super();
        this.context = context;
    }

    /**
     * Looks up the tile views and routes taps on the avatar and the calling text to
     * onAvatarClicked. The handlers read memberInfo at tap time, so a recycled holder reports its
     * current member.
     */
    @Override
    public void bindView(View itemView) {
        if (itemView != null) {
            avatarView = (AvatarImageView) itemView.findViewById(ResourceIds4.IdRes.fl_txt_avatar);
            avatarAnimView = (TeleConfImageView) itemView.findViewById(ResourceIds4.IdRes.fl_txt_avatar_anim);
            callingText = (TextView) itemView.findViewById(ResourceIds4.IdRes.fl_img_calling);
            waveView = (WaveView) itemView.findViewById(ResourceIds4.IdRes.fl_img_background);
            muteView = itemView.findViewById(ResourceIds4.IdRes.fl_img_mute);
            userNameText = (TextView) itemView.findViewById(ResourceIds4.IdRes.text_user_name);
            userNameAppendText = (TextView) itemView.findViewById(ResourceIds4.IdRes.text_user_name_append);
            callingText.setText(ResourceIds4.StringRes.conf_txt_status_calling);
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAvatarClicked();
                }
            });

            callingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAvatarClicked();
                }
            });
        }

    }

    /**
     * Ignores events until a member with an identity is bound; CallStatus.transitionResult takes
     * the new state first. Result 1 loads the member's avatar into a hidden avatarView, shows the
     * offline icon in avatarAnimView and flips toward avatarView. Result 2 does the reverse: it
     * clears avatarView to the offline icon and flips from the member's avatar toward callingText.
     * Any other result simply shows avatarView and hides the animation view.
     */
    private CallStatus.StatusListener memberListener = new CallStatus.StatusListener() {
        @Override
        public void onStateChanged(int oldState, int newState) {
            if (memberInfo != null && memberInfo.userIdentity != null) {
                int status = CallStatus.transitionResult(newState, oldState);
                if (status == 1) {
                    avatarView.setVisibility(View.GONE);
                    avatarView.setAvatar(memberInfo.userIdentity.displayName, memberInfo.userIdentity.mediaId);
                    avatarView.invalidate();
                    avatarAnimView.setImageResource(ResourceIds4.DrawableRes.conf_icon_offline);
                    avatarAnimView.setVisibility(View.VISIBLE);
                    // new Handler() binds to the calling thread's Looper, so the listener must be
                    // invoked on a thread that has one. Posting lets the visibility and image
                    // changes above apply before startFlip runs.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            avatarAnimView.startFlip(memberInfo, true, avatarView);
                        }
                    });
                } else if (status == 2) {
                    callingHidden = true;
                    callingText.setVisibility(View.GONE);
                    avatarView.setVisibility(View.GONE);
                    avatarView.setImageResource(ResourceIds4.DrawableRes.conf_icon_offline);
                    avatarView.setAvatar(null, null);
                    avatarView.invalidate();
                    avatarAnimView.setAvatar(memberInfo.userIdentity.displayName, memberInfo.userIdentity.mediaId);
                    avatarAnimView.setVisibility(View.VISIBLE);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            avatarAnimView.startFlip(null, false, callingText);
                            // Cleared right after the flip is started, not when it ends.
                            callingHidden = false;
                        }
                    });
                } else {
                    avatarView.setVisibility(View.VISIBLE);
                    avatarAnimView.setVisibility(View.GONE);
                    avatarView.invalidate();
                }
            }
        }
    };

    /**
     * Detaches the listener from the previous member first, so that member's later state changes
     * no longer drive this tile. Views are reset when either side is null or the uids differ.
     * Rebinding the same uid skips the reset, so a running flip, wave or mute badge is not cleared
     * before updateMember repaints.
     */
    @Override
    public void bindItem(CallStatus member, int position) {
        if (memberInfo != null) {
            memberInfo.setStatusListener(null);
        }
        if (member == null || memberInfo == null || memberInfo.userIdentity == null
                || member.userIdentity == null || member.userIdentity.uid != memberInfo.userIdentity.uid) {
            resetViews();
        }
        memberInfo = member;
        if (memberInfo != null) {
            memberInfo.setStatusListener(memberListener);
        }
        updateMember(position, memberInfo);
    }

    /**
     * Returns every view to the blank tile: wave stopped and hidden, animation view cleared and
     * hidden, offline icon in a visible avatar, and empty labels. The avatar is raised first, and
     * callingText is raised over it only if it is visible, so a shown status line stays on top.
     */
    private void resetViews() {
        waveView.stop();
        waveView.setVisibility(View.GONE);

        avatarAnimView.clearAnimation();
        avatarAnimView.setAvatar(null, null);
        avatarAnimView.setImageResource(ResourceIds4.DrawableRes.conf_icon_offline);
        avatarAnimView.setVisibility(View.GONE);

        muteView.setVisibility(View.GONE);
        avatarView.setAvatar(null, null);
        avatarView.setImageResource(ResourceIds4.DrawableRes.conf_icon_offline);
        avatarView.setVisibility(View.VISIBLE);
        avatarView.bringToFront();
        if (callingText.getVisibility() == View.VISIBLE) {
            callingText.bringToFront();
        }
        userNameText.setText(null);
        userNameAppendText.setText(null);
    }

    private void onAvatarClicked() {
        // instanceof already rejects null; taps are dropped when the context is not a
        // TeleConfRunningActivity.
        if (context != null && context instanceof TeleConfRunningActivity) {
            ((TeleConfRunningActivity) context).onAvatarItemClick(memberInfo);
        }
    }

    /**
     * Paints in two passes. The identity pass sets the labels, mute badge and wave from the flags,
     * then the state switch overrides parts of that. The state pass is skipped when member is
     * null.
     */
    private void updateMember(int pos, CallStatus member) {
        String userName = "";
        String appendName = "";

        if (memberInfo != null && memberInfo.userIdentity != null) {
            userName = memberInfo.userIdentity.displayName;
            // For the current user, the me_flag suffix is appended and the name is capped at 4 ems
            // instead of 6.
            if (memberInfo.userIdentity.uid == ContactUtils.getCurrentUid2()) {
                appendName = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.me_flag);
                userNameText.setMaxEms(4);
            } else {
                userNameText.setMaxEms(6);
            }
            userNameText.setText(userName);
            userNameAppendText.setText(appendName);
            // A muted member's badge is raised over the avatar; otherwise the badge is hidden and
            // the avatar raised.
            if (memberInfo.isMuted()) {
                muteView.setVisibility(View.VISIBLE);
                muteView.bringToFront();
            } else {
                muteView.setVisibility(View.GONE);
                avatarView.bringToFront();
            }

            // The wave runs only when the member is screen-sharing and not muted. Sharing while
            // muted, or not sharing at all, stops and hides it.
            if (memberInfo.isScreenSharing()) {
                if (!memberInfo.isMuted()) {
                    waveView.setVisibility(View.VISIBLE);
                    waveView.start();
                } else {
                    waveView.setVisibility(View.GONE);
                    waveView.stop();
                }
            } else {
                waveView.stop();
                waveView.setVisibility(View.GONE);
            }
        } else {
            userNameText.setText(ResourceIds4.StringRes.conf_guide_add_member);
        }

        // Only states 0, 1, 2, 3 and 16 change anything here; other values keep the result of the
        // identity pass.
        if (member == null) {
            return;
        }
        int state = member.getState();
        switch (state) {
            // State 1 shows the offline image, dims both labels to half alpha, and raises
            // callingText with the code-100 text. Its content description joins the calling and
            // avatar accessibility strings.
            case 1:
                waveView.stop();
                waveView.setVisibility(View.GONE);
                muteView.setVisibility(View.GONE);
                avatarView.setImageResource(ResourceIds4.DrawableRes.conf_icon_offline);
                avatarView.setContentDescription(StringUtils4.join(new String[]{AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_status_calling),
                        AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_accessibility_avatar)}));
                userNameText.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));
                userNameAppendText.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));
                userNameText.setAlpha(0.5f);
                userNameAppendText.setAlpha(0.5f);

                callingText.setVisibility(View.VISIBLE);

                setCallingStatusText(100);
                callingText.bringToFront();
                break;

            // States 2 and 3 need memberInfo.userIdentity to be non-null, as they read displayName
            // and mediaId. State 2 also hides the animation view, which state 3 leaves alone.
            case 2:
                avatarAnimView.setVisibility(View.GONE);

                avatarView.setAvatar(memberInfo.userIdentity.displayName, memberInfo.userIdentity.mediaId);
                avatarView.setContentDescription(StringUtils4.join(new String[]{memberInfo.userIdentity.displayName,
                        AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_accessibility_avatar)}));

                userNameText.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));
                userNameAppendText.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));
                userNameText.setAlpha(1.0f);
                userNameAppendText.setAlpha(1.0f);
                callingText.setVisibility(View.GONE);
                break;

            // State 0 hides the avatar, dims the labels and shows callingText unless a flip set
            // callingHidden. The text comes from getEndReason, and a reason below 100 leaves the
            // previous text in place.
            case 0:
                waveView.stop();
                waveView.setVisibility(View.GONE);
                muteView.setVisibility(View.GONE);
                avatarView.setVisibility(View.GONE);
                avatarView.setImageResource(ResourceIds4.DrawableRes.conf_icon_offline);
                userNameText.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));
                userNameAppendText.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));
                userNameText.setAlpha(0.5f);
                userNameAppendText.setAlpha(0.5f);
                if (!callingHidden) {
                    callingText.setVisibility(View.VISIBLE);
                }
                setCallingStatusText(member.getEndReason());
                break;

            // State 16 turns the tile into a placeholder. The reason text, or the add-member
            // prompt when it is empty, replaces the name, and the add-member background is shown
            // on top. Label alpha is not touched, so it keeps the value from the last bind.
            case 16:
                if (!TextUtils.isEmpty(member.getReasonText())) {
                    userNameText.setText(member.getReasonText());
                } else {
                    userNameText.setText(ResourceIds4.StringRes.conf_guide_add_member);
                }
                userNameAppendText.setText("");
                muteView.setVisibility(View.GONE);
                waveView.stop();
                waveView.setVisibility(View.GONE);
                avatarView.setImageResource(ResourceIds4.DrawableRes.conf_add_member_bg);
                avatarView.setVisibility(View.VISIBLE);
                avatarView.bringToFront();
                avatarView.setContentDescription(AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_guide_add_member));
                userNameText.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));
                callingText.setVisibility(View.GONE);
                userNameAppendText.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));
                break;
            case 3:
                avatarView.setAvatar(memberInfo.userIdentity.displayName, memberInfo.userIdentity.mediaId);
                avatarView.setContentDescription(StringUtils4.join(new String[]{memberInfo.userIdentity.displayName,
                        AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_accessibility_avatar)}));
                userNameText.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));
                userNameAppendText.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));
                userNameText.setAlpha(1.0f);
                userNameAppendText.setAlpha(1.0f);
                callingText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Maps an end-reason or status code to a string resource, for example 106 to
     * conf_txt_status_rejected and 205 to conf_txt_voip_remote_busy. Codes below 100 return at
     * once, and unlisted codes such as 108 fall to default; both leave the current text unchanged.
     */
    private void setCallingStatusText(int status) {
        if (status < 100) {
            return;
        }
        if (callingText != null) {
            switch (status) {
                case 100:
                    callingText.setText(ResourceIds4.StringRes.conf_txt_status_calling);
                    break;
                case 101:
                    callingText.setText(ResourceIds4.StringRes.conf_txt_status_hanguped);
                    break;
                case 102:
                    callingText.setText(ResourceIds4.StringRes.conf_txt_status_noanswer);
                    break;
                case 103:
                    callingText.setText(ResourceIds4.StringRes.conf_txt_status_no_connect);
                    break;
                case 104:
                    callingText.setText(ResourceIds4.StringRes.conf_txt_status_poweroff);
                    break;
                case 105:
                    callingText.setText(ResourceIds4.StringRes.conf_txt_status_deviceoff);
                    break;
                case 106:
                    callingText.setText(ResourceIds4.StringRes.conf_txt_status_rejected);
                    break;
                case 107:
                    callingText.setText(ResourceIds4.StringRes.conf_txt_status_confrunning);
                    break;
                case 200:
                    callingText.setText(ResourceIds4.StringRes.conf_txt_video_leaved_conf);
                    break;
                case 201:
                    callingText.setText(ResourceIds4.StringRes.conf_txt_video_audio_in_conf);
                    break;
                case 202:
                    callingText.setText(ResourceIds4.StringRes.conf_txt_video_call_in_conf);
                    break;
                case 203:
                    callingText.setText(ResourceIds4.StringRes.conf_txt_video_incoming_fail);
                    break;
                case 109:
                    callingText.setText(ResourceIds4.StringRes.conf_txt_video_no_permission);
                    break;
                case 204:
                    callingText.setText(ResourceIds4.StringRes.conf_txt_video_invalid_version);
                    break;
                case 205:
                    callingText.setText(ResourceIds4.StringRes.conf_txt_voip_remote_busy);
                    break;
                default:
                    break;
            }
        }
    }

}
