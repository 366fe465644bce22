/*
 * An Android activity that remotely controls a video device's conference from a phone. The
 * launching intent decides a starting state, and resumeConfState then creates, joins or
 * re-attaches to a conference through a presenter held in `presenter`. Presenter callbacks
 * (onMessage, onNotice, onActionDone, onActionResult, onMembersUpdated, onUidsChanged, onError)
 * change `state` and keep the member grid (TeleVideoMemberAdapter2) and the control bar in step.
 * Taps on controls and grid cells go back to the presenter or become device-control RPCs. Device
 * screen properties come from a fetch after start and from focus pushes, and both paths apply them
 * through the same three setters. onStart and onStop switch between this screen and a floating
 * window.
 */
package com.alibaba.android.teleconf.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDBigTextDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDUpgradeDialog;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.alibaba.android.teleconf.data.VideoConfHoldDataCache;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.data.VideoConfRoomInfoObject;
import com.alibaba.android.teleconf.operation.BaseFloatingManager;
import com.alibaba.android.teleconf.presenters.conf.ConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.sdk.idl.model.ApmtPullType;
import com.alibaba.android.teleconf.sdk.idl.model.DevShareInfoForVideoVO;
import com.alibaba.android.teleconf.sdk.idl.model.DeviceProperty;
import com.alibaba.android.teleconf.sdk.idl.model.ResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceListResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.UniVideoConferenceQueryModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConfFocusPushModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoControlRpcParam;
import com.alibaba.android.teleconf.sdk.idl.model.VideoDevicePropertyMapResult;
import com.alibaba.android.teleconf.widget.ModeControlDialog;
import com.alibaba.android.teleconf.widget.TeleConfVideoControlLayout;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import taurus.AppContextHolder;
import taurus.BasePresenter;
import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.HoldCacheStore;
import taurus.Tracker2;
import taurus.LongParser;
import taurus.JsonUtils3;
import taurus.NetworkMonitor2;
import taurus.PreferenceStore;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.StringUtils3;
import taurus.R;
import taurus.TeleVideoMemberAdapter2;
import taurus.ConferenceConstants;
import taurus.VideoConfStateHolder;
import taurus.ContactUtils;
import taurus.WebViewNavigator;
import taurus.Logger6;
import taurus.TeleConfManager;
import taurus.TeleConfManager2;
import taurus.VideoFloatingManager;
import taurus.VideoConfPresenter;
import taurus.FocusVideoApiImpl;
import taurus.VideoConferenceApi;
import taurus.ConfCallbacks;
import taurus.AppLogger;
import taurus.ConferenceDialogs;
import taurus.ViewUtils;
import taurus.CallStatus;
import taurus.MainThreadHandler3;

/**
 * Implements FocusListener for onFocusPushed and the VideoConfContract.Presenter callbacks. Most
 * callbacks first check isActive() and return without doing anything once the activity is
 * finishing or destroyed.
 */
