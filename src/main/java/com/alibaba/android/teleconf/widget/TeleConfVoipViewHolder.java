/*
 * Binds one conference participant's CallStatus to a tile made of a static avatar, a
 * flip-animation avatar, a call-status label, a wave, a mute icon and name views. bindView must
 * run first to look up the child views. bindItem then moves the status listener to the new item,
 * clears the tile when the participant's uid differs, and calls bindStatus to draw the current
 * state. State changes reported through itemListener post a flip between the offline icon and the
 * user's avatar. The shared transitioning flag keeps bindStatus from overriding view visibility
 * while a flip is still pending.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.wave.WaveView;

import taurus.AppContextHolder;
import taurus.CallStatus;
import taurus.ContactUtils;
import taurus.ItemBinder;
import taurus.ResourceIds4;
import taurus.StringUtils4;

/**
 * One instance owns the views of a single tile and may be bound again and again to different
 * items.
 */
public class TeleConfVoipViewHolder extends ItemBinder {

    private static String TAG = TeleConfVoipViewHolder.class.getSimpleName();

    /**
     * These view fields are filled in by bindView and every later method reads them without
     * checks, so bindView has to run before bindItem or any listener callback.
     */
    AvatarImageView avatarView;
    TeleConfImageView avatarAnimView;
    TextView callStatusView;
    WaveView waveView;
    View muteView;
    TextView userNameView;
    TextView userNameAppendView;
    /**
     * The currently bound status. The listener and the posted flip runnables read this field at
     * the moment they run, so they always see the latest bound item rather than a captured one.
     */
    private CallStatus item = null;
    private Context context = null;

    // Set while a posted flip animation is pending, so bindStatus leaves the visibility alone
    boolean transitioning = false;

    /**
     * Only keeps the context; no views exist until bindView is called.
     */
    public TeleConfVoipViewHolder(Context context) {
        this.context = context;
    }

    @Override
    public void bindView(View view) {
        // A null view returns before any lookup, which leaves every view field unset.
        if (view == null) {
            return;
        }

        avatarView = (AvatarImageView) view.findViewById(ResourceIds4.IdRes.fl_txt_avatar);
        avatarAnimView = (TeleConfImageView) view.findViewById(ResourceIds4.IdRes.fl_txt_avatar_anim);

        callStatusView = (TextView) view.findViewById(ResourceIds4.IdRes.fl_img_calling);

        waveView = (WaveView) view.findViewById(ResourceIds4.IdRes.fl_img_background);
        muteView = view.findViewById(ResourceIds4.IdRes.fl_img_mute);

        userNameView = (TextView) view.findViewById(ResourceIds4.IdRes.text_user_name);
        userNameAppendView = (TextView) view.findViewById(ResourceIds4.IdRes.text_user_name_append);

        // Starts the label on the calling text, so it has a value before any item is bound;
        // setStatusText replaces it later.
        callStatusView.setText(ResourceIds4.StringRes.conf_txt_status_calling);
    }

    @Override
    public void bindItem(CallStatus item, int position) {
        // Detaches from the previous item first, so its later state changes can no longer drive
        // this tile once it shows someone else.
        if (this.item != null) {
            this.item.setStatusListener(null);
        }
        boolean itemChanged = false;
        // The tile counts as changed when either item or either identity is missing, or when the
        // uids differ. For example, rebinding a fresh status for the same uid keeps the current
        // views and any running wave, while a different uid clears them first.
        if (item == null || this.item == null || this.item.userIdentity == null || item.userIdentity == null || item.userIdentity.uid != this.item.userIdentity.uid) {
            itemChanged = true;
        }

        if (itemChanged) {
            resetViews();
        }

        this.item = item;
        if (this.item != null) {
            this.item.setStatusListener(itemListener);
        }
        // Redraws names, mute, wave and state-specific views from the newly bound item.
        bindStatus(position, this.item);
    }

