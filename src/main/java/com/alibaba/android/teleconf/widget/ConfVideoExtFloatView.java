/*
 * Floating mini window for an ongoing video conference that shows one member's video or avatar,
 * and returns to the conference and closes itself when onShown runs. The constructor sizes and
 * places the window, then initViews looks up the sub-window children that bindData later fills.
 * bindData sets the mute-status badge, moves the member's render view into the sub-window or shows
 * the avatar instead, and reorders children so the badges stay on top. backToConference chooses
 * between a notifier PendingIntent and CallLauncher, and always dismisses.
 */
package com.alibaba.android.teleconf.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.alibaba.android.teleconf.operation.BaseFloatingManager;

import taurus.ActivityUtils;
import taurus.CallLauncher;
import taurus.ConferenceNotifier;
import taurus.FeatureSwitchManager;
import taurus.Logger3;
import taurus.ResourceIds4;
import taurus.Tracker2;
import taurus.VideoConfStateHolder;
import taurus.VideoFloatingManager;

/**
 * 视频会议扩展悬浮窗，点击返回视频会议
 */
public class ConfVideoExtFloatView extends BaseFloatView {
    private static final String TAG = ConfVideoExtFloatView.class.getSimpleName();

    private Context context;
    private TeleVideoRectAvatarView avatarView;
    private FrameLayout subWindowLayout;
    private View iconView;
    private TeleVideoRectStatusView statusView;

    public ConfVideoExtFloatView(Context context) {
        super(context, true);
        this.context = context;
        // The window is sized from the shorter screen side: on 1080x1920, size 1080 gives height
        // 432 and width 432*9/16 = 243, a 9:16 portrait box.
        int size = Math.min(ActivityUtils.getScreenHeight(this.context), ActivityUtils.getScreenWidth(this.context));
        WindowManager.LayoutParams windowManagerParam = getWindowManagerParam();
        int exthight = size * 2 / 5;
        windowManagerParam.height = exthight;
        windowManagerParam.width = exthight * 9 / 16;
        // Placed 88dp left of the right screen edge and 60dp from the top.
        windowManagerParam.x = ActivityUtils.getScreenWidth(context) - ActivityUtils.dp2px(context, 88.0F);
        windowManagerParam.y = ActivityUtils.dp2px(context, 60.0F);
        setWindowManagerParam(windowManagerParam);
        initViews();
    }

    @Override
    public int getLayoutId() {
        return ResourceIds4.layout.layout_conf_float_view_video_window_ext;
    }

    @Override
    public void bindData(Context context, Object data) {
        // Anything other than a TeleVideoUserWindowObject empties and hides the sub-window.
        if (data == null || !(data instanceof TeleVideoUserWindowObject)) {
            subWindowLayout.removeAllViews();
            subWindowLayout.setVisibility(View.GONE);
            return;
        }
        TeleVideoUserWindowObject userWindowObj = (TeleVideoUserWindowObject) data;
        // Without a member the call returns, leaving the previous content untouched.
        if (userWindowObj.member == null) {
            return;
        }
        TeleVideoMemberObject member = userWindowObj.member;
        boolean isMuteMic = member.isMicMuted();
        boolean isMuteCamera = member.isCameraMuted();
        boolean isInConf = member.isInConf();
        boolean isSupportCamera = userWindowObj.isSupportCamera();

        if (isMuteMic || isMuteCamera) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setMicCamVisibility(isMuteMic, isMuteCamera);
            // With the camera off in conference, a camera-capable member hides the camera icon and
            // keeps the render view visible; otherwise the render view is hidden.
            if (isInConf && isMuteCamera) { // 关闭摄像头时特殊处理
                if (isSupportCamera) { // 隐藏摄像头状态
                    statusView.setMicCamVisibility(isMuteMic, false);
                }
                if (userWindowObj.renderView != null) {
                    int visibility = isSupportCamera ? View.VISIBLE : View.GONE;
                    userWindowObj.renderView.setVisibility(visibility);
                }
            } else if (isInConf && userWindowObj.renderView != null) {
                userWindowObj.renderView.setVisibility(View.VISIBLE);
            }
        } else { // 闭麦和关闭状态都不显示
            statusView.setVisibility(View.GONE); // 隐藏状态
            if (isInConf && userWindowObj.renderView != null) {
                userWindowObj.renderView.setVisibility(View.VISIBLE);
            }
        }

