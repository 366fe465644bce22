/*
 * Shows a floating window for an ongoing voice call or voice conference. A tap on the recover view
 * reopens the call page or the conference page, and the hangup button forwards its tap to a
 * listener supplied by the caller. The caller picks the mode with setCallOrConf and supplies the
 * call Bundle and hangup listener through bindData. It then updates the status line and hangup
 * label as the call goes on. inCall decides which page a tap returns to, and callExtras is the
 * Bundle given to CallLauncher.recoverCall when the call page is rebuilt. Text colors come from
 * getLevelColor, where levels 1 to 3 select the base, green and red colors.
 */
package com.alibaba.android.teleconf.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import taurus.ActivityUtils;
import taurus.ConferenceInfo2;
import taurus.ConferenceNotifier;
import taurus.ConferenceState;
import taurus.CallLauncher;
import taurus.FeatureSwitchManager;
import taurus.Logger3;
import taurus.ResourceIds4;
import taurus.Tracker2;
import taurus.VoipCallManager;

/**
 * 悬浮窗 for 语音通话内部会议
 */
public class ConfVoipFloatView extends BaseFloatView {
    private static final String TAG = ConfVoipFloatView.class.getSimpleName();

    private static final int RIGHT_MARGIN_DP = 76;
    private static final int TOP_MARGIN_DP = 60;
    /**
     * These values match the color levels of getLevelColor. isClick passes STATE_IDLE as a level,
     * which gives the base color.
     */
    public static final int STATE_IDLE = 0x01;
    public static final int STATE_ACTIVE = 0x02;
    public static final int STATE_FAILED = 0x03;

    /**
     * Set by bindData and cleared by isClick. The hangup view's own click handler forwards to it
     * only when it is non-null.
     */
    private View.OnClickListener hangupListener;
    /**
     * View钩子
     */
    private View recoverView;
    private TextView stateTimeView;
    private View hangupView;
    private TextView hangupTextView;
    private IconFontTextView hangupIconView;
    private TeleVideoAnimationFrameLayout animationLayout;
    private AvatarImageView avatarView;
    private View confIconView;

    /**
     * Defaults to true, so a tap before any setCallOrConf call goes to the voice call page.
     */
    private boolean inCall = true;
    /**
     * Bundle from bindData, which returnToVoip passes to CallLauncher.recoverCall. It stays null
     * if bindData never received a Bundle.
     */
    private Bundle callExtras;
    private Context context;
    /**
     * Last state passed to setStatus and read back by getState. setStatusText always stores 0
     * here.
     */
    private int state;

    public ConfVoipFloatView(Context context) {
        super(context, true);

        this.context = context;

        WindowManager.LayoutParams layoutParams = getWindowManagerParam();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = ActivityUtils.getScreenWidth(context)
                - ActivityUtils.dpToPx(context, RIGHT_MARGIN_DP);
        layoutParams.y = ActivityUtils.dpToPx(context, TOP_MARGIN_DP);
        setWindowManagerParam(layoutParams);

        initViews();
    }

