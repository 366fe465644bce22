/*
 * Shows the user's own microphone state in the minimized call window and toggles mute on tap.
 * setSession supplies the conference session and saves the user's own member, and show() then
 * subscribes to that member's state changes and to session state changes. Either event redraws the
 * icon and label from the session. hide() removes those subscriptions and stops the icon's
 * polling, so show and hide must be called in pairs after setSession.
 */
package com.alibaba.android.teleconf.mozi.v3.minimize.floatview.operate;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.mozisdk.conf.ConfMember;
import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.teleconf.mozi.view.MicIconFontView;

import taurus.ActivityUtils;
import taurus.AppResources4;
import taurus.ConfToast;
import taurus.Dimens;
import taurus.FloatControl;
import taurus.StringResolver;
import taurus.ViewActionHelper;

public class FloatMicOperateLayout extends LinearLayout implements
        ConfMember.StateChangeListener,
        IConfSession.StateListener,
        FloatControl {

    /**
     * Gap in dp between the mic icon and its label.
     */
    public static final int MARGIN_DP = 4;

    private LinearLayout operateLayout;
    private MicIconFontView micIcon;
    private TextView descView;

    private boolean vertical;
    private int marginPx;

    private IConfSession session;
    /**
     * The user's own member, captured in setSession; incoming member events are matched to it by
     * reference.
     */
    private ConfMember member;

    public FloatMicOperateLayout(Context context) {
        super(context);
        init(context);
    }

    public FloatMicOperateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatMicOperateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(AppResources4.LayoutIds.layout_video_conf_float_mic_operate_v2, this);
        marginPx = ActivityUtils.dp2px(context, MARGIN_DP);
        bindViews();
        setup();
    }

    private void bindViews() {
        operateLayout = (LinearLayout) findViewById(AppResources4.ViewIds.mic_operate_layout);
        micIcon = (MicIconFontView) findViewById(AppResources4.ViewIds.mic_icon);
        micIcon.setSlashLengthDiff(Dimens.SLASH_LENGTH_DIFF);
        descView = (TextView) findViewById(AppResources4.ViewIds.mic_desc);
        try {
            Paint paint = descView == null ? null : descView.getPaint();
            if(paint != null){
                paint.setFakeBoldText(true);
            }
        } catch (Throwable t) {}
    }

    private void setup() {
        // Unlike the call control, no content is drawn here, because the session is not known
        // until setSession.
        updateLayout();

        operateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before setSession are ignored.
                if (session == null) {
                    return;
                }
                ViewActionHelper.toggleMute(session);
            }
        });
    }

    private void updateView() {
        micIcon.setConfSession(session);
        // Reads session.isPaused() without a null check, so this may only run once a session is
        // set; the label uses conf_txt_mute_self while paused and dt_mozi_cancel_mute otherwise.
        descView.setText(StringResolver.getString(session.isPaused() ? AppResources4.StringIds.conf_txt_mute_self : AppResources4.StringIds.dt_mozi_cancel_mute));
    }

    private void updateLayout() {
        operateLayout.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        operateLayout.setGravity(Gravity.CENTER);

        LayoutParams layoutParams = (LayoutParams) descView.getLayoutParams();
        layoutParams.setMargins(
                vertical ? 0 : marginPx,
                vertical ? marginPx : 0,
                layoutParams.rightMargin,
                layoutParams.bottomMargin);
        descView.setLayoutParams(layoutParams);
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        updateLayout();
    }

    public void setSession(IConfSession session) {
        this.session = session;
        micIcon.setConfSession(this.session);
        // Dereferences the argument, so a non-null session is required; the member is captured
        // here, so show() must follow this call for the listeners to be attached.
        member = this.session.getSelf();
        updateView();
    }

    private void onMicStateChanged(ConfMember.StateChangeEvent event) {
        if (event.getType() == ConfMember.StateType.Mic) {
            // Only changes the user made themselves raise a mute toast, whose text depends on
            // member.isMicOpen(); other causes only redraw.
            if (event.getCause() == ConfMember.StateCause.Self) {
                ConfToast.getInstance().showMuteToast(member.isMicOpen());
            }
            updateView();
        }
    }

    @Override
    public void onStateChange(ConfMember.StateChangeEvent event) {
        // Reference comparison keeps events about other participants from changing this control.
        if (event != null && event.getMember() == member) {
            onMicStateChanged(event);
        }
    }

    @Override
    public void onStateChange(IConfSession.ConfState oldState, IConfSession.ConfState newState) {
        updateView();
    }

    @Override
    public void show() {
        // Paired with stopPolling in hide().
        micIcon.shouldShowSlash();

        // Checked for null because show() can run before setSession, and in that case nothing is
        // subscribed.
        if (member != null) {
            member.addStateChangeListener(this);
        }
        if (session != null) {
            session.addStateListener(this);
        }
    }

    @Override
    public void hide() {
        micIcon.stopPolling();

        if (member != null) {
            member.removeStateChangeListener(this);
        }
        if (session != null) {
            session.removeStateListener(this);
        }

    }
}