        // Only MODE_ALL_RENDER changes what fills the sub-window; in other modes the current
        // children stay, and only the status and visibility updates above apply.
        if (userWindowObj.renderMode == TeleVideoUserWindowObject.RenderMode.MODE_ALL_RENDER) {
            if (userWindowObj.member.isInConf()) {
                // Video is moved in only while neither call nor audio is running for the member;
                // otherwise the avatar covers the sub-window.
                if (!userWindowObj.member.isCallRunning() && !userWindowObj.member.isAudioRunning()) {
                    if (userWindowObj.renderView != null) {
                        // A view can have only one parent, so the render view is detached from its
                        // current parent first; that parent must be a FrameLayout for the cast to
                        // succeed.
                        ViewParent parent = userWindowObj.renderView.getParent();
                        if (parent != null) {
                            FrameLayout layout = (FrameLayout) parent;
                            layout.removeView(userWindowObj.renderView);
                        }
                        subWindowLayout.addView(userWindowObj.renderView);
                    }
                    avatarView.setVisibility(View.GONE);
                } else {
                    updateAvatar(userWindowObj.member);
                    avatarView.setVisibility(View.VISIBLE);
                }
            } else {
                updateAvatar(userWindowObj.member);
                avatarView.setVisibility(View.VISIBLE);
            }
        }

        subWindowLayout.setVisibility(View.VISIBLE);
        // Brings avatar, then status, then icon to the front in that order, so the icon ends
        // topmost and the render view added above stays beneath all three.
        subWindowLayout.bringChildToFront(avatarView);
        subWindowLayout.bringChildToFront(statusView);
        subWindowLayout.bringChildToFront(iconView);
    }

    @Override
    public void onShown() {
        // Hides the FLOATING_VIDEO_RUN_EXT floating through the manager before returning to the
        // conference.
        Logger3.log("tele_video_h", TAG, "Click for go back video conf");
        VideoFloatingManager.getInstance().hideFloating(BaseFloatingManager.FloatingType.FLOATING_VIDEO_RUN_EXT);
        backToConference();
    }

    private void initViews() {
        subWindowLayout = (FrameLayout) findViewById(ResourceIds4.id.conf_sub_window_layout);
        avatarView = (TeleVideoRectAvatarView) findViewById(ResourceIds4.id.conf_sub_window_cover);
        statusView = (TeleVideoRectStatusView) findViewById(ResourceIds4.id.conf_sub_window_status);
        iconView = findViewById(ResourceIds4.id.conf_sub_window_icon);
    }

    // 更新头像信息
    private void updateAvatar(TeleVideoMemberObject member) {
        if (member == null) {
            return;
        }
        // Leaves the avatar unchanged when the state has no string or the user is missing; alias,
        // when set, replaces nick as the shown name.
        String userState = TeleVideoMemberObject.getStringByState(member.getUserState());
        UserIdentityObject user = member.getUser();
        if (TextUtils.isEmpty(userState) || user == null) {
            return;
        }
        String nick = user.nick;
        if (!TextUtils.isEmpty(user.alias)) {
            nick = user.alias;
        }
        avatarView.setAvatarWithState(nick, user.mediaId, userState);
    }

    // 返回视频会议并关闭悬浮窗
    private void backToConference() {
        // Outside a conference nothing is opened, but the window is still dismissed below.
        if (VideoConfStateHolder.getInstance().isInConference()) {
            Tracker2.getInstance().ctrlClicked(null, "videoconf_conf_floatwindow_click", null);
            // With the switch on, the notifier's PendingIntent is tried first; a null intent or a
            // cancelled one falls back to CallLauncher.
            if (FeatureSwitchManager.getInstance().isFeatureOpen("f_conf_floating_enter_opt_enable")) {
                try {
                    PendingIntent pi = ConferenceNotifier.getInstance(context).createVideoPowerfulIntent();
                    if (pi != null) {
                        pi.send();
                    } else {
                        CallLauncher.openVideoConf(context);
                    }
                } catch (PendingIntent.CanceledException e) {
                    Logger3.log("tele_video_h", TAG, "PendingIntent send exp");
                    CallLauncher.openVideoConf(context);
                }
            } else {
                CallLauncher.openVideoConf(context);
            }
        } else {
            Logger3.log("tele_video_h", TAG, "Remove run-floating");
        }
        dismiss();
    }
}
