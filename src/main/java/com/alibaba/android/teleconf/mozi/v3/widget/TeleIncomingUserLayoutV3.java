/*
 * Shows an incoming-call user card: it inflates a fixed layout, fills the avatar, name, status and
 * invite texts, and runs two optional animations, a three-dot progress bar and a
 * conference-running animation. Each animation needs two things before it starts: its enable flag
 * must be set, and the view must be in the attached state. resume() and pause() switch that state.
 * The host should call resume() when the card becomes visible and pause() when it is hidden, and
 * the enable setters can be called in either order relative to resume().
 */
package com.alibaba.android.teleconf.mozi.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.mozi.view.ConfGoingAnimationView;
import com.alibaba.android.teleconf.widget.DotsProgressBar;

import taurus.ConfGoingAnimator;
import taurus.R;
import taurus.TeleThemeProvider;
import taurus.UserInfo2;

public class TeleIncomingUserLayoutV3 extends FrameLayout {

    private AvatarImageView avatar;
    private TextView nameText;
    private TextView statusText;
    private TextView inviteConfText;
    private TextView inviteCallText;

    private LinearLayout statusLayout;
    private LinearLayout inviteCallLayout;
    private DotsProgressBar dotsProgressBar;
    private ConfGoingAnimationView confAnimationView;
    private ConfGoingAnimator confAnimationController;

    /**
     * Text size handed to the avatar view's setTextSize during initViews.
     */
    private static final int DEFAULT_TEXT_SIZE = 18;
    private boolean progressBarEnabled = false;
    private boolean confAnimationEnabled = false;
    /**
     * True between resume() and pause(); while false, the enable setters only record the flag and
     * leave starting to resume().
     */
    private boolean attached = false;

    public TeleIncomingUserLayoutV3(Context context) {
        super(context);
        initViews();
    }

    public TeleIncomingUserLayoutV3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TeleIncomingUserLayoutV3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called from every constructor, so all view fields are resolved before any setter can run;
     * the layout must contain every id looked up here.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tele_incoming_user_v3, this);
        avatar = (AvatarImageView) findViewById(R.id.tele_user_avatar);
        // Requests twice the avatar view's default TFS image size.
        avatar.setTFSImageSize(AvatarImageView.DEFAULT_TFS_IMAGE_SIZE * 2);
        avatar.setTextSize(DEFAULT_TEXT_SIZE);
        nameText = (TextView) findViewById(R.id.tele_user_name);
        statusText = (TextView) findViewById(R.id.tele_user_status);
        statusLayout = (LinearLayout) findViewById(R.id.tele_user_status_layout);
        inviteCallText = (TextView) findViewById(R.id.tele_user_invite_call);
        inviteConfText = (TextView) findViewById(R.id.tele_user_invite_conf);
        inviteCallLayout = (LinearLayout) findViewById(R.id.tele_user_invite_call_layout);
        dotsProgressBar = (DotsProgressBar) findViewById(R.id.dots_progress_bar);
        // The progress bar always shows three dots.
        dotsProgressBar.setDotsCount(3);

        confAnimationView = (ConfGoingAnimationView) findViewById(R.id.v_anim_running);
        // Colours the running animation from the theme attribute, with white as the fallback
        // colour resource.
        confAnimationView.setColor(TeleThemeProvider.getThemeColor(getContext(), R.attr.tele_ui_attr_action_icon_color, R.color.white));
    }

    /**
     * A null user is ignored, so the previous avatar and name stay on screen.
     */
    public void setUser(UserInfo2 userInfo) {
        if (userInfo != null) {
            avatar.setAvatar(userInfo.getDisplayName(), userInfo.getAvatarMediaId());
            nameText.setText(userInfo.getDisplayName());
        }
    }

    /**
     * Makes the invite-call row visible on first use; nothing here hides it again.
     */
    public void setInviteCallText(int resId) {
        inviteCallLayout.setVisibility(VISIBLE);
        inviteCallText.setText(resId);
    }

    public void setInviteConfText(String content) {
        inviteConfText.setVisibility(VISIBLE);
        inviteConfText.setText(content);
    }

    public void setName(String userName) {
        nameText.setText(userName);
    }

    /**
     * When attached, this starts or stops the bar directly; otherwise resume() starts the bar later
     * if the flag is true.
     */
    public void setEnableStartProgressBar(boolean enabled) {
        progressBarEnabled = enabled;
        if(attached) {
            if (enabled) {
                startProgressBar();
            } else {
                stopProgressBar();
            }
        }
    }


    public void setEnableStartConfAnimation(boolean enabled) {
        confAnimationEnabled = enabled;
        if(attached) {
            if (enabled) {
                startConfAnimation();
            } else {
                stopConfAnimation();
            }
        }
    }


    /**
     * The animator is created only while the controller field is null, so repeat calls do nothing
     * once an animator exists.
     */
    private void startConfAnimation() {
        if (confAnimationController == null) {
            confAnimationView.setVisibility(VISIBLE);
            confAnimationController = new ConfGoingAnimator(confAnimationView);
            confAnimationController.start();
        }
    }

    /**
     * Does nothing if no animator was ever created.
     */
    private void stopConfAnimation() {
        if (confAnimationController != null) {
            confAnimationController.stop();
            confAnimationController = null;
        }
    }

    private void startProgressBar() {
        if (dotsProgressBar != null) {
            dotsProgressBar.start();
        }
    }

    private void stopProgressBar() {
        if (dotsProgressBar != null) {
            dotsProgressBar.stop();
        }
    }


    public void setStatus(String content) {
        statusText.setText(content);
        statusLayout.setVisibility(VISIBLE);
    }

    public void setStatus(int resId) {
        statusText.setText(resId);
        statusLayout.setVisibility(VISIBLE);
    }

    /**
     * Clears the attached flag before stopping, so enable calls made while paused only store their
     * flags.
     */
    public void pause(){
        attached = false;
        stopProgressBar();
        stopConfAnimation();
    }

    /**
     * Sets attached first and then starts whichever animations were enabled while the card was
     * detached.
     */
    public void resume(){
        attached = true;
        if(progressBarEnabled){
            startProgressBar();
        }

        if(confAnimationEnabled){
            startConfAnimation();
        }

    }


}