    /**
     * Receives state transitions from the bound CallStatus. CallStatus.transitionResult(newState,
     * oldState), with the new state passed first, classifies each one: result 1 and result 2 start
     * opposite flips, and any other result just shows the static avatar.
     */
    private CallStatus.StatusListener itemListener = new CallStatus.StatusListener() {
        @Override
        public void onStateChanged(int oldState, int newState) {
            // Callbacks that arrive when no identified item is bound are dropped.
            if (item == null || item.userIdentity == null) {
                return;
            }

            final int result = CallStatus.transitionResult(newState, oldState);
            // Result 1: the static avatar is hidden and loaded with the user's avatar, and the
            // anim view starts on the offline icon and is handed avatarView for its flip.
            if (result == 1) {
                transitioning = true;
                avatarView.setVisibility(View.GONE);
                avatarView.setAvatar(item.userIdentity.displayName, item.userIdentity.mediaId);

                avatarView.invalidate();
                avatarAnimView.setImageResource(ResourceIds4.DrawableRes.conf_icon_offline);
                avatarAnimView.setVisibility(View.VISIBLE);
                // Posting defers startFlip until after the visibility changes above have been
                // handled on this thread's looper. transitioning stays true until then, so a
                // bindStatus call in between cannot make the views visible again.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        avatarAnimView.startFlip(item, true, avatarView);
                        transitioning = false;
                    }
                });
            } else if (result == 2) {
                transitioning = true;
                callStatusView.setVisibility(View.GONE);
                avatarView.setVisibility(View.GONE);
                avatarView.setImageResource(ResourceIds4.DrawableRes.conf_icon_offline);
                avatarView.setAvatar(null, null);
                avatarView.invalidate();

                avatarAnimView.setAvatar(item.userIdentity.displayName, item.userIdentity.mediaId);
                avatarAnimView.setVisibility(View.VISIBLE);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        avatarAnimView.startFlip(null, false, callStatusView);
                        transitioning = false;
                    }
                });
            } else {
                // Any other result drops the animation layer and shows the static avatar directly.
                avatarView.setVisibility(View.VISIBLE);
                avatarAnimView.setVisibility(View.GONE);
                avatarView.invalidate();
            }
        }
    };

    /**
     * Returns the tile to a blank offline look: the wave is stopped, the anim view is cleared and
     * hidden, the mute icon is hidden, the static avatar shows the offline icon, and the names are
     * emptied.
     */
    private void resetViews() {
        waveView.stopWave();
        waveView.setVisibility(View.GONE);
        avatarAnimView.clearAnimation();
        avatarAnimView.setAvatar(null, null);
        avatarAnimView.setImageResource(ResourceIds4.DrawableRes.conf_icon_offline);
        avatarAnimView.setVisibility(View.GONE);
        muteView.setVisibility(View.GONE);
        avatarView.setAvatar(null, null);
        avatarView.setImageResource(ResourceIds4.DrawableRes.conf_icon_offline);
        avatarView.setVisibility(View.VISIBLE);
        // Raising the avatar first and then the status label, only when the label is visible,
        // keeps the label drawn above the avatar.
        avatarView.bringToFront();
        if (callStatusView.getVisibility() == View.VISIBLE)

        {
            callStatusView.bringToFront();
        }

        userNameView.setText(null);
        userNameAppendView.setText(null);
    }

    /**
     * Works in two passes. It first sets the name, the current-user suffix, the mute icon and the
     * wave from the identity, or shows the add-member hint when there is none. It then applies the
     * layout for the state. Each state branch returns, so a state not handled below keeps only the
     * first pass.
     */
    private void bindStatus(int position, CallStatus item) {
        if (this.item != null && this.item.userIdentity != null) {
            String displayName = this.item.userIdentity.displayName;

            String nameAppendText;
            // For the current user the name gets the me_flag suffix and a maximum of 4 ems, which
            // leaves room for the suffix. Other users get 6 ems and an empty suffix.
            if (this.item.userIdentity.uid == ContactUtils.getCurrentUid2()) {
                nameAppendText = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.me_flag);
                this.userNameView.setMaxEms(4);
            } else {
                this.userNameView.setMaxEms(6);
                nameAppendText = "";
            }

            this.userNameView.setText(displayName);
            this.userNameAppendView.setText(nameAppendText);

            // The mute icon and the avatar take turns being raised to the front, depending on
            // isMuted().
            if (this.item.isMuted()) {
                this.muteView.setVisibility(View.VISIBLE);
                this.muteView.bringToFront();
            } else {
                this.muteView.setVisibility(View.GONE);
                avatarView.bringToFront();
            }

            // The wave runs only while isScreenSharing() is true and the item is not muted. For
            // example, sharing while muted keeps the wave hidden and stopped.
            if (this.item.isScreenSharing()) {
                if (!this.item.isMuted()) {
                    this.waveView.setVisibility(View.VISIBLE);
                    this.waveView.startWave();
                } else {
                    this.waveView.setVisibility(View.GONE);
                    this.waveView.stopWave();
                }
            } else {
                this.waveView.stopWave();
                this.waveView.setVisibility(View.GONE);
            }
        } else {
            this.userNameView.setText(ResourceIds4.StringRes.conf_guide_add_member);
            if (item == null) {
                return;
            }
        }

        int state = item.getState();
        // State 1 shows the offline icon with the calling label on top, and draws both name views
        // at half alpha.
        if (state == 1) {
            waveView.stopWave();
            waveView.setVisibility(View.GONE);
            muteView.setVisibility(View.GONE);
            avatarView.setImageResource(ResourceIds4.DrawableRes.conf_icon_offline);
            avatarView.setContentDescription(StringUtils4.join(new String[]{AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_status_calling),
                                                                         AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_accessibility_avatar)}));
            userNameView.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));
            userNameAppendView.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));
            userNameView.setAlpha(0.5f);
            userNameAppendView.setAlpha(0.5f);
            callStatusView.setVisibility(View.VISIBLE);
            // Reason 100 maps to the calling text in setStatusText.
            setStatusText(100);
            callStatusView.bringToFront();
            return;
        }

        // State 2 shows the user's avatar with full-alpha names and hides the label. While a flip
        // is pending, avatarView's visibility is left for the flip to decide.
        if (state == 2) {
            if (!transitioning) {
                avatarView.setVisibility(View.VISIBLE);
            }
            avatarAnimView.setVisibility(View.GONE);
            avatarView.setAvatar(this.item.userIdentity.displayName, this.item.userIdentity.mediaId);
            avatarView.setContentDescription(StringUtils4.join(new String[]{this.item.userIdentity.displayName,
                                                                         AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_accessibility_avatar)}));
            userNameView.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));
            userNameAppendView.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));
            userNameView.setAlpha(1f);
            userNameAppendView.setAlpha(1f);
            callStatusView.setVisibility(View.GONE);
            return;
        }

        // State 0 hides the avatar and takes the label text from getEndReason(). For example, end
        // reason 102 shows the no-answer text, while a reason below 100 keeps whatever text was
        // there before. While a flip is pending, the label's visibility is left alone.
        if (state == 0) {
            waveView.stopWave();
            waveView.setVisibility(View.GONE);
            muteView.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
            avatarView.setImageResource(ResourceIds4.DrawableRes.conf_icon_offline);
            userNameView.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));

            userNameAppendView.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));

            userNameView.setAlpha(0.5f);
            userNameAppendView.setAlpha(0.5f);
            if (!transitioning) {
                callStatusView.setVisibility(View.VISIBLE);
            }
            setStatusText(item.getEndReason());

            return;
        }

        // State 16 turns the tile into an add-member slot. A non-empty getReasonText() replaces
        // the name; otherwise the add-member hint is shown. Name alpha is not changed in this
        // branch.
        if (state == 16) {
            String nick = item.getReasonText();
            if (!TextUtils.isEmpty(nick)) {
                userNameView.setText(nick);
            } else {
                userNameView.setText(ResourceIds4.StringRes.conf_guide_add_member);
            }
            userNameAppendView.setText("");
            muteView.setVisibility(View.GONE);

            waveView.stopWave();
            waveView.setVisibility(View.GONE);

            avatarView.setImageResource(ResourceIds4.DrawableRes.conf_add_member_bg);
            avatarView.setVisibility(View.VISIBLE);
            avatarView.bringToFront();
            avatarView.setContentDescription(AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_guide_add_member));
            userNameView.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));

            callStatusView.setVisibility(View.GONE);
            userNameAppendView.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));
            return;
        }

        // State 3 draws the same avatar and names as state 2, but leaves the visibility of both
        // avatar views untouched.
        if (state == 3) {
            avatarView.setAvatar(this.item.userIdentity.displayName, this.item.userIdentity.mediaId);
            avatarView.setContentDescription(StringUtils4.join(new String[]{this.item.userIdentity.displayName,
                                                                         AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_accessibility_avatar)}));
            userNameView.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));
            userNameAppendView.setTextColor(avatarView.getContext().getResources().getColor(ResourceIds4.ColorRes.text_color_white));
            userNameView.setAlpha(1f);
            userNameAppendView.setAlpha(1f);
            callStatusView.setVisibility(View.GONE);
            return;
        }
    }

    // Reason codes from 100 up map to a call status text; lower codes leave the text unchanged
    private void setStatusText(int reason) {
        // Codes above 109 also fall through the switch without any change. The null check covers
        // calls made before bindView has found the label.
        if (reason < 100 || callStatusView == null) {
            return;
        }

        switch (reason) {
            case 100:
                callStatusView.setText(ResourceIds4.StringRes.conf_txt_status_calling);
                break;
            case 101:
                callStatusView.setText(ResourceIds4.StringRes.conf_txt_status_hanguped);
                break;
            case 102:
                callStatusView.setText(ResourceIds4.StringRes.conf_txt_status_noanswer);
                break;
            case 103:
                callStatusView.setText(ResourceIds4.StringRes.conf_txt_status_no_connect);
                break;
            case 104:
                callStatusView.setText(ResourceIds4.StringRes.conf_txt_status_poweroff);
                break;
            case 105:
                callStatusView.setText(ResourceIds4.StringRes.conf_txt_status_deviceoff);
                break;
            case 106:
                callStatusView.setText(ResourceIds4.StringRes.conf_txt_status_rejected);
                break;
            case 107:
                callStatusView.setText(ResourceIds4.StringRes.conf_txt_status_confrunning);
                break;
            case 108:
                callStatusView.setText(ResourceIds4.StringRes.dt_conf_callselect_user_noactive_state);
                break;
            case 109:
                callStatusView.setText(ResourceIds4.StringRes.dt_conference_voip_call_prevented);
                break;
        }
    }
}