public class TeleVideoControllerConfActivity extends DingtalkBaseActivity implements VideoConfContract.FocusListener,
        VideoConfContract.Presenter {
    private static final String tag = TeleVideoControllerConfActivity.class.getSimpleName();

    /**
     * Read with a default of true, so the projection warning dialog appears until its "do not
     * prompt again" button stores false.
     */
    private static final String focusProjectionWarningKey = "key_focus_projection_warning";

    /**
     * Query parameter names read from the launching URI in parseIntent; maxUsersKey and
     * deviceUidKey are also read as intent extras on the caller path.
     */
    private static final String conferenceIdKey = "conferenceId";
    private static final String deviceUidKey = "deviceUid";
    private static final String maxUsersKey = "maxUsers";
    private static final String addMemberKey = "addMember";

    // params keys
    public static final String uidKey = "uid";
    /**
     * This key and uidKey name the entries of extraParams in controlVideoDevice. For a main-screen
     * switch the mode value is null.
     */
    public static final String modeKey = "mode";
    /**
     * Property names looked up both in the fetched device property map and in pushed focus models,
     * so both paths update the same three things.
     */
    public static final String mainScreenUidKey = "video_main_screen_uid";
    public static final String projectionScreenUidKey = "video_projection_screen_uid";
    public static final String viewFrameworkModeKey = "video_view_framework_mode";

    // control actions
    private static final String switchMainScreenAction = "switchMainScreen";
    /**
     * Control type sent with a modeNormal or modeAll value when the user picks a layout in the
     * mode dialog.
     */
    public static final String switchFrameworkModeAction = "switchScreenFrameworkMode";

    // urls
    public static final String focusAppUrl = "https://h5.conf.example/focusApp/index.html?&resSet=1";
    /**
     * Format string filled in order with the conference id and the main user's uid by
     * addMemberClickListener.
     */
    public static final String addMemberUrl = "https://focus.conf.example/focusApp/index.html?scene=addmember&confId=%s" +
            "&deviceUid=%s#/inviteAttendee";
    /**
     * The %s is replaced with the share code returned by getDeviceShareInfo in openProjection.
     */
    public static final String projectionUrl = "confapp://client.example/page/projection_home?castCode=%s";
    /**
     * This constant and the two after it are joined to focusAppUrl in onReconnected, after the
     * device uid and conference id.
     */
    public static final String controllerQueryParams = "&devServId=83&layout=1&controller=1";
    public static final String videoAcceptFragment = "#videoAccept";
    public static final String deviceUidParam = "&deviceUid=";

    // view framework mode
    public static String modeNormal = "1";
    /**
     * applyFrameworkMode matches only modeNormal and modeAll, so a mode equal to modeSecondary is
     * stored but leaves the right icon unchanged.
     */
    public static String modeSecondary = "2";
    public static String modeAll = "3";

    /**
     * Number of running conferences requested in one query when resumeConfState re-attaches to a
     * conference.
     */
    private static final int pageSize = 10;

    /**
     * Preference flags that default to true, meaning "still show this guide"; dismissFirstGuide
     * stores false for good.
     */
    public static final String switchMainFirstGuideKey = "video_switch_main_first_guide_key";
    public static final String switchModeFirstGuideKey = "video_switch_mode_first_guide_key";

    /**
     * Stays null until setPresenter or attachPresenter runs, so callbacks and click handlers check
     * it before use.
     */
    private VideoConfContract.View2 presenter;

    // message
    private String pageMessage;
    /**
     * Filled in initConfData. It is left out of member lists and ignored on join results, and
     * onActionResult reads its uid without a null check.
     */
    private UserIdentityObject currentUser;
    private VideoConfInviteObject inviteObject;
    // data for creating a conf
    private List<UserIdentityObject> memberList;
    /**
     * Identity of the video device whose conference is controlled. It is set from profile lookups
     * or from the caller list, and it is the target of mute toggling, projection, add-member and
     * loading device properties.
     */
    private UserIdentityObject mainUser;

    // view objects
    private View firstGuideView;
    /**
     * Found only in initFirstGuide, so it stays null until onNotice runs; showMemberMenu checks
     * for null before using it.
     */
    private View minimizeButton;
    private ImageView redDot;
    private TextView nickText;
    private TextView timeText;
    private GridView userGrid;
    private TeleConfVideoControlLayout controlLayout;

    // controls in the control layout
    private View muteContainer;
    /**
     * Mute-all button in the control layout. It shares controlClickListener with the minimize
     * button, and updateMuteAllView restyles it.
     */
    private IconFontTextView muteIcon;
    private TextView muteText;

    // adapters
    private TeleVideoMemberAdapter2 memberAdapter;

    // constants or attributes
    private int maxUserCount;
    /**
     * Starts at STATE_IDE. parseIntent picks an entry state, onNotice sets PREPARED, onMessage
     * sets RUNNING, and onUserEvent or onDestroy set IDE again.
     */
    private ConfContract.ConfState state = ConfContract.ConfState.STATE_IDE;

    // video device uid
    private long videoDeviceUid = 0L;
    /**
     * Conference id from the URI, from onMessage, or taken from the room info when empty. It is
     * sent with every device-control and share request.
     */
    private String conferenceId;
    /**
     * Set from the URI's addMember parameter. It keeps startVideo from running after the device
     * profile loads and lets onRestart finish the screen when no members were added.
     */
    private boolean addMemberOnEntry = false;
    /**
     * Becomes true only in onMembersUpdated while addMemberOnEntry is set; onRestart reads it to
     * tell whether the add-member flow delivered anything.
     */
    private boolean membersPrepared = false;

    // if set false, do not show floating view.
    private boolean floatingEnabled = true;
    // view framework mode
    private String frameworkMode = modeNormal;
    /**
     * Read from the mode-guide preference in initFirstGuide; despite the name it means the mode
     * guide should still be shown.
     */
    boolean modeGuideShown = false;

    /**
     * Set in onRecovering and cleared in onStart; while true, onStop skips showing the floating
     * window.
     */
    private boolean floatingShown = false;
    /**
     * True from the moment fetchCalleeProfiles starts a join until onMessage or onError. While
     * true, onLeft, and so the back key, does nothing.
     */
    private boolean mbeJoining = false;
    /**
     * One check per activity instance: after the warning has been shown once, later taps open
     * projection directly even if the preference is still true.
     */
    private boolean showProjectionWarning = true;

    /**
     * Shared by the minimize button and the mute-all container, and routes by view id.
     */
    private View.OnClickListener controlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (R.id.conf_add_mem == id) {
                AppLogger.d(tag, "add member");
                Tracker2.getInstance().ctrlClicked("videoconf_conf_control_add_mem_click");
                // The add-member branch goes through onRecovering, which rejects the tap when the
                // window list is already at maxUserCount.
                onRecovering();
            } else if (R.id.conf_minimize == id) {
                AppLogger.d(tag, "Close member list panel");
                Tracker2.getInstance().ctrlClicked("videoconf_conf_control_quit");
                onLeft();
            } else if (R.id.conf_control_mute == id) {
                if (ViewUtils.isFastClick()) {
                    return;
                }
                AppLogger.d(tag, "Mute all members");
                // The global mute-all flag and the button are flipped right away, before the
                // presenter reports back. ACTION_MUTE_ALL or ACTION_UNMUTE_ALL in onActionDone
                // later restyles the button from the action actually done.
                boolean isMuteAll = VideoConfStateHolder.getInstance().isAllMuted();
                // With no presenter the tap is dropped entirely, including tracking and the flag
                // flip.
                if (presenter != null) {
                    Map<String, String> spm_params = new HashMap<>();
                    spm_params.put("muted", Boolean.toString(!isMuteAll));

                    Tracker2.getInstance().ctrlClicked("videoconf_conf_memlist_muteall_click", spm_params);
                    presenter.muteAll(!isMuteAll);
                    VideoConfStateHolder.getInstance().setAllMuted(!isMuteAll);
                    updateMuteAllView(!isMuteAll);
                }
            }
        }
    };

    /**
     * click event of projection button
     */
    private View.OnClickListener projectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ViewUtils.isFastClick()) {
                return;
            }

            // Shows the warning only if this instance has not shown it yet and the user has not
            // opted out; otherwise goes straight to the share-code request.
            if (showProjectionWarning && PreferenceStore.getBoolean(focusProjectionWarningKey, true)) {
                showProjectionWarning = false;
                showProjectionWarningDialog();
            } else {
                openProjection();
            }
        }
    };

    /**
     * click event of add member button
     */
    private View.OnClickListener addMemberClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ViewUtils.isFastClick()) {
                return;
            }

            // Falls back to the global room info when no conference id came from the intent or
            // from onMessage.
            if (TextUtils.isEmpty(conferenceId)) {
                VideoConfRoomInfoObject roomInfo = VideoConfStateHolder.getInstance().getRoomInfo();
                conferenceId = roomInfo != null ? roomInfo.getConferenceId() : null;
            }

            // Both the conference id and the main user are required; without either the tap only
            // logs.
            if (!TextUtils.isEmpty(conferenceId) && null != mainUser) {
                final String addMemberUrl = String.format(TeleVideoControllerConfActivity.addMemberUrl, conferenceId,
                        mainUser.uid);

                WebViewNavigator.navigate(TeleVideoControllerConfActivity.this, addMemberUrl,
                        getString(R.string.dt_conference_start_btntitle_videoconf));
            }

            AppLogger.d(tag, "Add Member click mConferenceId:" + conferenceId);
        }
    };

    /**
     * click event of left button
     */
    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ViewUtils.isFastClick()) {
                return;
            }
            // Toggles only the main user's microphone. The current mute value comes from the
            // adapter's CallStatus, and the request is sent with the presenter's member object for
            // the same uid.
            if (presenter == null || null == mainUser || memberAdapter == null) {
                return;
            }
            if (state == ConfContract.ConfState.STATE_RUNNING && mainUser != null) {
                Tracker2.getInstance().ctrlClicked("video_control_conference_mode_mute_click");

                CallStatus callStatus = memberAdapter.findMemberByUid(mainUser.uid);
                // Acts only when the adapter reports state 2 for the main user and a matching
                // window member exists; otherwise the tap is ignored.
                if (callStatus != null && callStatus.getState() == 2) {
                    boolean mute = callStatus.isMuted();
                    TeleVideoMemberObject m = findMemberObject(mainUser.uid);
                    if (m != null) {
                        presenter.muteMember(m, !mute);
                    }
                }
            }
        }
    };

    private View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppLogger.d(tag, "Mode Control Menu click");
            showModeControlDialog();
            // Opening the mode dialog also dismisses the mode guide for good if it is currently on
            // screen.
            if (controlLayout != null && controlLayout.getModeGuide() != null && controlLayout.getModeGuide()
                    .isShown()) {
                dismissFirstGuide(switchModeFirstGuideKey, controlLayout.getModeGuide());
            }
        }
    };
    private View.OnClickListener middleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ending needs confirmation in showEndConferenceDialog; the middle button never ends
            // the conference directly.
            showEndConferenceDialog();
        }
    };

    /**
     * Casts to View2, so a presenter of another type fails with a ClassCastException here.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        attachPresenter((VideoConfContract.View2) presenter);
    }

    /**
     * Stores the presenter. Unless the conference is already running, it at once asks for the
     * invite UI with the current maxUserCount and inviteObject and calls setLocalVideo(false); for a
     * running conference those calls wait until resumeConfState has found the conference.
     */
    public void attachPresenter(VideoConfContract.View2 presenter) {
        this.presenter = presenter;
        if (this.presenter != null && state != ConfContract.ConfState.STATE_RUNNING) {
            this.presenter.showInvite(maxUserCount, 1, 1, inviteObject, null);
            this.presenter.setLocalVideo(false);
        }
    }

    @Override
    public VideoConfContract.View2 getActivity() {
        return presenter;
    }

    /**
     * Always reports an active conference, whatever `state` holds.
     */
    @Override
    public boolean isConfActive() {
        return true;
    }

    @Override
    public void onJoined() {
        // implementation not required
    }

    @Override
    public void onCallEnded() {
        // implementation not required
    }

    /**
     * Leaves the screen but not the conference. After the floating-window permission request
     * answers, granted or not, the activity finishes on the main thread, and onStop then decides
     * whether to show the floating window.
     */
    @Override
    public void onLeft() {
        if (!isActive() || mbeJoining) {
            AppLogger.d(tag, StringUtils2.concat("Activity not active mBeJoining:", String.valueOf(mbeJoining)));
            return;
        }
        AppLogger.d(tag, "Minimize the video window");

        // check the permission before minimizing
        ConferenceDialogs.requestPermissionIfNeeded(this, new NetworkMonitor2.PermissionCallback() {
            @Override
            public void onPermissionGranted(boolean isGranted) {
                AppLogger.d(tag, "Mini window after click");
                // A denied permission only adds a warning toast; finishing still goes ahead.
                if (!isGranted) {
                    String err = getString(R.string.dt_conference_notification_enter_warn);
                    showMessage(String.valueOf(200), err);
                }
                MainThreadHandler3.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onHold() {
        // implementation not required
    }

    /**
     * Entry for adding members, from the add-member control and from onCreate. It checks capacity,
     * seeds the device user if nothing else is known, suppresses the floating window and hands
     * over to presenter.showDisconnected.
     */
    @Override
    public void onRecovering() {
        if (!isActive()) {
            AppLogger.d(tag, "Activity not active");
            return;
        }
        // not initialized
        if (presenter == null) {
            return;
        }
        List<TeleVideoUserWindowObject> memberList = presenter.getWindows();
        // Example: with maxUserCount 9 and 9 windows, the limit toast shows 9 and nothing else
        // happens. A null window list skips this check.
        if (memberList != null && memberList.size() >= maxUserCount) {
            // invalid add action
            AppLogger.d(tag, "Invalid add action");
            String errMsg = getString(R.string.choose_limit, maxUserCount);
            showMessage(String.valueOf(200), errMsg);
            return;
        }
        // With no windows and no main user but a known device uid, a bare identity holding only
        // the uid is pushed to the presenter so the device is in the user list.
        if (memberList == null && mainUser == null && videoDeviceUid > 0L) {
            mainUser = new UserIdentityObject();
            mainUser.uid = videoDeviceUid;
            presenter.updateUserList(Arrays.asList(mainUser));
        }

        // Keeps onStop from showing the floating window while the user is on the add-member flow.
        if (!floatingShown) {
            floatingShown = true;
        }
        presenter.chooseMembers();
    }

    /**
     * Opens the focus web app for the current room. The URL is focusAppUrl + "&deviceUid=" +
     * bizExtInfo + "&confId=" + id + controllerQueryParams + "#videoAccept". Without room info
     * nothing happens.
     */
    @Override
    public void onReconnected() {
        final VideoConfRoomInfoObject roomInfo = VideoConfStateHolder.getInstance().getRoomInfo();
        if (roomInfo != null) {
            final String url = StringUtils2.concat(focusAppUrl, deviceUidParam, roomInfo.getBizExtInfo(),
                    "&confId=", roomInfo.getConferenceId(), controllerQueryParams, videoAcceptFragment);
            WebViewNavigator.navigate(TeleVideoControllerConfActivity.this, url,
                    getString(R.string.dt_conference_start_btntitle_videoconf));
        }
    }

    @Override
    public Activity getView() {
        return this;
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        if (!isActive()) {
            AppLogger.d(tag, "Activity not active");
            return;
        }
        // Only a lost connection shows a toast; regaining it is silent.
        if (!isConnected) {
            String errMsg = getString(R.string.conf_txt_video_network_disconnected);
            showMessage(String.valueOf(200), errMsg);
        }
    }

    @Override
    public void onAudioChanged(boolean isMute) {
        // Not implemented
    }

    @Override
    public void onVideoChanged(boolean isClosed) {
        // Not implemented
    }

    /**
     * The message argument is ignored; this callback only marks the conference prepared and shows
     * the first-use guides.
     */
    @Override
    public void onNotice(String message) {
        if (!isActive()) {
            AppLogger.d(tag, "Activity not active");
            return;
        }
        AppLogger.d(tag, "onConfPrepared");
        state = ConfContract.ConfState.STATE_PREPARED;
        initFirstGuide();
    }

    /**
     * Treats the message as the new conference id, marks the conference running and ends the
     * joining phase that blocks onLeft.
     */
    @Override
    public void onMessage(final String message) {
        if (!isActive()) {
            AppLogger.d(tag, "Activity not active");
            return;
        }
        AppLogger.d(tag, "onConfStarted");
        state = ConfContract.ConfState.STATE_RUNNING;
        mbeJoining = false;

        conferenceId = message;
        // The invite's bizExtInfo holds the device uid as text, so it replaces videoDeviceUid when
        // present.
        if (null != inviteObject && !TextUtils.isEmpty(inviteObject.bizExtInfo)) {
            videoDeviceUid = LongParser.parse(inviteObject.bizExtInfo);
        }

        dismissLoadingDialog();
        updateViewByState();

        // Device properties load only if the main user is already known; otherwise they arrive
        // only through onFocusPushed.
        if (mainUser != null) {
            loadDeviceProperties(mainUser.uid, message);
        }
    }

    /**
     * Maps the three active states to a control bar type; IDE, PREPARED and CALLED leave the bar
     * unchanged. controlLayout must already exist, so initViews has to run first.
     */
    private void updateViewByState() {
        AppLogger.d(tag, StringUtils2.concat("Update view by state ", String.valueOf(state)));
        if (state == ConfContract.ConfState.STATE_RUNNING) {
            controlLayout.setControlType(TeleConfVideoControlLayout.ControlType.TYPE_TALKING);
        } else if (state == ConfContract.ConfState.STATE_JOINING) {
            controlLayout.setControlType(TeleConfVideoControlLayout.ControlType.TYPE_JOINING);
        } else if (state == ConfContract.ConfState.STATE_CALLING) {
            controlLayout.setControlType(TeleConfVideoControlLayout.ControlType.TYPE_CALLING);
        }
    }

    /**
     * Ends the screen when the conference stops. The first argument is never read. Failure paths
     * elsewhere call onUserEvent(null, null, false) to close the screen.
     */
    @Override
    public void onUserEvent(final String message, String messageString, boolean isConfChanged) {
        if (!isActive()) {
            AppLogger.d(tag, "Activity not active");
            return;
        }
        // Makes repeated calls harmless: once state is IDE, later calls return without a second
        // finish.
        if (state == ConfContract.ConfState.STATE_IDE) {
            // do not handle if the conference has stopped
            return;
        }

        AppLogger.d(tag, "Conf ended");
        state = ConfContract.ConfState.STATE_IDE;

        // A dialog with messageString appears only when isConfChanged is true and the text is not
        // empty.
        if (isConfChanged && !TextUtils.isEmpty(messageString)) {
            TeleConfGlobalDialogActivity.showNoticeDialog(this, getString(R.string.dt_common_i_know), messageString);
        }
        // Marks the global status ended only if it still says "in conference", so onStop then
        // skips the floating window.
        if (VideoConfStateHolder.getInstance().isInConference()) {
            VideoConfStateHolder.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
        }
        finish();
    }

    /**
     * Applies the result of a member action to the grid. For member-level actions `data` must be
     * an Integer window position; other types or negative values are ignored.
     */
    @Override
    public void onActionDone(ConfContract.ConfAction action, Object data) {
        if (!isActive()) {
            AppLogger.d(tag, "Activity not active");
            return;
        }
        if (presenter == null || null == memberAdapter) {
            return;
        }
        if (ConfContract.ConfAction.ACTION_KICK_MEM == action) {
            if (data == null || !(data instanceof Integer)) {
                return;
            }
            // Kick off the member from the conference room
            AppLogger.d(tag, StringUtils2.concat("Kick off user ", data.toString()));
            // The window is looked up before removeWindow, because after removal the position
            // would refer to another window or to none.
            int userPosition = (Integer) data;
            if (userPosition < 0) {
                return;
            }
            TeleVideoUserWindowObject window = presenter.findWindow(userPosition);
            if (window == null) {
                return;
            }
            presenter.removeWindow(userPosition);
            memberAdapter.removeMemberById(window.member.getUser().uid, true);
        } else if (ConfContract.ConfAction.ACTION_MUTE_MEM == action || ConfContract.ConfAction.ACTION_UNMUTE_MEM ==
                action) {
            if (data == null || !(data instanceof Integer)) {
                return;
            }
            // Mute or unmute the member
            AppLogger.d(tag, StringUtils2.concat("Mute/Unmute user ", data.toString()));
            int userPosition = (Integer) data;
            if (userPosition < 0) {
                return;
            }
            TeleVideoUserWindowObject window = presenter.findWindow(userPosition);
            if (window == null) {
                return;
            }
            // Copies the mic state from the presenter's window member into the adapter, then
            // updates the control bar's mute icon in case this member is the main user.
            memberAdapter.setMemberMute(window.member.getUser().uid, window.member.isMicMuted(), true);
            refreshMicMuteState();
        } else if (ConfContract.ConfAction.ACTION_MUTE_ALL == action || ConfContract.ConfAction.ACTION_UNMUTE_ALL ==
                action) {
            // Mute all
            AppLogger.d(tag, StringUtils2.concat("Muteall/unmuteall ", data != null ? data.toString() : ""));
            // The adapter's whole-grid mute flag is set only when the presenter has a window list,
            // but the button style always follows the action.
            List<TeleVideoUserWindowObject> callStatuses = presenter.getWindows();
            boolean muteAll = ConfContract.ConfAction.ACTION_MUTE_ALL == action;
            if (callStatuses != null) {
                callStatuses.size();
                memberAdapter.setAllMuted(muteAll, true);
            }
            refreshMicMuteState();
            updateMuteAllView(muteAll);
        } else if (ConfContract.ConfAction.ACTION_RECALL_MEM == action ||
                ConfContract.ConfAction.ACTION_CLOSE_CAM == action || ConfContract.ConfAction.ACTION_OPEN_CAM
                == action) {
            // Recall user
            if (data == null || !(data instanceof Integer)) {
                return;
            }
            AppLogger.d(tag, StringUtils2.concat(action.toString(), " user ", data.toString()));
            int position = (Integer) data;
            // Recall and camera results go to onActionResult with uid -1; those branches do not
            // read the uid.
            onActionResult(action, position, -1L);
        }
    }

    /**
     * Although named uids, the list entries are passed to findWindow as window positions.
     */
    @Override
    public void onUidsChanged(List<Integer> uids) {
        if (!isActive()) {
            AppLogger.d(tag, "Activity not active");
            return;
        }
        AppLogger.d(tag, "onConfMemberCallTimeout");
        if (uids == null || uids.isEmpty() || presenter == null || memberAdapter == null) {
            return;
        }

        int size = uids.size();
        int min = uids.get(0);
        // A single entry updates one member. Several entries update each one only if the window
        // count is greater than the first entry; for example [2, 5] with 4 windows passes the
        // check, and position 5 simply finds no window.
        if (size == 1) {
            // Single notification
            TeleVideoUserWindowObject window = presenter.findWindow(min);
            if (window != null && window.member != null && window.member.getUser() != null) {
                TeleVideoMemberObject.State callState = window.member.getUserState();
                memberAdapter.updateMemberState(window.member.getUser().uid, callState);
            }
        } else {
            // Total
            List<TeleVideoUserWindowObject> callStatuses = presenter.getWindows();
            if (callStatuses != null && callStatuses.size() > min) {
                for (Integer uid : uids) {
                    TeleVideoUserWindowObject window = presenter.findWindow(uid);
                    if (window != null && window.member != null && window.member.getUser() != null) {
                        TeleVideoMemberObject.State callState = window.member.getUserState();
                        memberAdapter.updateMemberState(window.member.getUser().uid, callState);
                    }
                }
            }
        }
    }

    /**
     * Adds newly reported members to the grid, and in the caller flow starts the call once the
     * member list is ready.
     */
    @Override
    public void onMembersUpdated(int startPosition, List<TeleVideoMemberObject> newMembers) {
        if (!isActive()) {
            AppLogger.d(tag, "Activity not active");
            return;
        }
        // Records that the add-member flow returned members, so the onRestart check does not
        // finish the screen.
        if (addMemberOnEntry) {
            membersPrepared = true;
        }

        AppLogger.d(tag, "onConfMembersPrepared");
        if (newMembers != null) {
            List<UserIdentityObject> list = new ArrayList<>();
            for (TeleVideoMemberObject member : newMembers) {
                list.add(member.getUser());
            }
            addMembersToGrid(list);
        }

        // Only while still calling and not yet in a conference does this start the call. The
        // addMemberOnEntry path skipped startVideo, so this is where its call starts.
        if (state == ConfContract.ConfState.STATE_CALLING && !VideoConfStateHolder.getInstance().isInConference()) {
            if (presenter != null) {
                presenter.setRecording(false);
                presenter.showLoading();
                Tracker2.getInstance().customEvent("Page_Video_Control", "videoconf_conf_creat_conf_after_add", null);
            }
        }
    }

    /**
     * Applies a per-member state change to the grid. `position` indexes the presenter's windows
     * and `uid` names who acted; a null presenter or adapter, a negative position or a null action
     * are logged and ignored.
     */
    @Override
    public void onActionResult(ConfContract.ConfAction action, int position, long uid) {
        if (!isActive()) {
            AppLogger.d(tag, "Activity not active");
            return;
        }

        if (presenter == null || memberAdapter == null || position < 0 || action == null) {
            AppLogger.d(tag, "Invalid user enter the conference: " + action);
            return;
        }
        AppLogger.d(tag, StringUtils2.concat("User state changed ", String.valueOf(position), ", action ", action
                .toString()));

        // Join: events for the signed-in user or for uid 0 or below are ignored. The joining
        // member is found by window position, marked status 2 if already listed or added with its
        // user state if not, and gets its mic state copied.
        if (ConfContract.ConfAction.ACTION_JOIN_CONF == action) {
            // Join conference Action after entry
            if (uid <= 0L || uid == currentUser.uid) {
                return;
            }

            List<TeleVideoUserWindowObject> callStatuses = presenter.getWindows();
            if (callStatuses == null || callStatuses.isEmpty() || position >= callStatuses.size()) {
                return;
            }
            TeleVideoUserWindowObject cs = callStatuses.get(position);
            if (cs == null || cs.member == null) {
                return;
            }

            if (memberAdapter.containsMember(cs.member.getUser().uid)) {
                memberAdapter.setStatusById(cs.member.getUser().uid, 2, true);
                if (cs.member.isMicMuted()) {
                    memberAdapter.setMemberMute(cs.member.getUser().uid, true, true);
                } else {
                    memberAdapter.setMemberMute(cs.member.getUser().uid, false, true);
                }
            } else {
                memberAdapter.addMember(cs.member.getUser(), false, cs.member.getUserState());
                if (cs.member.isMicMuted()) {
                    memberAdapter.setMemberMute(cs.member.getUser().uid, true, true);
                } else {
                    memberAdapter.setMemberMute(cs.member.getUser().uid, false, true);
                }
                // addMember does not refresh the grid, so the list is redrawn here; the setters
                // above pass true, which the other branch relies on.
                memberAdapter.notifyListChanged();
            }
        } else if (ConfContract.ConfAction.ACTION_LEAVE_CONF == action
                // Link state change
                || ConfContract.ConfAction.ACTION_STATE_CHANGE == action
                // Recall user, close the camera、open the camera
                || ConfContract.ConfAction.ACTION_RECALL_MEM == action
                || ConfContract.ConfAction.ACTION_CLOSE_CAM == action
                || ConfContract.ConfAction.ACTION_OPEN_CAM == action) {
            // Closing or opening a camera first sets the member's camera flag (true for closed,
            // false for open), then every action in this group refreshes the member's state.
            TeleVideoUserWindowObject cs = presenter.findWindow(position);
            if (cs != null && cs.member != null && cs.member.getUser() != null) {
                TeleVideoMemberObject.State state = cs.member.getUserState();
                if (ConfContract.ConfAction.ACTION_CLOSE_CAM == action) {
                    memberAdapter.updateMemberFlag(cs.member.getUser().uid, true, true);
                } else if (ConfContract.ConfAction.ACTION_OPEN_CAM == action) {
                    memberAdapter.updateMemberFlag(cs.member.getUser().uid, false, true);
                }
                memberAdapter.updateMemberState(cs.member.getUser().uid, state);
            }
            // When the main user, the device, leaves, floating is turned off and the screen
            // finishes; onStop then marks the status ended instead of showing the floating window.
            if (ConfContract.ConfAction.ACTION_LEAVE_CONF == action) {
                if (null != mainUser && uid == mainUser.uid) {
                    floatingEnabled = false;
                    finish();
                }
            }
        } else if (ConfContract.ConfAction.ACTION_KICK_MEM == action) {
            // Passes the position boxed as an Integer, which the instanceof check in onActionDone
            // needs.
            onActionDone(ConfContract.ConfAction.ACTION_KICK_MEM, position);
        }
    }

    /**
     * Error results. Create failures show the server message or a default and then close. Init
     * failures close silently. Kick failures show a message. Any other action shows its message
     * unless the code is 408 or the message is empty.
     */
    @Override
    public void onActionError(ConfContract.ConfAction action, int errorCode, String errorMessage) {
        if (!isActive()) {
            AppLogger.d(tag, "Activity not active");
            return;
        }

        if (action == null) {
            return;
        }
        AppLogger.d(tag, StringUtils2.concat("Action ", action.toString(), " fail, ", String.valueOf(errorCode), ",",
                errorMessage));

        if (ConfContract.ConfAction.ACTION_CREATE_CONF == action) {
            String errMsg = getString(R.string.conf_txt_create_failed_toast);
            errMsg = !TextUtils.isEmpty(errorMessage) ? errorMessage : errMsg;
            showMessage(String.valueOf(200), errMsg);
            onUserEvent(null, null, false);
        } else if (ConfContract.ConfAction.ACTION_INIT == action) {
            onUserEvent(null, null, false);
        } else if (ConfContract.ConfAction.ACTION_KICK_MEM == action) {
            String errMsg = getString(R.string.dt_conference_video_kickout_fail);
            errMsg = !TextUtils.isEmpty(errorMessage) ? errorMessage : errMsg;
            showMessage(String.valueOf(200), errMsg);
        } else if (errorCode != 408 && !TextUtils.isEmpty(errorMessage)) {
            showMessage(String.valueOf(errorCode), errorMessage);
        }
    }

    /**
     * Always ends the joining phase and dismisses the loading dialog. A join failure offers a
     * retry; a server error ends the conference and closes; other codes change nothing else.
     */
    @Override
    public void onError(int errorCode, String errorMessage) {
        if (!isActive()) {
            AppLogger.d(tag, "Activity not active");
            return;
        }

        mbeJoining = false;
        dismissLoadingDialog();

        AppLogger.d(tag, "Video conference error");
        if (errorCode == VideoConfContract.VideoConfError.ERR_JoinFail.value()) {
            final String msg = getString(R.string.dt_conf_video_member_status_join_failed);
            showJoinRetryDialog(msg);
        } else if (errorCode == VideoConfContract.VideoConfError.ERR_ServerError.value()) {
            if (presenter != null) {
                presenter.setScreenShare(false);
            }
            finish();
        }
    }

    @Override
    public void onWarning(String warnMessage) {
        // Not implemented
    }

    @Override
    public void showMessage(String code, String message) {
        ActivityUtils.showToast(code, message);
    }

    @Override
    public void onWindowChanged(TeleVideoUserWindowObject window, int position) {
        // Not implemented
    }

    @Override
    public void onWindowMoved(TeleVideoUserWindowObject window, int position) {
        // Not implemented
    }

    /**
     * Back goes through onLeft, so it is ignored while a join is in progress and otherwise
     * minimizes to the floating window.
     */
    @Override
    public void onBackPressed() {
        onLeft();
    }

    /**
     * The order matters. parseIntent picks the state and ids; initConfData fixes the capacity and
     * current user and creates the presenter; initViews builds the adapter; resumeConfState needs
     * both the presenter and the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.conf_call_and_video_bg_color);
        setContentView(R.layout.activity_teleconf_video_controller_running);

        parseIntent();
        initConfData();
        initViews();
        resumeConfState();

        // Entering the add-member flow right away only happens for a new conference, that is in
        // the calling state.
        if (addMemberOnEntry && state == ConfContract.ConfState.STATE_CALLING) {
            onRecovering();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLogger.d(tag, "onRestart");
        // After 200 ms, closes the screen if the user came back from the add-member flow with
        // nothing added, meaning the list still holds only the device.
        MainThreadHandler3.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLogger.d(tag, "onRestart check");
                if (addMemberOnEntry && !membersPrepared && memberList != null && memberList.size() == 1) {
                    Tracker2.getInstance().customEvent("Page_Video_Control", "videoconf_conf_finsh_when_not_add", null);
                    finish();
                }
            }
        }, 200L);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.d(tag, "onStart");
        Tracker2.getInstance().customEvent("Page_Video_Control", "videoconf_conf_start", null);

        // Storing an empty cache and then removing the key leaves no held conference data while
        // this screen is visible.
        HoldCacheStore.put("conf_video_controler_info", new VideoConfHoldDataCache());
        HoldCacheStore.remove("conf_video_controler_info");

        // The floating window and this screen are exclusive; returning here hides the window and
        // re-enables it for the next onStop.
        VideoFloatingManager.getInstance().dismiss(BaseFloatingManager.FloatingType.FLOATING_VIDEO_RUN_HOLDER);
        floatingShown = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.d(tag, "onStop");

        // In a conference, a floating window and a hold cache replace this screen unless
        // onRecovering suppressed it or the main user left. Not in a conference, the window and
        // cache are cleared.
        if (VideoConfStateHolder.getInstance().isInConference()) {
            AppLogger.d(tag, "show floating view");
            if (!floatingShown && floatingEnabled) {
                VideoFloatingManager.getInstance().show(BaseFloatingManager.FloatingType.FLOATING_VIDEO_RUN_HOLDER);
                HoldCacheStore.put("conf_video_controler_info", new VideoConfHoldDataCache
                        (VideoConfStateHolder.getInstance()));
                AppLogger.d(tag, "put floating view cache");

            } else if (!floatingEnabled) {
                // Reached only after the main user left, so the global status is closed instead of
                // floating.
                VideoConfStateHolder.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
            }
        } else {
            AppLogger.d(tag, "dismiss floating view");
            VideoFloatingManager.getInstance().dismiss(BaseFloatingManager.FloatingType.FLOATING_VIDEO_RUN_HOLDER);

            HoldCacheStore.put("conf_video_controler_info", new VideoConfHoldDataCache());
            HoldCacheStore.remove("conf_video_controler_info");
            AppLogger.d(tag, "remove floating view cache");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.d(tag, "onDestroy");

        // Ends the conference only if no end path has already set IDE, so normal ends do not call
        // endConference twice. The presenter is released in every case.
        if (state != ConfContract.ConfState.STATE_IDE) {
            state = ConfContract.ConfState.STATE_IDE;
            if (presenter != null) {
                presenter.setScreenShare(false);
            }
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public boolean isActive() {
        return ActivityUtils.isActive(this);
    }

    /**
     * Binds views and listeners. It must run before anything touches controlLayout, memberAdapter
     * or the mute views, which are used without null checks.
     */
    private void initViews() {
        minimizeButton = findViewById(R.id.conf_minimize);
        minimizeButton.setOnClickListener(controlClickListener);

        redDot = (ImageView) findViewById(R.id.shortcut_adding_red_dot);
        redDot.setVisibility(View.GONE);

        nickText = (TextView) findViewById(R.id.conf_main_nick_show);
        nickText.setText(getString(R.string.pc_conference_manage));

        timeText = (TextView) findViewById(R.id.conf_time_show);
        timeText.setVisibility(View.GONE);


        userGrid = (GridView) findViewById(R.id.conf_user_grid);

        //control layout
        controlLayout = (TeleConfVideoControlLayout) findViewById(R.id.conf_control_btns);
        controlLayout.setLeftOnClickListener(leftClickListener);
        controlLayout.setMiddleClickListener(middleClickListener);
        controlLayout.setSecondClickListener(modeClickListener);
        controlLayout.setProjectionClickListener(projectionClickListener);
        controlLayout.setAddMemberClickListener(addMemberClickListener);

        muteContainer = controlLayout.findViewById(R.id.conf_control_mute);
        muteContainer.setOnClickListener(controlClickListener);
        muteIcon = (IconFontTextView) controlLayout.findViewById(R.id.conf_control_mute_icon);
        muteText = (TextView) controlLayout.findViewById(R.id.conf_control_mute_txt);

        // The adapter is created here, after initConfData, so callbacks arriving earlier see it as
        // null and return early.
        memberAdapter = new TeleVideoMemberAdapter2(this);
        userGrid.setAdapter(memberAdapter);
        userGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against positions outside the adapter before asking it for the
                // CallStatus.
                if (memberAdapter == null || position < 0 || position >= memberAdapter.getCount()) {
                    return;
                }
                CallStatus member = memberAdapter.getVideoMemberAt(position);
                showMemberMenu(member);
            }
        });
        // Hides the base activity's toolbar; this layout brings its own header.
        hideToolbar();
    }

    /**
     * Shows at most one guide at a time. The main-screen guide comes first, and the mode guide
     * appears when that one is dismissed, or at once if it was dismissed before. Each dismissal
     * stores false.
     */
    private void initFirstGuide() {
        firstGuideView = findViewById(R.id.first_guide);
        boolean showMainScreenGuide = PreferenceStore.getBoolean(switchMainFirstGuideKey, true);
        modeGuideShown = PreferenceStore.getBoolean(switchModeFirstGuideKey, true);

        if (showMainScreenGuide) {
            firstGuideView.setVisibility(View.VISIBLE);
            firstGuideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissFirstGuide(switchMainFirstGuideKey, firstGuideView);
                    // show mode guide
                    if (modeGuideShown && controlLayout != null && controlLayout.getModeGuide() != null) {
                        controlLayout.getModeGuide().setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            firstGuideView.setVisibility(View.GONE);
            if (modeGuideShown && controlLayout != null && controlLayout.getModeGuide() != null) {
                controlLayout.getModeGuide().setVisibility(View.VISIBLE);
            }
        }
        // The mode guide's own tap listener is attached only while its preference still asks for
        // it.
        if (modeGuideShown && controlLayout != null) {
            controlLayout.setModeGuideClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissFirstGuide(switchModeFirstGuideKey, v);
                }
            });
        }
    }

    /**
     * Stores false before hiding, so the guide stays hidden on later launches even if the view is
     * null.
     */
    private void dismissFirstGuide(String key, View guide) {
        PreferenceStore.putBoolean(key, false);
        if (guide != null) {
            guide.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化页面信息
     */
    private void initConfData() {
        // Raises maxUserCount to at least the manager's limit; for example, an intent value of 0
        // and a manager value of 9 give 9. Creates a presenter only if none is attached yet.
        AppLogger.init("tele_video_h");
        maxUserCount = Math.max(maxUserCount, TeleConfManager.getInstance().getVideoMemberNumberMax());
        currentUser = UserIdentityObject.getUserIdentityObject(ContactUtils.getCurrentUserProfileExtension());

        // resumeConfState does nothing when presenter is still null afterwards, so attaching must
        // already have happened.
        if (null == presenter) {
            new VideoConfPresenter(this);
        }
    }

    /**
     * Chooses the entry path from the "message" extra: empty means a URI launch, "conf_caller" a
     * new conference from a picked list, the two callee values an incoming invite, and anything
     * else an already running conference. An exception, or a null intent, leaves state at IDE.
     */
    private void parseIntent() {
        try {
            final Intent intent = getIntent();
            if (null != intent) {
                pageMessage = intent.getStringExtra("message");
                if (TextUtils.isEmpty(pageMessage)) {
                    Uri urlData = intent.getData();
                    if (urlData != null) {
                        try {
                            // Bad or missing query parameters throw into the inner catch, which
                            // leaves the remaining fields unset and still decides the state below.
                            String strDeviceUid = urlData.getQueryParameter(deviceUidKey);
                            videoDeviceUid = LongParser.parse(strDeviceUid);
                            conferenceId = urlData.getQueryParameter(conferenceIdKey);
                            addMemberOnEntry = urlData.getBooleanQueryParameter(addMemberKey, false);
                        } catch (Exception e) {
                            Logger6.logException(tag, e);
                        }
                    }
                    // A URI launch creates a conference only if none is active and no conference
                    // id was given; otherwise it re-attaches to the running one.
                    if (!VideoConfStateHolder.getInstance().isInConference() && StringUtils3.isEmpty(conferenceId)) {
                        state = ConfContract.ConfState.STATE_CALLING;
                    } else {
                        state = ConfContract.ConfState.STATE_RUNNING;
                    }
                } else if ("conf_caller".equals(pageMessage)) {
                    // 从会议发起页面进入的，需要创建视频会议
                    String strDeviceUid = intent.getStringExtra(deviceUidKey);
                    // On the caller path the picked users arrive as parcelables and maxUsers
                    // overrides the field before initConfData takes the larger limit.
                    videoDeviceUid = LongParser.parse(strDeviceUid);
                    memberList = intent.getParcelableArrayListExtra("choose_user_identities");
                    state = ConfContract.ConfState.STATE_CALLING;
                    maxUserCount = intent.getIntExtra(maxUsersKey, 0);
                } else if ("conf_callee".equals(pageMessage)
                        || "conf_caller:conf_calling".equals(pageMessage)) {
                    //来电时，需要主动获取视频会议配置信息
                    inviteObject = (VideoConfInviteObject) intent.getParcelableExtra("conf_video_from_page");
                    // Callee launches keep the invite and join; fetchCalleeProfiles later uses its
                    // callee list and bizExtInfo.
                    state = ConfContract.ConfState.STATE_JOINING;
                } else {
                    state = ConfContract.ConfState.STATE_RUNNING;
                }
            }
        } catch (Exception e) {
            Logger6.logException(tag, e);
        }
    }

    /**
     * 初始化conf state，并恢复状态
     */
    private void resumeConfState() {
        // Marks the global status active, then runs the path for the current state: create, join,
        // or look up the running conference.
        if (presenter == null) {
            return;
        }
        VideoConfStateHolder.getInstance().setStatus(ConferenceConstants.STATUS_ACTIVE);
        if (state == ConfContract.ConfState.STATE_CALLING) {
            // do calling the first bit of the created conversation
            startCreatingConference();
        } else if (state == ConfContract.ConfState.STATE_CALLED || state == ConfContract.ConfState.STATE_JOINING) {
            fetchCalleeProfiles();
        } else if (state == ConfContract.ConfState.STATE_RUNNING) {
            // Re-attaching needs either a conference id or room info with bizType 1; without them
            // the screen stays open with nothing loaded.
            VideoConfRoomInfoObject roomInfo = VideoConfStateHolder.getInstance().getRoomInfo();
            if (StringUtils3.isEmpty(conferenceId) && (roomInfo == null || roomInfo
                    .getBizType() != 1)) {
                return;
            }
            UniVideoConferenceQueryModel queryModel = new UniVideoConferenceQueryModel();
            queryModel.count = pageSize;
            // Asks for running conferences only, starting from timestamp 0, up to pageSize
            // entries.
            queryModel.type = ApmtPullType.RUNNING.ordinal();
            queryModel.recentTs = 0L;

            VideoConferenceApi.uniQueryConferenceList(queryModel, Tracker2.wrapCallback(
                    new ConfCallbacks.StateCallback<UniVideoConferenceListResultModel>() {
                        @Override
                        public void onSuccess(UniVideoConferenceListResultModel model) {
                            // No running conference, or an activity that is no longer active, is
                            // treated as the conference having ended: a toast, then onUserEvent
                            // closes the screen.
                            if (null == model || model.onGoingConfList == null || model.onGoingConfList.size() == 0
                                    || !ActivityUtils.isActive(TeleVideoControllerConfActivity.this)) {
                                Logger3.log("tele_conf", tag, "Video conf has ended");
                                String errorStr = AppContextHolder.getInstance().getContext().getString(R.string
                                        .dt_conference_voip_conf_ending_tip);
                                showMessage(String.valueOf(200), errorStr);
                                onUserEvent(null, null, false);
                                return;
                            }
                            Logger3.log("tele_conf", tag, "Check video conf " + model.code);
                            // model.code is text; only a parsed value of 200 continues, and any
                            // other value shows model.cause if present and closes.
                            int errorCode = LongParser.parse(model.code);
                            if (200 == errorCode) {
                                List<VideoConferenceInfoModel> onGoingConfList = model.onGoingConfList;
                                VideoConfRoomInfoObject roomInfo = VideoConfStateHolder.getInstance().
                                        getRoomInfo();
                                // This local id shadows the field: it is the field when non-empty,
                                // otherwise the room info's id.
                                String conferenceId = StringUtils2.isEmpty(
                                        TeleVideoControllerConfActivity.this.conferenceId) && roomInfo != null ?
                                        roomInfo.getConferenceId() : TeleVideoControllerConfActivity.this
                                        .conferenceId;
                                VideoConferenceInfoModel onGoingConf = null;
                                for (VideoConferenceInfoModel t : onGoingConfList) {
                                    if (t.conferenceId != null && t.conferenceId.equals(conferenceId)) {
                                        onGoingConf = t;
                                        break;
                                    }
                                }
                                if (onGoingConf != null) {
                                    inviteObject = VideoConfInviteObject.fromIDL(onGoingConf);
                                    // Only a matching conference with bizType 1 is re-attached;
                                    // any other bizType finishes the screen.
                                    if (presenter != null && inviteObject.bizType == 1) {
                                        showLoadingDialog();
                                        if (inviteObject.extInfoJsonString != null) {
                                            try {
                                                // count_limit from the conference's ext JSON can
                                                // only raise the limit. For example, a local 9 and a
                                                // server "16" give 16; a server "4" keeps 9; a
                                                // missing value parses to 0. Parse errors are logged
                                                // and the limit stays.
                                                String maxCounString = JsonUtils3.parseObject(
                                                        inviteObject.extInfoJsonString).getString("count_limit");
                                                // 原maxUserCount如果比服务端下发的maxCounString大，则取原解码布局的大小
                                                maxUserCount = Math.max(LongParser.parseInt(maxCounString, 0), maxUserCount);
                                            } catch (Throwable t) {
                                                // Accept any Throwable exception
                                                Logger6.logException(tag, t);
                                            }
                                        }
                                        // Same presenter calls as attachPresenter, now made with
                                        // the invite of the running conference, followed by the
                                        // member lookup that starts the join.
                                        presenter.showInvite(maxUserCount, 1, 1, inviteObject, null);
                                        presenter.setLocalVideo(false);
                                        fetchCalleeProfiles();
                                        // confMicStatus 1 styles the mute-all button as active;
                                        // any other value leaves it as it is.
                                        if (inviteObject.confMicStatus == 1) {
                                            updateMuteAllView(true);
                                        }
                                    } else {
                                        finish();
                                    }
                                } else {
                                    Logger3.log("tele_conf", tag, "Video conf has ended");
                                    String errorStr = AppContextHolder.getInstance().getContext().getString(R.string
                                            .dt_conference_voip_conf_ending_tip);
                                    showMessage(String.valueOf(200), errorStr);
                                    onUserEvent(null, null, false);
                                }
                            } else {
                                if (!TextUtils.isEmpty(model.cause)) {
                                    showMessage(String.valueOf(errorCode), model.cause);
                                }
                                onUserEvent(null, null, false);
                            }
                        }

                        @Override
                        public void onFailure(String code, String reason, Throwable exp) {
                            // A failed query logs, shows the reason if there is one and closes.
                            Logger3.log("tele_conf", tag, "Load video conf failed, code " + code
                                    + ", reason" + reason);
                            if (!TextUtils.isEmpty(reason)) {
                                showMessage(code, reason);
                            }
                            onUserEvent(null, null, false);
                        }
                    }, ConfCallbacks.StateCallback.class, this));
        }
    }

    /**
     * Loads profiles for the invite's caller, host and callees, then rebuilds memberList with the
     * device first and the signed-in user removed, and starts joining through the presenter.
     */
    private void fetchCalleeProfiles() {
        if (null == inviteObject || null == inviteObject.calleeIds) {
            return;
        }

        List<Long> userUids = collectInviteeIds(inviteObject);
        if (null == userUids || userUids.isEmpty()) {
            return;
        }

        ContactUtils.getUserProfileList2(userUids, new DataCallback() {
            @Override
            public void onProgress(Object param, int code) {
            }

            @Override
            public void onDataReceived(Object data) {
                // Unchecked cast; the callback is expected to deliver a list of UserProfileObject.
                List<UserProfileObject> profiles = (List<UserProfileObject>) data;
                if (null == profiles) {
                    return;
                }
                // The list is rebuilt on each callback, so repeated deliveries do not pile up
                // duplicates.
                if (null == memberList) {
                    memberList = new ArrayList<UserIdentityObject>();
                } else {
                    memberList.clear();
                }
                for (UserProfileObject profile : profiles) {
                    if (null == profile) {
                        continue;
                    }
                    // The profile whose uid equals the invite's bizExtInfo is the device; it
                    // becomes mainUser and is put at index 0.
                    if (profile.uid == LongParser.parse(inviteObject.bizExtInfo)) {
                        mainUser = UserIdentityObject.getUserIdentityObject(profile);
                        memberList.add(0, mainUser);
                    } else {
                        memberList.add(UserIdentityObject.getUserIdentityObject(profile));
                    }
                }
                // Removes the entry equal to currentUser, relying on UserIdentityObject equality.
                memberList.remove(currentUser); // do not show self
                if (presenter != null && memberAdapter != null) {
                    // Joining starts here: onLeft is blocked until onMessage or onError, and
                    // setVideoState(true, false) is the same call the retry dialog repeats.
                    mbeJoining = true;
                    // Start view and make a call
                    presenter.updateUserList(memberList);
                    presenter.setRecording(false);
                    presenter.setVideoState(true, false);
                    // Update member status
                    memberAdapter.setMembers(memberList, true, false, 1);
                    // Grid updates happen only when both the presenter and the adapter exist;
                    // otherwise the fetched list is kept but not shown.
                    memberAdapter.notifyListChanged();
                }
            }

            @Override
            public void onException(String code, String reason) {
                // Profile lookup failure is reported as a join failure and closes the screen.
                AppLogger.d(tag, StringUtils2.concat("Get user list for join conf fail: ", code, ",", reason));
                String errorMessage = getString(R.string.dt_conf_video_member_status_join_failed);
                showMessage(String.valueOf(200), errorMessage);
                onUserEvent(null, null, false);
            }
        });
    }

    /**
     * 开启视频
     */
    private void startVideo() {
        // Hands the member list, without the signed-in user, to the presenter and starts the call;
        // it does nothing when the list or presenter is missing.
        AppLogger.d(tag, "Start video");
        if (null != memberList && null != presenter) {
            memberList.remove(currentUser);     // do not show self
            presenter.updateUserList(memberList);
            presenter.setRecording(false);
            presenter.showLoading();
        }
    }

    /**
     * 创建会议并且设置mainUser的视频控制
     */
    private void startCreatingConference() {
        // Creates a new conference. It fails fast without network, and needs either picked members
        // or a device uid.
        if (!ActivityUtils.isNetworkConnected(null)) {
            AppLogger.d(tag, "Net is error.");
            String errorStr = getString(R.string.dt_conference_no_network_exp);
            showMessage(String.valueOf(200), errorStr);
            onUserEvent(null, null, false);
            return;
        }
        if ((memberList == null || memberList.isEmpty()) && videoDeviceUid <= 0L) {
            AppLogger.d(tag, "Invalid creating members");
            onUserEvent(null, null, false);
            return;
        } else {
            // URI launch with a device uid: only the device profile is loaded, and it becomes the
            // single member and mainUser. Caller launch: mainUser is looked up among the picked
            // members.
            if (videoDeviceUid > 0L && TextUtils.isEmpty(pageMessage)) {
                List<Long> longUserIds = new ArrayList<Long>();
                longUserIds.add(videoDeviceUid);
                ContactUtils.getUserProfileListOpt(longUserIds, new DataCallback() {
                    @Override
                    public void onProgress(Object param, int code) {

                    }

                    @Override
                    public void onDataReceived(Object data) {
                        List<UserProfileObject> userProfileObjects = (List<UserProfileObject>) data;
                        if (null == userProfileObjects || userProfileObjects.isEmpty()) {
                            return;
                        }
                        if (memberList == null) {
                            memberList = new ArrayList<>();
                        } else {
                            memberList.clear();
                        }
                        mainUser = UserIdentityObject.getUserIdentityObject(userProfileObjects.get(0));
                        memberList.add(mainUser);
                        // In add-member mode the call waits for onMembersUpdated instead of
                        // starting with only the device.
                        if (!addMemberOnEntry) {
                            startVideo();
                        }
                        if (memberAdapter != null) {
                            // Update member status
                            memberAdapter.setMembers(memberList, true, false, 1);
                            memberAdapter.notifyListChanged();
                        }
                    }

                    @Override
                    public void onException(String s, String s1) {
                        // Failure to resolve the device profile is reported as a create failure
                        // and closes the screen.
                        AppLogger.d(tag, StringUtils2.concat("Get user list for join conf fail: ", s, ",", s1));
                        String errorMessage = getString(R.string.conf_txt_create_failed_toast);
                        showMessage(String.valueOf(200), errorMessage);
                        onUserEvent(null, null, false);
                    }
                }, false);

            } else {
                // Picks the member whose uid equals the device uid; with no match mainUser stays
                // as it was, possibly null.
                for (UserIdentityObject identityObject : memberList) {
                    if (identityObject == null) {
                        continue;
                    }
                    if (identityObject.uid == videoDeviceUid) {
                        mainUser = identityObject;
                        break;
                    }
                }
                // The device is moved to index 0 so it takes the first grid cell.
                if (null != mainUser && memberList.contains(mainUser)) {
                    // 强制发起人大屏，放在第一个位置
                    memberList.remove(mainUser);
                    memberList.add(0, mainUser);
                }

                if (memberAdapter != null) {
                    memberAdapter.setMembers(memberList, true, false, 1);
                    memberAdapter.notifyListChanged();
                    // Pins the device as the main screen; the property fetch or a focus push can
                    // change this later.
                    setMainScreenUid(videoDeviceUid);
                }
                startVideo();
            }
        }
    }

    /**
     * Builds the list of invitees: caller first, then host if different, then callees, keeping
     * only the first copy of each id. Example: caller 1, host 1, callees [3, 1, 4] gives [1, 3, 1,
     * 4], then [1, 3, 4].
     */
    private List<Long> collectInviteeIds(VideoConfInviteObject inviteObj) {
        if (null == inviteObj) {
            return null;
        }
        List<Long> userIds = new ArrayList<Long>();
        userIds.add(inviteObj.callerId);
        if (inviteObj.hostId != inviteObj.callerId) {
            userIds.add(inviteObj.hostId);
        }
        userIds.addAll(inviteObj.calleeIds);
        // LinkedHashSet drops repeats but keeps first-seen order, so the caller stays first.
        Set<Long> targetList = new LinkedHashSet<>();
        targetList.addAll(userIds);
        userIds.clear();
        userIds.addAll(targetList);
        return userIds;
    }

    /**
     * Modal retry prompt after a failed join. Cancel ends the conference; retry repeats the
     * setVideoState(true, false) call that started the join.
     */
    private void showJoinRetryDialog(String message) {
        if (!ActivityUtils.isActive(this)) {
            return;
        }
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(TeleVideoControllerConfActivity
                .this);
        builder.setMessage(message)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismissDialog();
                        AppLogger.d(tag, "Cancel retry");
                        if (presenter != null) {
                            presenter.setScreenShare(false);
                        }
                    }
                }).setPositiveButton(R.string.dt_common_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismissDialog();
                AppLogger.d(tag, "Confirm retry join");
                if (presenter != null) {
                    presenter.setVideoState(true, false);
                }
            }
        });
        AlertDialog dialog = builder.create();
        if (dialog != null) {
            // Only the two buttons can close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * 添加成员到群组中的GRID上
     *
     * @param userList members to add
     */
    private void addMembersToGrid(List<UserIdentityObject> userList) {
        // Adds users to the grid and to memberList, up to the free capacity left.
        if (userList == null || userList.size() == 0) {
            return;
        }

        if (memberAdapter != null) {
            // Capacity left in the grid, capped by the input size. Example: maxUserCount 9, 7
            // shown, 5 given gives 2. Only that many entries from the start of the list are looked
            // at, even if some are skipped, and a negative value adds nothing.
            int maxSize = maxUserCount - memberAdapter.getCount();
            if (maxSize > userList.size()) {
                maxSize = userList.size();
            }
            DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            for (int i = 0; i < maxSize; i++) {
                final UserIdentityObject user = userList.get(i);
                if (user == null) {
                    continue;
                }
                // Skips users already in the grid and the signed-in user.
                if (!memberAdapter.containsMember(user.uid)
                        && user.uid != ContactUtils.getCurrentUid2()) {
                    memberList.add(user);
                    memberAdapter.addMember(user, false, 1);
                    ddStringBuilder.append(user.uid);
                    if (i < (maxSize - 1)) {
                        ddStringBuilder.append(",");
                    }
                }
            }
            Logger3.log("tele_conf", tag, StringUtils2.concat("Add mems: ",
                    ddStringBuilder.toString()));
            // Redrawn once after the loop instead of on every add.
            memberAdapter.notifyListChanged();
        }
    }

    /**
     * Builds and shows the action menu for one grid cell. The items depend on whether the cell is
     * the signed-in user, on the member's state code and on whether the member is the device.
     */
    private void showMemberMenu(final CallStatus member) {
        if (member == null || member.userIdentity == null || presenter == null) {
            Logger3.log("tele_conf", tag, "Invalid user clk for show menu");
            return;
        }
        // Get video member info
        final TeleVideoMemberObject teleM = findMemberObject(member.userIdentity.uid);
        // Option 0, show menu
        ActionMenuDialog.MenuWrapper wrapperOption0 = new ActionMenuDialog.MenuWrapper(null, getString(R.string
                .dt_conf_device_show_user_screen));
        // The switch-main-screen item is always added first; it sends a device-control request for
        // this member and dismisses the main-screen guide for good.
        wrapperOption0.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
        wrapperOption0.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker2.getInstance().ctrlClicked("video_control_conference_switch_user_click");
                Logger3.log("tele_conf", tag, "switch user");
                // teleM is the presenter's member object for this uid and is null when no window
                // matches, in which case no switch request is sent.
                if (null != teleM && null != teleM.getUser()) {
                    controlVideoDevice(teleM.getUser().uid, switchMainScreenAction, null);
                }

                if (null != firstGuideView && firstGuideView.isShown()) {
                    firstGuideView.setVisibility(View.GONE);
                    PreferenceStore.putBoolean(switchMainFirstGuideKey, false);
                }
            }
        });
        // Option 1, call buttons
        ActionMenuDialog.MenuWrapper wrapperOption1 = new ActionMenuDialog.MenuWrapper(null, getString(R.string
                .and_conf_video_conference_kickoff_txt));
        wrapperOption1.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
        wrapperOption1.setTextColor(getResources().getColor(R.color.ui_common_alert_bg_color));
        wrapperOption1.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker2.getInstance().ctrlClicked("video_control_conference_avatar_remove_click");
                Logger3.log("tele_conf", tag, "Kickout user");
                if (presenter != null) {
                    presenter.kickoffMember(teleM);
                }
            }
        });
        // Option recall
        ActionMenuDialog.MenuWrapper wrapperOptionRecall = new ActionMenuDialog.MenuWrapper(null,
                getString(R.string.and_conf_video_conference_recall_txt));
        wrapperOptionRecall.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
        wrapperOptionRecall.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker2.getInstance().ctrlClicked("video_control_conference_avatar_recall_click");
                Logger3.log("tele_conf", tag, "Recall user");
                if (presenter != null) {
                    presenter.refreshMembers(Arrays.asList(teleM), true);
                }
            }
        });
        // Option 2, call buttons
        ActionMenuDialog.MenuWrapper wrapperOption2 = new ActionMenuDialog.MenuWrapper(null,
                getString(R.string.conf_txt_mute_her));
        wrapperOption2.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
        wrapperOption2.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker2.getInstance().ctrlClicked("video_control_conference_avatar_mute_click");
                Logger3.log("tele_conf", tag, "Mute user");
                if (presenter != null) {
                    presenter.muteMember(teleM, true);
                }
            }
        });
        // Option 3, call buttons
        ActionMenuDialog.MenuWrapper wrapperOption3 = new ActionMenuDialog.MenuWrapper(null,
                getString(R.string.conf_txt_cancel_mute));
        wrapperOption3.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
        wrapperOption3.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker2.getInstance().ctrlClicked("video_control_conference_avatar_unmute_click");
                Logger3.log("tele_conf", tag, "Unmute user");
                if (presenter != null) {
                    presenter.muteMember(teleM, false);
                }
            }
        });
        ActionMenuDialog.MenuWrapper wrapperOption6 = new ActionMenuDialog.MenuWrapper(null, getString(R.string
                .conf_txt_terminate));
        wrapperOption6.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
        wrapperOption6.setTextColor(getResources().getColor(R.color.ui_common_alert_bg_color));
        wrapperOption6.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker2.getInstance().ctrlClicked("video_control_conference_avatar_end_click");
                Logger3.log("tele_conf", tag, "end user");
                //结束会议
                showEndConferenceDialog();
            }
        });
        // Menu
        ActionMenuDialog dialog = new ActionMenuDialog(TeleVideoControllerConfActivity.this);
        // Whether the menu appears depends only on needShow; the always-present switch item alone
        // does not show it.
        dialog.addMenu(wrapperOption0);
        boolean needShow = false;
        // For the signed-in user only mute or unmute is offered, chosen from the current mute
        // state.
        if (member.userIdentity.uid == ContactUtils.getCurrentUid2()) {
            if (member.isMuted()) {
                dialog.addMenu(wrapperOption3);
            } else {
                dialog.addMenu(wrapperOption2);
            }
            needShow = true;
        } else {
            // State 2 offers mute or unmute, plus ending the conference when the member is the
            // device; state 0 offers recall; state 1 shows the menu with no extra items.
            int state = member.getState();
            if (state == 2) {
                if (member.isMuted()) {
                    dialog.addMenu(wrapperOption3);
                } else {
                    dialog.addMenu(wrapperOption2);
                }
                if (null != mainUser && mainUser.uid == member.userIdentity.uid) {
                    dialog.addMenu(wrapperOption6);
                }
                needShow = true;
            } else if (state == 0) {
                dialog.addMenu(wrapperOptionRecall);
                needShow = true;
            } else if (state == 1) {
                needShow = true;
            }
            // The kickoff item is offered for everyone except the device.
            if (null == member.userIdentity || null == mainUser || mainUser.uid != member.userIdentity.uid) {
                dialog.addMenu(wrapperOption1);
                needShow = true;
            }
        }

        if (needShow) {
            // The title is the alias, or the nick when the alias is empty.
            String name = TextUtils.isEmpty(member.userIdentity.alias) ? member.userIdentity.nick : member
                    .userIdentity.alias;
            dialog.setTitle(name);
            dialog.show();
            Tracker2.getInstance().ctrlClicked("video_control_conference_avatar_click");
            Logger3.log("tele_conf", tag, StringUtils2.concat("Show control menu: ", name));
        }
    }

    /**
     * 视频会议指令
     */
    private void controlVideoDevice(Long uid, String controlType, String mode) {
        // Sends a control command to the device for this conference. uid and mode go into
        // extraParams as strings, so a null uid becomes "null" and a null mode is stored as null.
        VideoControlRpcParam param = new VideoControlRpcParam();
        param.confId = conferenceId;
        param.controlType = controlType;
        param.videoDevUid = videoDeviceUid;
        param.extraParams = new HashMap<>();
        param.extraParams.put(uidKey, String.valueOf(uid));
        param.extraParams.put(modeKey, mode);

        // Success only logs; the grid is not changed here. Failure shows the switch-failed toast.
        FocusVideoApiImpl.controlVideoDevice(param, ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new ConfCallbacks.StateCallback<ResultModel>() {
            @Override
            public void onSuccess(ResultModel model) {
                AppLogger.d(tag, "controlVideoDevice success.");
            }

            @Override
            public void onFailure(String errorCode, String reason, Throwable e) {
                AppLogger.d(tag, StringUtils2.concat("controlVideoDevice fail ", errorCode, ", ", reason));
                showMessage(String.valueOf(200), getString(R.string.dt_conf_switch_device_layout_failed));
            }
        }, ConfCallbacks.StateCallback.class, this));
    }

    /**
     * Fetches the device's stored screen properties once after the conference starts and applies
     * each one that is present and non-empty.
     */
    private void loadDeviceProperties(Long uid, String conferenceId) {
        FocusVideoApiImpl.getVideoDeviceProperty(uid, conferenceId, ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new ConfCallbacks.StateCallback<VideoDevicePropertyMapResult>() {
            @Override
            public void onSuccess(VideoDevicePropertyMapResult result) {
                AppLogger.d(tag, "getVideoDevicePropertyForNative success.");
                if (result != null && result.properties != null) {
                    DeviceProperty mainScreenUid = result.properties.get(mainScreenUidKey);
                    // Property values are text; an unparseable value goes through LongParser.parse
                    // unchecked.
                    if (mainScreenUid != null && !TextUtils.isEmpty(mainScreenUid.property)) {
                        setMainScreenUid(LongParser.parse(mainScreenUid.property));
                    }
                    DeviceProperty projectionScreenUid = result.properties.get(projectionScreenUidKey);
                    if (projectionScreenUid != null && !TextUtils.isEmpty(projectionScreenUid.property)) {
                        setProjectionScreenUid(LongParser.parse(projectionScreenUid.property));
                    }
                    DeviceProperty frameworkMode = result.properties.get(viewFrameworkModeKey);
                    if (frameworkMode != null && !TextUtils.isEmpty(frameworkMode.property)) {
                        applyFrameworkMode(frameworkMode.property);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String reason, Throwable e) {
                // Failure only logs, and the grid keeps its current pin and layout.
                AppLogger.d(tag, StringUtils2.concat("getVideoDevicePropertyForNative fail ", errorCode, ", ", reason));
            }
        }, ConfCallbacks.StateCallback.class, this));
    }

    /**
     * Linear search of the presenter's windows for the first member with this uid; returns null
     * when nothing matches or there is no presenter.
     */
    private TeleVideoMemberObject findMemberObject(long uid) {
        TeleVideoMemberObject ret = null;
        if (presenter != null) {
            List<TeleVideoUserWindowObject> windows = presenter.getWindows();
            if (windows != null) {
                for (TeleVideoUserWindowObject tele : windows) {
                    if (tele != null && tele.member != null && tele.member.getUser() != null
                            && tele.member.getUser().uid == uid) {
                        ret = tele.member;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Shows the main user's mic state on the control bar and returns it; it returns false whenever
     * the presenter, layout, main user or a matching window is missing.
     */
    private boolean refreshMicMuteState() {
        if (null == presenter || null == controlLayout || null == mainUser) {
            return false;
        }
        TeleVideoMemberObject mainUserObj = findMemberObject(mainUser.uid);
        if (null != mainUserObj) {
            boolean isMute = mainUserObj.isMicMuted();
            controlLayout.setMuted(isMute);
            return isMute;
        }
        return false;
    }

    /**
     * Both states use the same icon; only the text color and the container background change.
     */
    private void updateMuteAllView(boolean muteAll) {
        if (muteAll) {
            muteIcon.setText(R.string.icon_mute_all);
            muteIcon.setTextColor(getResources().getColor(R.color.conf_call_and_video_bg_color));
            muteContainer.setBackgroundResource(R.drawable.conf_panel_unmute_bg_shape);
        } else {
            muteIcon.setText(R.string.icon_mute_all);
            muteIcon.setTextColor(getResources().getColor(R.color.pure_white));
            muteContainer.setBackgroundResource(R.drawable.conf_voip_switch_stroke_shape);
        }
    }

    /**
     * Pins a uid in the grid. memberAdapter is used without a null check, so this must not run
     * before initViews.
     */
    private void setMainScreenUid(long uid) {
        memberAdapter.setPinnedUid(uid);
    }

    /**
     * Passes the projection-screen uid to the adapter as its host uid.
     */
    private void setProjectionScreenUid(long uid) {
        memberAdapter.setHostUid(uid);
    }

    /**
     * DeviceProperty changed focus event
     */
    @Override
    public void onFocusPushed(VideoConfFocusPushModel model) {
        // Only pushes with method devVideoStatusChangeSyncToUser, matched case-insensitively, are
        // applied. The same three keys as the property fetch are read, here as plain strings.
        if (null != model && null != model.properties && "devVideoStatusChangeSyncToUser"
                .equalsIgnoreCase(model.method)) {
            if (!TextUtils.isEmpty(model.properties.get(mainScreenUidKey))) {
                setMainScreenUid(LongParser.parse(model.properties
                        .get(mainScreenUidKey)));
            }
            if (!TextUtils.isEmpty(model.properties.get(projectionScreenUidKey))) {
                setProjectionScreenUid(LongParser.parse(model.properties
                        .get(projectionScreenUidKey)));
            }
            if (!TextUtils.isEmpty(model.properties.get(viewFrameworkModeKey))) {
                applyFrameworkMode(model.properties.get(viewFrameworkModeKey));
            }
        }
    }

    /**
     * Always stores the mode, which the mode dialog later shows as selected, but changes the right
     * icon only for the normal and all values.
     */
    private void applyFrameworkMode(String mode) {
        frameworkMode = mode;

        if (modeNormal.equalsIgnoreCase(frameworkMode)) {
            controlLayout.setRightIcon(R.string.icon_speaker);
        } else if (modeAll.equalsIgnoreCase(frameworkMode)) {
            controlLayout.setRightIcon(R.string.icon_switch_fullscreen);
        }
    }

    /**
     * 弹出"结束会议"Dialog提示框，根据选择处理会议结束的具体业务
     */
    private void showEndConferenceDialog() {
        // Asks before ending. Confirm calls endConference(true); cancel and close only dismiss.
        // The screen itself is not finished here.
        if (!ActivityUtils.isActive(TeleVideoControllerConfActivity.this)) {
            return;
        }
        final DDBigTextDialog bigTextDialog = new DDBigTextDialog(this);
        Bundle bundle = new Bundle();
        bundle.putString("content", getString(R.string.dt_conference_video_terminate_tip));
        bundle.putBoolean("bigFont", false);
        bigTextDialog.setContent(bundle);
        bigTextDialog.setPositiveText(AppContextHolder.getInstance().getContext().getString(R.string.conf_txt_terminate));
        bigTextDialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigTextDialog.dismiss();
                AppLogger.d(tag, "Confirm end conf.");
                if (presenter != null) {
                    presenter.setScreenShare(true);
                }
            }
        });
        bigTextDialog.setNegativeText(AppContextHolder.getInstance().getContext().getString(R.string.cancel));
        bigTextDialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigTextDialog.dismiss();
                AppLogger.d(tag, "Cancel end conf.");
            }
        });
        bigTextDialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", tag, "Close");
                bigTextDialog.dismiss();
            }
        });
        // Touches outside the dialog do not dismiss it; only its buttons and close control do.
        bigTextDialog.setCanceledOnTouchOutside(false);
        if (!bigTextDialog.isShowing()) {
            bigTextDialog.show();
        }
    }

    private void showModeControlDialog() {
        final ModeControlDialog controlDialog = new ModeControlDialog(this);
        // Opens with the last applied mode selected. Choosing a mode only sends the control
        // request; frameworkMode changes when the device reports back through a push or fetch.
        controlDialog.setMode(frameworkMode);
        controlDialog.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker2.getInstance().ctrlClicked("video_control_conference_mode_normal_click");

                Logger3.log("tele_conf", tag, "mode normal");
                // The device uid is sent as the uid entry here, unlike the main-screen switch,
                // which sends a member uid.
                controlVideoDevice(videoDeviceUid, switchFrameworkModeAction, modeNormal);
                controlDialog.dismiss();
            }
        });
        controlDialog.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker2.getInstance().ctrlClicked("video_control_conference_mode_all_click");

                Logger3.log("tele_conf", tag, "mode all");
                controlVideoDevice(videoDeviceUid, switchFrameworkModeAction, modeAll);
                controlDialog.dismiss();
            }
        });
        if (!controlDialog.isShowing()) {
            controlDialog.show();
        }
    }

    /**
     * 投屏警告
     */
    private void showProjectionWarningDialog() {
        if (!ActivityUtils.isActive(this)) {
            return;
        }
        final DDUpgradeDialog dialog = new DDUpgradeDialog(this);
        List<Bundle> infoList = new ArrayList<>();
        Bundle info1 = new Bundle();
        info1.putInt("resource", R.drawable.conf_projection_waring);
        info1.putString("title", getString(R.string
                .dt_conf_device_conf_share_screen_alert_title));
        info1.putString("content", getString(R.string
                .dt_conf_device_conf_share_screen_alert_content));
        infoList.add(info1);
        dialog.setPages(infoList);
        dialog.setPositiveText(getString(R.string.dt_common_i_know));
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openProjection();
            }
        });
        dialog.setNegativeText(getString(R.string.dt_common_do_not_prompts_again));
        dialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only this button writes the preference; the warning still shows on the first tap
                // of a new activity unless this was chosen.
                PreferenceStore.putBoolean(focusProjectionWarningKey, false);
            }
        });
        dialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 跳转投屏落地页
     */
    private void openProjection() {
        // Needs a known main user; it asks for the device's share code and opens the projection
        // page with it.
        if (null != mainUser) {
            FocusVideoApiImpl.getDeviceShareInfo(mainUser.uid, conferenceId, ((EventButler) Doraemon.getArtifact
                    ("EVENTBUTLER")).newCallback(new ConfCallbacks.StateCallback<DevShareInfoForVideoVO>() {
                @Override
                public void onSuccess(DevShareInfoForVideoVO devShareInfo) {
                    AppLogger.d(tag, "getDeviceShareInfo success.");
                    // Without a share code nothing is opened and nothing is shown to the user.
                    if (devShareInfo == null || devShareInfo.code == null) {
                        return;
                    }
                    ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                            .from(TeleVideoControllerConfActivity.this)
                            .to(String.format(projectionUrl, devShareInfo.code),
                                    new IntentRewriter() {
                                        @Override
                                        public Intent onIntentRewrite(Intent intent) {
                                            // Adds FLAG_ACTIVITY_NEW_TASK so the projection page
                                            // opens in a new task.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            return intent;
                                        }
                                    });
                }

                @Override
                public void onFailure(String errorCode, String reason, Throwable e) {
                    AppLogger.d(tag, StringUtils2.concat("getDeviceShareInfo fail ", errorCode, ", ", reason));
                }
            }, ConfCallbacks.StateCallback.class, this));
        }
    }
}