    private void initViews() {
        animationLayout = (TeleVideoAnimationFrameLayout) findViewById(ResourceIds4.Id.floating_parent_view);

        // 初始化views
        avatarView = (AvatarImageView) findViewById(ResourceIds4.Id.floating_user_avatar);
        confIconView = findViewById(ResourceIds4.Id.floating_conf_icon);
        recoverView = findViewById(ResourceIds4.Id.floating_user_recover);
        recoverView.setContentDescription(getContext().getString(ResourceIds4.StringRes.dt_accessibility_back_to_call));
        recoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inCall is set by setCallOrConf and chooses between the call page and the voice
                // conference page.
                if (inCall) {
                    Logger3.info("tele_conf", TAG, "Go back to voip activity");
                    Tracker2.getTracker().ctrlClicked(null, "tele_backto_voip_click", null);
                    returnToVoip(); // 通话
                } else {
                    Tracker2.getTracker().ctrlClicked(null, "meeting_back_to_meeting",  null);
                    Logger3.info("tele_conf", TAG, "onClick, go back conference activity");
                    returnToConference(); // 会议
                }
            }
        });
        stateTimeView = (TextView) findViewById(ResourceIds4.Id.floating_user_state_time);
        hangupView = findViewById(ResourceIds4.Id.floating_user_hangup);
        // The view keeps one fixed handler that forwards to hangupListener. This lets bindData and
        // isClick swap or clear the listener without touching the view.
        hangupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.info("tele_conf", TAG, "Clk control view");
                if (hangupListener != null) {
                    hangupListener.onClick(v);
                }
            }
        });
        hangupTextView = (TextView) findViewById(ResourceIds4.Id.floating_user_hangup_txt);
        hangupIconView = (IconFontTextView) findViewById(ResourceIds4.Id.floating_user_hangup_icon);
    }

    /**
     * 绑定用户头像，优先选择mediaId
     * @param nick
     * @param mediaId
     */
    private void updateAvatar(String nick, String mediaId) {
        // The avatar is left as it is only when both values are empty. One non-empty value is
        // enough to rebind, e.g. a nick with a null mediaId.
        if (TextUtils.isEmpty(nick) && TextUtils.isEmpty(mediaId)) {
            return;
        }

        if (avatarView != null) {
            avatarView.b(nick, mediaId);
        }
    }

    public void setCallOrConf(boolean inCall) {
        this.inCall = inCall;
        if (inCall) {
            avatarView.setVisibility(View.VISIBLE);
            confIconView.setVisibility(View.GONE);
        } else {
            avatarView.setVisibility(View.GONE);
            confIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定通话参数（Bundle）和挂断监听
     * @param data
     * @param listener
     */
    public void bindData(Object data, View.OnClickListener listener) {
        // Any data other than a Bundle is ignored, and the previous extras and hangup listener
        // stay in place. The listener is replaced only together with the Bundle.
        if (data != null && data instanceof Bundle) {
            callExtras = (Bundle) data;
            hangupListener = listener;

            // 绑定数据
            String nick = callExtras.getString("user_name");
            String mediaId = callExtras.getString("media_id");
            updateAvatar(nick, mediaId);
        }
    }

    /**
     * The two-argument base hook does nothing here, because data arrives through the overload that
     * also takes the hangup listener.
     */
    @Override
    public void bindData(Context context, Object data) {
    }

    /**
     *
     * @param status 状态文案
     * @param level 状态等级
     */
    public void setStatusText(String status, int level) {
        // Delegates with state 0, so getState reads 0 after this call.
        setStatus(status, level, 0);
    }

    public void setStatus(String status, int level, int state) {
        // An empty status returns before state is stored, so getState keeps its old value.
        if (TextUtils.isEmpty(status)) {
            return;
        }
        this.state = state;

        int color = getLevelColor(level);
        if (stateTimeView != null) {
            stateTimeView.setText(status);
            stateTimeView.setTextColor(color);
        }
    }

    public int getState() {
        return state;
    }

    @Override
    public int getLayoutId() {
        return ResourceIds4.Layout2.layout_conf_voip_floating_view;
    }

    public void setHangupVisible(boolean hangupVisible) {
        if (hangupView != null) {
            hangupView.setVisibility(hangupVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * @param hangupText 挂断按钮标题
     * @param level 颜色等级
     * @param power true显示电话图标，false显示拒接图标
     */
    public void setHangupLabel(String hangupText, int level, boolean power) {
        if (TextUtils.isEmpty(hangupText)) {
            return;
        }

        // A label set while the button is hidden is dropped and is not replayed by a later
        // setHangupVisible(true). Set the visibility first.
        if (hangupView != null && hangupView.getVisibility()  != View.VISIBLE) {
            return;
        }

        int color = getLevelColor(level);
        // power true picks the phone icon and false picks the reject icon. The icon takes the same
        // level color as the text.
        int hangupIcon = power ? ResourceIds4.StringRes.icon_phone_fill : ResourceIds4.StringRes.icon_reject_fill;

        if (hangupIconView != null) {
            hangupIconView.setText(hangupIcon);
            hangupIconView.setTextColor(color);
        }

        if (hangupTextView != null) {
            hangupTextView.setText(hangupText);
            hangupTextView.setTextColor(color);
        }
    }


    /**
     * Clears hangupListener, repaints the icon and text in the level 1 color, and makes the view
     * non-clickable. bindData can supply a new listener, but nothing shown here makes the view
     * clickable again.
     */
    public void isClick() {
        hangupListener = null;
        int color = getLevelColor(STATE_IDLE);

        if (hangupIconView != null) {
            hangupIconView.setTextColor(color);
        }

        if (hangupTextView != null) {
            hangupTextView.setTextColor(color);
        }

        if (hangupView != null) {
            hangupView.setClickable(false);
        }
    }

    /**
     * 启动视频切换动画
     * @param listener 切换监听
     */
    public void setAnimationListener(TeleVideoAnimationFrameLayout.FlipListener listener) {
        // Registering the listener also starts the flip at once. When there is no animation
        // layout, neither happens.
        if (animationLayout != null) {
            animationLayout.setAnimationListener(listener);
            animationLayout.startFlip(true);
        }
    }

    /**
     * 返回语音通话页面
     */
    private void returnToVoip() {
        // The call page is reopened only while a voice call is running, but the window is
        // dismissed in every case.
        if (VoipCallManager.isVoipRunning()) {
            Logger3.info("tele_conf", TAG, "Goto voip page");

            // With the switch open, the notifier's pending intent is tried first.
            // CallLauncher.recoverCall with callExtras is the fallback when the intent is null or
            // sending it throws CanceledException.
            if (FeatureSwitchManager.getInstance().isFeatureOpen("f_conf_floating_enter_opt_enable")) {
                try {
                    PendingIntent pendingIntent = ConferenceNotifier.getInstance(context).createCallPendingIntent(false);
                    if (pendingIntent != null) {
                        // The active flag is set before send, and only on the pending intent path.
                        ConferenceState.getInstance().setActive(true);
                        pendingIntent.send();
                    } else {
                        CallLauncher.recoverCall(context, callExtras);
                    }
                } catch (PendingIntent.CanceledException e) {
                    Logger3.info("tele_conf", TAG, "PendingIntent send exp");
                    CallLauncher.recoverCall(context, callExtras);
                }
            } else {
                CallLauncher.recoverCall(context, callExtras);
            }
        }

        dismiss();
    }

    /**
     * 返回语音会议页面
     */
    private void returnToConference() {
        // Follows the same intent-first, launcher-fallback flow as returnToVoip, but nothing here
        // dismisses the window.
        if (ConferenceInfo2.getInstance().isActive()) {
            Logger3.info("tele_conf", TAG, "onClick, go back voip-conf");

            if (FeatureSwitchManager.getInstance().isFeatureOpen("f_conf_floating_enter_opt_enable")) {
                try {
                    PendingIntent pendingIntent = ConferenceNotifier.getInstance(context).createVoipConfIntent();
                    if (pendingIntent != null) {
                        pendingIntent.send();
                    } else {
                        CallLauncher.recoverVoipConf(context);
                    }
                } catch (PendingIntent.CanceledException e) {
                    Logger3.info("tele_conf", TAG, "PendingIntent send exp");
                    CallLauncher.recoverVoipConf(context);
                }
            } else {
                CallLauncher.recoverVoipConf(context);
            }
        }
    }

    /**
     * Level 1 and any unknown level map to the base color, 2 maps to green and 3 to red. For
     * example, level 7 gives the base color.
     */
    private int getLevelColor(int level) {
        int color = 0;
        switch (level) {
            case 1:
                color = context.getResources().getColor(ResourceIds4.ColorRes.ui_common_level3_base_color);
                break;
            case 2:
                color = context.getResources().getColor(ResourceIds4.ColorRes.ui_common_green1_color);
                break;
            case 3:
                color = context.getResources().getColor(ResourceIds4.ColorRes.ui_common_red1_color);
                break;
            default:
                color = context.getResources().getColor(ResourceIds4.ColorRes.ui_common_level3_base_color);
        }

        return color;
    }
}
