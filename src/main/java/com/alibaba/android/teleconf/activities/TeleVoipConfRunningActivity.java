/*
 * Runs the screen for a multi-party VoIP conference. It switches between an incoming-call panel
 * and a main panel that holds a member grid, a mute-all button and a three-button control bar.
 * parseIntent turns intent extras into a role (isCaller) and a starting ConfState. startConfFlow
 * then either loads the shared ConferenceInfo2 singleton for a received, joining or running
 * conference, or, as caller, builds a new ConferenceObject and asks for audio permission. The
 * presenter sends results back through the Presenter callbacks, which update the TeleConferenceAdapter
 * and TeleConfCallControlLayout. While the conference is ongoing and the screen is resumed, a
 * fixed-rate task repeats presenter.pullMembers(); onStop and onDestroy decide whether a floating window
 * takes over.
 */
package com.alibaba.android.teleconf.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.teleconf.adapters.TeleConferenceAdapter;
import com.alibaba.android.teleconf.data.TeleConfMemStatusObject;
import com.alibaba.android.teleconf.operation.BaseFloatingManager;
import com.alibaba.android.teleconf.presenters.conf.ConfContract;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.sdk.idl.model.UserInfoCard;
import com.alibaba.android.teleconf.sdk.objects.ConfErrorPushObject;
import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;
import com.alibaba.android.teleconf.widget.MenuDialog;
import com.alibaba.android.teleconf.widget.TeleConfCallControlLayout;
import com.alibaba.android.teleconf.widget.TeleConfOneLineAvatarView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.openav.external.AVError;
import com.alibaba.wukong.openav.external.IAVSession;
import com.alibaba.android.dingtalkbase.widgets.VoiceModeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import taurus.AppContextHolder;
import taurus.ActivityUtils;
import taurus.BasePresenter;
import taurus.CallStatus;
import taurus.CloudContactManager;
import taurus.ConfCallbacks;
import taurus.ConferenceConstants;
import taurus.ConferenceDialogs;
import taurus.ConferenceFeatureFlags;
import taurus.ConferenceInfo2;
import taurus.ConfVoipPresenter;
import taurus.ContactUtils;
import taurus.Logger3;
import taurus.Logger6;
import taurus.MainThreadHandler3;
import taurus.NetworkMonitor2;
import taurus.PermissionHelper;
import taurus.PermissionUtils;
import taurus.R;
import taurus.StringUtils2;
import taurus.TaskScheduler2;
import taurus.Tracker2;
import taurus.TeleConfHelper;
import taurus.TeleConfManager;
import taurus.TeleConfMemberController;
import taurus.TeleConfMenuManager;
import taurus.VoidConfFloatingManager;
import taurus.VoipFloatingManager;

public class TeleVoipConfRunningActivity extends DingtalkBaseActivity implements VoipConfContract.Presenter {
    private static final String TAG = TeleVoipConfRunningActivity.class.getSimpleName();
    /**
     * Key under which onCreate registers this screen with TeleConfHelper and onDestroy unregisters
     * it; both calls must use the same value.
     */
    private static final String VOIP_ACTIVITY_TAG = "voip_activity";
    /**
     * Both the initial delay and the period of the member-pulling task, so the first repeat comes
     * 15 seconds after scheduling.
     */
    private static final long MEMBER_PULL_INTERVAL_MS = 15000L;
    /**
     * Delay between a non-kick end event and finish(), giving the end toast time to appear while
     * the panel is still visible.
     */
    private static final long END_DELAY_MS = 2000L;

    /**
     * Filled from the "choose_user_identities" extra and may be null. startConfFlow removes the
     * current user from it in place before building the member list, so later readers see only the
     * other users.
     */
    private List<UserIdentityObject> chosenUsers;
    /**
     * Starts as the "user" extra. bindPresenter may replace it with the first non-self entry of
     * chosenUsers, and it supplies the caller name, avatar and info card on the incoming panel.
     */
    private UserIdentityObject peerUser;
    private String conversationId;
    /**
     * From "conf_to_uid"; any non-zero value overrides every other uid choice in bindPresenter.
     */
    private long targetUid;
    /**
     * Member count from the intent. The incoming panel shows confUserNumber - 1 as the number of
     * other members.
     */
    private int confUserNumber;
    private boolean isCaller = false;
    /**
     * True from the moment the member picker is opened until the next onStart, so that onStop does
     * not show the floating window while the picker covers this screen.
     */
    private boolean addingMember = false;
    /**
     * Set each time showRecordPermissionDialog has built its dialog; nothing in this class reads
     * it.
     */
    private boolean recordPermissionDenied = false;
    /**
     * Read once in initPresenter. It caps the add button, the picker selection and addMembers, so
     * it must be set before any of those run.
     */
    private int maxMemberCount;
    /**
     * State of the mute-all button, not of the local microphone. The button click flips it, and a
     * TALKING refresh reloads it from ConferenceInfo2.
     */
    private boolean muted;

    /**
     * Assigned only through bindPresenter. Every callback tolerates null because onCreate never
     * assigns it directly.
     */
    private VoipConfContract.View2 presenter;
    private ConferenceObject conference;
    /**
     * Built around memberAdapter, so it can only be created after initViews; registered in
     * initPresenter and unregistered in onDestroy.
     */
    private TeleConfMemberController eventBinder;
    /**
     * Non-null exactly while a pulling task is scheduled; startMemberPulling uses this to avoid
     * scheduling a second task.
     */
    private ScheduledFuture memberPullFuture;
    /**
     * Created in initPresenter, recreated on demand by showAudioOutputMenu, and dismissed and
     * cleared in onDestroy.
     */
    private TeleConfMenuManager voiceModeMenu;

    private View mainPanel;
    private View minimizeButton;

    private View addMemberButton;
    private ImageView shortcutRedDot;
    private TextView nickText;
    private TextView timeText;
    private GridView memberGrid;
    private TeleConferenceAdapter memberAdapter;

    private View muteButton;
    private IconFontTextView muteIcon;
    private TextView muteText;
    private TeleConfCallControlLayout controlLayout;

    private View calledPanel;
    private TextView calleeTitle;
    private TextView acceptMembersText;
    private TextView callerNickname;
    private TextView callerCompany;
    private TextView callerPosition;
    private AvatarImageView callerAvatar;
    private TeleConfOneLineAvatarView calleeMembersView;

    /**
     * Defaults to STATE_IDE. parseIntent replaces it only when an intent is present and no
     * exception comes first; if it stays STATE_IDE and isCaller is false, startConfFlow marks the
     * conference invalid and finishes.
     */
    private ConfContract.ConfState confState = ConfContract.ConfState.STATE_IDE;

    @Override
    public void setPresenter(VoipConfContract.View2 basePresenter) {
        // The presenter is the View2 side of the contract (init, joinConf, pullMembers, stopRing ...),
        // which this screen drives; bindPresenter stores it.
        this.bindPresenter(basePresenter);
    }

    private boolean isInConference() {
        ConferenceInfo2 conferenceInfo = ConferenceInfo2.getInstance();
        // True while the shared conference record reports an ongoing conference. The minimize
        // button, onStop and member pulling all depend on this.
        return conferenceInfo.isConferenceOngoing();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The window flags let the call screen appear over the lock screen, wake the display and
        // keep it on for the whole call.
        super.onCreate(savedInstanceState);
        Logger3.log("tele_conf", TAG, "Create for panel");

        getWindow().setBackgroundDrawableResource(R.color.conf_call_and_video_bg_color);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        Context context = getApplicationContext();
        context.getSystemService(Context.AUDIO_SERVICE);
        // Volume keys only reach the voice-call stream when onKeyDown returns false, which it does
        // for them only while presenter is null.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // Holds the pending-task wake lock under VOIP_ACTIVITY_TAG while the page lives; onDestroy
        // releases it.
        TeleConfHelper.startPendingTask(null, VOIP_ACTIVITY_TAG);

        // The order below matters. initViews reads isCaller set by parseIntent,
        // TeleConfMemberController in initPresenter needs the adapter from initViews, and
        // startConfFlow needs views, adapter and presenter together.
        setContentView(R.layout.activity_teleconf_voip_conf_running);
        parseIntent();
        initViews();
        initPresenter();
        startConfFlow();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger3.log("tele_conf", TAG, "Start for panel");

        // A received or running conference whose presenter has no call state yet is closed.
        // onMemberEvent with code 200 finishes after END_DELAY_MS without an error toast.
        final boolean receivedCall =
                confState == ConfContract.ConfState.STATE_CALLED
                        || confState == ConfContract.ConfState.STATE_RUNNING;
        if (receivedCall
                && null != presenter
                && presenter.getCallState() == null) {
            onMemberEvent(null, 200, false);
        } else {
            // Otherwise any pending call in the presenter is finished, and the floating manager
            // gets the presenter's focus listener as its layout callback; onDestroy clears that
            // callback again.
            if (null != presenter) {
                presenter.registerAudioFocus();
                VoidConfFloatingManager.getInstance().setLayoutCallback(presenter.getFocusListener());
            }
            updateFloatingState(false);
            TeleConfGlobalDialogActivity.closeNoticeDialog(this);
            // Returning from the member picker ends the adding phase, so the next onStop may show
            // the floating window again.
            addingMember = false;
            presenter.enableProximity();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pulling stops while the screen is not in the foreground; onResume restarts it only if
        // the conference is still ongoing.
        stopMemberPulling();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is redrawn from the presenter's current call state before pulling restarts, so
        // it reflects changes made while paused.
        refreshViewState();
        startMemberPulling();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger3.log("tele_conf", TAG, "Stop for panel");

        // The floating window is shown only when the conference is ongoing and the user is not in
        // the member picker; in every other case it is hidden.
        final boolean inConference = !addingMember && isInConference();
        if (inConference) {
            updateFloatingState(true);
        } else {
            updateFloatingState(false);
        }
        presenter.disableProximity();
    }

    private void updateFloatingState(boolean isShow) {
        // Picks one of two floating managers by feature flag. Only the powerful variant is told
        // whether this side started the call before it is shown.
        if (ConferenceFeatureFlags.isPowerfulFloatEnabled()) {
            if (isShow) {
                VoipFloatingManager.getInstance().setFrom(isCaller);
                VoipFloatingManager.getInstance().showFloating(BaseFloatingManager.FloatingType.FLOATING_CONF);
            } else {
                VoipFloatingManager.getInstance().hideFloating(BaseFloatingManager.FloatingType.FLOATING_CONF);
            }
        } else {
            if (isShow) {
                VoidConfFloatingManager.getInstance().showFloating(BaseFloatingManager.FloatingType.FLOATING_CONF);
            } else {
                VoidConfFloatingManager.getInstance().hideFloating(BaseFloatingManager.FloatingType.FLOATING_CONF);
            }
        }
    }

    @Override
    public void onDestroy() {
        Logger3.log("tele_conf", TAG, "Destroy for panel");

        // The floating window is hidden here only after logout. Otherwise it keeps whatever state
        // onStop last set, so a minimized conference keeps its window after this screen is
        // destroyed.
        if (!AppContextHolder.getInstance().getAccountService().isLoggedIn()) {
            updateFloatingState(false);
        }
        // Clears the layout callback that onStart pointed at the presenter's focus listener, so the
        // floating manager no longer holds it.
        VoidConfFloatingManager.getInstance().setLayoutCallback(null);
        if (presenter != null) {
            presenter.destroy();
        }
        if (eventBinder != null) {
            eventBinder.unregister();
        }
        if (voiceModeMenu != null) {
            voiceModeMenu.dismissAll();
            voiceModeMenu = null;
        }

        // The member-pulling future was already cancelled in onPause; this shuts down the
        // scheduler itself.
        TaskScheduler2.getInstance().shutdown();
        TeleConfHelper.cancelPendingTask(VOIP_ACTIVITY_TAG);

        super.onDestroy();
    }

    @Override
    public void onJoinConference(String extra) {
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Conf joined ", extra}));
    }

    @Override
    public void onAcceptConference(String extra) {
        // Forces the HOLD layout, which changes the controls to the accepting type only on the
        // callee side.
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Conf accepted ", extra}));
        updateViewByState(IAVSession.AVCallState.HOLD);
    }

    @Override
    public void onConfConnected(String extra) {
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Conf started ", extra}));
        // The view is refreshed from the presenter's state and presenter.pullMembers() runs once right
        // away. startMemberPulling then repeats the same call every 15 seconds if it is not
        // already scheduled.
        refreshViewState();
        if (presenter != null) {
            presenter.pullMembers();
        }
        startMemberPulling();
    }

    @Override
    public void onMemberStatusChanged(String cid, List<TeleConfMemStatusObject> members) {
        // Merges a pulled member list into the adapter: unknown users are added, known ones get
        // their status updated. Per-item updates pass false, and a single notifyListChanged
        // redraws the grid at the end. The cid argument is not used.
        if (members == null || members.isEmpty()) {
            return;
        }
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Conf pulled ", String.valueOf(members.size())}));
        for (TeleConfMemStatusObject member : members) {
            if (null == member || null == member.mUser) {
                continue;
            }
            final UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(member.mUser);
            // While this device is still joining, a status of 0 reported for the current user is
            // shown as 1, so the user's own tile does not show the state other members have before
            // they join.
            if (identity != null
                    && identity.uid == ContactUtils.getCurrentUid2()
                    && member.mUserStatus == 0
                    && confState == ConfContract.ConfState.STATE_JOINING) {
                member.mUserStatus = 1;
            }
            if (identity != null) {
                if (!memberAdapter.containsMember(identity.uid)) {
                    memberAdapter.addMember(identity, false, member.mUserStatus);
                } else {
                    memberAdapter.setStatusById(Long.valueOf(identity.uid), member.mUserStatus, false);
                }
                // The mute flag from the pull is applied only to members at status 2. For every
                // other status the adapter keeps its previous mute value.
                if (member.mUserStatus == 2) {
                    memberAdapter.setMemberMute(identity.uid, member.mBeMuted, false);
                }
                // The extra status is copied for every member, whatever the main status is.
                memberAdapter.setExtraStatusById(Long.valueOf(identity.uid), member.mUserExpStatus, false);
            }
        }
        memberAdapter.notifyListChanged();
    }

    @Override
    public void onActionSucceeded(ConfContract.ConfAction action, Object extra) {
        // Sends each successful action to a helper that returns whether it changed the view.
        // Actions not listed here, and helpers returning false, only leave the log line.
        if (action == null) {
            return;
        }
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Action ", action.toString(), " success"}));
        if (ConfContract.ConfAction.ACTION_MUTE_MEM == action) {
            if (mute(extra)) {
                return;
            }
        } else if (ConfContract.ConfAction.ACTION_UNMUTE_MEM == action) {
            if (unmute(extra)) {
                return;
            }
        } else if (ConfContract.ConfAction.ACTION_ADD_MEM == action) {
            if (addMember(extra)) {
                return;
            }
        } else if (ConfContract.ConfAction.ACTION_KICK_MEM == action) {
            if (remove(extra)) {
                return;
            }
        }
    }

    /**
     * Handled only when extra is a Long equal to the current user's uid, the call is TALKING and
     * this side is not host. In that case the presenter redraws and the control bar shows muted.
     */
    private boolean mute(Object extra) {
        if (extra instanceof Long) {
            Long uid = (Long) extra;
            if (uid != null && uid == ContactUtils.getCurrentUid2()) {
                if (presenter != null && presenter.getCallState() == IAVSession.AVCallState.TALKING
                        && !presenter.isMicMuted()) {
                    presenter.toggleMic();
                    controlLayout.setMuted(true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mirrors mute except that the presenter must report host. For a non-host the unmute result
     * leaves the view unchanged.
     */
    private boolean unmute(Object extra) {
        if (extra instanceof Long) {
            Long uid = (Long) extra;
            if (uid != null && uid == ContactUtils.getCurrentUid2()) {
                if (presenter != null && presenter.getCallState() == IAVSession.AVCallState.TALKING
                        && presenter.isMicMuted()) {
                    presenter.toggleMic();
                    controlLayout.setMuted(false);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A user already in the grid is set back to status 1; a new user is added with status 1. Both
     * pass true so the adapter redraws at once, and true is returned whenever adapter and user
     * exist.
     */
    private boolean addMember(Object extra) {
        if (extra instanceof UserIdentityObject) {
            UserIdentityObject mem = (UserIdentityObject) extra;
            if (memberAdapter != null && mem != null) {
                if (memberAdapter.containsMember(mem.uid)) {
                    memberAdapter.setStatusById(Long.valueOf(mem.uid), 1, true);
                } else {
                    memberAdapter.addMember(mem, true, 1);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only a uid already present is removed, with an immediate redraw; an unknown uid returns
     * false and nothing changes.
     */
    private boolean remove(Object extra) {
        if (extra instanceof Long) {
            Long uid = (Long) extra;
            if (uid != null && memberAdapter != null && memberAdapter.containsMember(uid)) {
                memberAdapter.removeMemberById(uid, true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActionFailed(ConfContract.ConfAction action, int error, String extra) {
        if (action == null) {
            return;
        }
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Action ", action.toString(), " fail, ", String.valueOf(error), ",", extra}));
        // Create and join failures show a toast (join has its own text), then go through
        // onMemberEvent with the error. Unless the error is 200, that path shows a second,
        // error-specific toast before finishing after END_DELAY_MS.
        if (action == ConfContract.ConfAction.ACTION_CREATE_CONF || action == ConfContract.ConfAction.ACTION_JOIN_CONF) {
            String display = getString(R.string.conf_txt_create_failed_toast);
            if (action == ConfContract.ConfAction.ACTION_JOIN_CONF) {
                display = getString(R.string.dt_conf_video_member_status_join_failed);
            }
            showToast(String.valueOf(200), display);
            onMemberEvent(null, error, false);
        } else if (action == ConfContract.ConfAction.ACTION_INIT) {
            ConferenceInfo2.getInstance().setStatus(ConferenceConstants.STATUS_INVALID);
            finish();
        }
    }

    @Override
    public void onMicUnavailable() {
        // This callback does nothing but log and open the record-permission dialog; the permission
        // callbacks call it too when audio permission is refused.
        Logger3.log("tele_conf", TAG, "Record per denied");
        showRecordPermissionDialog();
    }

    @Override
    public void onError(int err, String extra) {
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"VoIP conf error occur", String.valueOf(err), ",", extra}));
        // The error code is passed straight to presenter.leaveConf. The hang-up button and
        // both record-dialog buttons make the same call with 200.
        if (presenter != null) {
            presenter.leaveConf(err);
        }
    }

    @Override
    public void onWarning(int warn, String extra) {
        // Only the low-volume warning with non-empty text opens a dialog; every other warning code
        // is ignored.
        if (warn == VoipConfContract.VoipConfError.ERR_LOW_VOLUME.value()) {
            if (!TextUtils.isEmpty(extra)) {
                Logger3.log("tele_conf", TAG, "Show low volume warning");
                showWarningDialog(extra);
            }
        }
    }

    @Override
    public void onDurationChanged(String extra) {
        // Whatever text arrives is written into the time label; null timeText is skipped because
        // the callback may arrive before initViews.
        if (timeText != null) {
            timeText.setText(extra);
        }
    }

    @Override
    public void onMemberEvent(String extra, final int code, boolean end) {
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Conf ended ", extra, ", ", String.valueOf(code), ",", String.valueOf(end)}));
        // stopRing runs first in every case. After that, end=true ends immediately with the
        // kick-off notice, while end=false finishes after END_DELAY_MS.
        if (presenter != null) {
            presenter.stopRing();
        }
        if (end) {
            showKickoffTip();
        } else {
            MainThreadHandler3.getInstance()
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Code 200 finishes silently. The non-friend signal error shows the
                            // blacked-title text, and any other code shows the generic ending tip;
                            // for example, code 500 gives the ending tip.
                            if (code != 200) {
                                final String text = describeEndError(code);
                                showToast(String.valueOf(code), text);
                            }
                            // The screen may already be gone by the time the delayed task runs, so
                            // finish is only called on a live activity.
                            if (isActivityAlive()) {
                                finish();
                            }
                        }
                    }, END_DELAY_MS);
        }
    }

    private String describeEndError(int code) {
        if (code == AVError.ErrorCode.Err_SignalNonFriend.Value()) {
            return getString(R.string.dt_conference_voip_remote_is_blacked_title);
        } else {
            return getString(R.string.dt_conference_voip_conf_ending_tip);
        }
    }

    @Override
    public void onMediaStarted(String uid) {
        Logger3.log("tele_conf", TAG, "Media start");
        // After one second, if the screen is still alive and the presenter reports on hold,
        // stopRing runs; the uid argument plays no part.
        MainThreadHandler3.getInstance()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityAlive()) {
                            if (presenter != null && presenter.isRinging()) {
                                Logger3.log("tele_conf", TAG, "Stop ring after media starting");
                                presenter.stopRing();
                            }
                        }
                    }
                }, 1000);
    }

    @Override
    public void onSpeakingChanged(boolean speaking, long uid) {
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"User ", String.valueOf(uid), " ", speaking ? "enter" : "leave", " conference"}));
    }

    @Override
    public void onMembersChosen(List<UserIdentityObject> users) {
        // Invited users go through addMembers, so the picker result is capped at maxMemberCount
        // and already-present users are skipped.
        addMembers(users);
    }

    @Override
    public void onHangupStatusChanged(Map<Long, Integer> data) {
        // Writes each map value into the extra status of a member already in the grid. Null
        // entries and keys are skipped, and a null value becomes -1. For example, {7: 3, 9: null}
        // with only 9 in the grid sets 9 to -1 and ignores 7.
        if (null == data
                || data.isEmpty()
                || memberAdapter == null) {
            return;
        }
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Member prevented ", String.valueOf(data.size())}));
        Iterator iterator = data.entrySet().iterator();

        while (true) {
            Map.Entry en;
            // The inner loop skips null entries. Running out of entries is the only exit, and it
            // redraws the grid once.
            do {
                if (!iterator.hasNext()) {
                    memberAdapter.notifyListChanged();
                    return;
                }
                en = (Map.Entry) iterator.next();
            } while (en == null);

            Object uidObj = en.getKey();
            Long uid;
            if (uidObj != null) {
                uid = (Long) uidObj;
            } else {
                uid = null;
            }
            if (uid != null) {
                if (memberAdapter.containsMember(uid)) {
                    int statusCode = -1;
                    Object statusObj = en.getValue();
                    if (statusObj != null) {
                        statusCode = (Integer) statusObj;
                    }
                    // Per-entry updates pass false; the single notifyListChanged happens when the
                    // iterator is exhausted.
                    memberAdapter.setExtraStatusById(uid, statusCode, false);
                }
            }
        }
    }

    @Override
    public void onPhoneInterrupt(boolean muted) {
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Phone call ", String.valueOf(muted)}));
        // The parameter hides the muted field, which this callback never changes. True ends the
        // call path through leaveConf(200); false only refreshes the audio control.
        if (muted
                && null != presenter) {
            presenter.leaveConf(200);
        } else {
            updateAudioMode();
        }
    }

    @Override
    public void onEarphoneAttached() {
        Logger3.log("tele_conf", TAG, "Headset plugged in");
        // The same pattern as the two audio callbacks below: nothing happens while the call is
        // CALLED, the audio control is refreshed otherwise, and a toast appears only while
        // TALKING.
        if (null != presenter) {
            IAVSession.AVCallState callState = presenter.getCallState();
            if (callState != IAVSession.AVCallState.CALLED) {
                updateAudioMode();
                if (callState == IAVSession.AVCallState.TALKING) {
                    final String tip = getString(R.string.conf_txt_voip_headset_in);
                    showToast(String.valueOf(200), tip);
                }
            }
        }
    }

    @Override
    public void onEarphoneDetached(boolean recordOn) {
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Headset plugged out ", String.valueOf(recordOn)}));
        if (null != presenter) {
            IAVSession.AVCallState callState = presenter.getCallState();
            if (callState != IAVSession.AVCallState.CALLED) {
                updateAudioMode();
                if (callState == IAVSession.AVCallState.TALKING) {
                    String tip;
                    // The flag picks between the receiver-mode tip and the speaker-mode tip shown
                    // after the change.
                    if (recordOn) {
                        tip = getString(R.string.conf_txt_voip_headset_out_ear_mode);
                    } else {
                        tip = getString(R.string.conf_txt_voip_headset_out_speaker_mode);
                    }
                    showToast(String.valueOf(200), tip);
                }
            }
        }
    }

    @Override
    public void onBluetoothChanged(boolean active) {
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Bluetooth headset state ", String.valueOf(active)}));
        // Unlike the toasts in the two callbacks above, this one opens a dialog that must be
        // dismissed. The texts are read from the application context rather than from this
        // activity.
        if (null != presenter) {
            IAVSession.AVCallState callState = presenter.getCallState();
            if (callState != IAVSession.AVCallState.CALLED) {
                updateAudioMode();
                if (callState == IAVSession.AVCallState.TALKING) {
                    final String tip;
                    if (!active) {
                        tip = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_bluetooth_headset_out);
                    } else {
                        tip = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_bluetooth_headset_in);
                    }
                    showWarningDialog(tip);
                }
            }
        }
    }

    @Override
    public void onNetworkChanged(boolean recordOn) {

    }

    @Override
    public void onPanelRefresh() {
    }

    @Override
    public void onConfRefresh() {
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    public void bindPresenter(VoipConfContract.View2 presenter) {
        // Chooses the uid passed to presenter.init. It prefers peerUser when that is not the
        // current user, then the first non-self chosen user (which also replaces peerUser), and
        // lets any non-zero targetUid override both. For example, self 100, peerUser 100,
        // chosenUsers [100, 205] gives uid "205".
        this.presenter = presenter;
        if (null != this.presenter) {
            String uid = null;

            if (peerUser != null
                    && peerUser.uid != ContactUtils.getCurrentUid2()) {
                uid = String.valueOf(peerUser.uid);
            }

            if (TextUtils.isEmpty(uid)
                    && null != chosenUsers
                    && !chosenUsers.isEmpty()) {
                for (UserIdentityObject user : chosenUsers) {
                    if (null != user && user.uid != ContactUtils.getCurrentUid2()) {
                        peerUser = user;
                        uid = String.valueOf(peerUser.uid);
                        break;
                    }
                }
            }
            // With targetUid 310 in the example above the uid becomes "310", while peerUser stays
            // 205 and still drives the incoming panel.
            if (targetUid != 0) {
                uid = String.valueOf(targetUid);
            }
            // It reads fields filled by parseIntent, which runs before initPresenter in onCreate.
            // With no usable uid the conference is marked invalid and the screen closes.
            if (!TextUtils.isEmpty(uid)) {
                this.presenter.init(uid, !isCaller);
            } else {
                Logger3.log("tele_conf", TAG, "Invalid user when presenter init");
                ConferenceInfo2.getInstance().setStatus(ConferenceConstants.STATUS_INVALID);
                finish();
            }
        }
    }

    @Override
    public void onErrorPush(ConfErrorPushObject push) {

    }

    @Override
    public void showToast(String toastId, String msg) {
        // The first argument is the toast id; this class passes "200" for plain tips and the end
        // code for end errors.
        ActivityUtils.showToast(toastId, msg);
    }

    @Override
    public boolean isActivityAlive() {
        return ActivityUtils.isActivityAlive(this);
    }

    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        // With a presenter, volume up and down go to presenter.adjustVolume, and both
        // keys are consumed. Every other key returns false without reaching Activity.onKeyDown.
        if (presenter == null) {
            return false;
        } else {
            switch (code) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    presenter.adjustVolume(true);
                    return true;

                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    presenter.adjustVolume(false);
                    return true;

                default:
                    return false;
            }
        }
    }

    @Override
    public boolean isFixedOrientation() {
        return true;
    }


    private void parseIntent() {
        // Maps the "message" extra onto role and state. "conf_caller" gives caller in CALLING, and
        // "conf_callee" gives callee in CALLED. "conf_caller:conf_calling" gives JOINING, and
        // caller only when peerUser is the current user. Anything else, including a missing value,
        // gives RUNNING with the role from the "from" extra.
        try {
            final Intent args = this.getIntent();
            if (args != null) {
                conversationId = args.getStringExtra("conversation_id");
                chosenUsers = args.getParcelableArrayListExtra("choose_user_identities");
                peerUser = args.getParcelableExtra("user");
                confUserNumber = args.getIntExtra("conf_user_number", 0);
                targetUid = args.getLongExtra("conf_to_uid", 0);
                String member = args.getStringExtra("message");
                if ("conf_caller".equals(member)) {
                    isCaller = true;
                    confState = ConfContract.ConfState.STATE_CALLING;
                } else if ("conf_callee".equals(member)) {
                    isCaller = false;
                    confState = ConfContract.ConfState.STATE_CALLED;
                } else if ("conf_caller:conf_calling".equals(member)) {
                    if (null != peerUser && peerUser.uid == ContactUtils.getCurrentUid2()) {
                        isCaller = true;
                    }
                    confState = ConfContract.ConfState.STATE_JOINING;
                } else {
                    isCaller = args.getBooleanExtra("from", false);
                    confState = ConfContract.ConfState.STATE_RUNNING;
                }
            }
        } catch (Exception e) {
            // An exception is logged and swallowed. Fields not yet assigned keep their defaults,
            // so a failure before the message branch leaves STATE_IDE, and startConfFlow ends the
            // screen.
            Logger6.error(TAG, e);
        }
    }

    private void initViews() {
        mainPanel = findViewById(R.id.conf_main_panel);
        minimizeButton = findViewById(R.id.conf_minimize);
        // Minimize, add member and mute-all share actionClickListener, which tells them apart by
        // view id.
        minimizeButton.setOnClickListener(this.actionClickListener);

        addMemberButton = findViewById(R.id.conf_add_mem);
        addMemberButton.setOnClickListener(this.actionClickListener);
        shortcutRedDot = (ImageView) findViewById(R.id.shortcut_adding_red_dot);
        // When external users are allowed, the dot view shows the encrypt icon. Otherwise the
        // whole title row is hidden, and the TALKING state later sets a green dot instead.
        if (ConferenceFeatureFlags.isExternalUserAllowed()) {
            shortcutRedDot.setImageResource(R.drawable.conf_encrypt_icon);
        } else {
            findViewById(R.id.voip_calling_title_layout).setVisibility(View.GONE);
        }

        nickText = (TextView) findViewById(R.id.conf_main_nick_show);
        nickText.setText(TeleConfHelper.getVoipConfTitleRes(true));
        timeText = (TextView) findViewById(R.id.conf_time_show);

        memberGrid = (GridView) findViewById(R.id.conf_user_grid);

        muteButton = findViewById(R.id.conf_control_mute);
        muteButton.setOnClickListener(this.actionClickListener);
        muteIcon = (IconFontTextView) findViewById(R.id.conf_control_mute_icon);
        muteText = (TextView) findViewById(R.id.conf_control_mute_txt);

        controlLayout = (TeleConfCallControlLayout) findViewById(R.id.conf_control_btns);
        controlLayout.setLeftOnClickListener(this.leftClickListener);
        controlLayout.setMiddleClickListener(this.hangupClickListener);
        controlLayout.setRightClickListener(this.rightClickListener);
        // The caller flag must already come from parseIntent here; the control layout is not told
        // again if it changes later.
        controlLayout.setCaller(isCaller);

        calledPanel = findViewById(R.id.conf_called_panel);
        calleeTitle = (TextView) findViewById(R.id.conf_callee_title);
        int recNotice;
        // The incoming-call title text depends on whether phone members may be added.
        if (ConferenceFeatureFlags.isFixPhoneConfMemberAdd()) {
            recNotice = R.string.dt_conference_voip_conf_invite_incoming_ext;
        } else {
            recNotice = R.string.dt_conference_voip_conf_invite_incoming;
        }
        calleeTitle.setText(recNotice);

        acceptMembersText = (TextView) findViewById(R.id.conf_accept_members);

        callerAvatar = (AvatarImageView) findViewById(R.id.conf_caller_avatar);
        // The caller avatar on the incoming panel requests an image at twice the default avatar
        // size.
        callerAvatar.setTFSImageSize(AvatarImageView.DEFAULT_SIZE * 2);
        callerNickname = (TextView) findViewById(R.id.conf_caller_nickname);
        callerCompany = (TextView) findViewById(R.id.conf_caller_company);
        callerPosition = (TextView) findViewById(R.id.conf_caller_position);

        calleeMembersView = (TeleConfOneLineAvatarView) findViewById(R.id.conf_callee_mems);

        memberAdapter = new TeleConferenceAdapter(this);
        memberAdapter.setConferenceType(TeleConferenceAdapter.ConferenceType.CONF_VOIP);
        memberGrid.setAdapter(memberAdapter);
        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is range-checked against the adapter count before the tapped member
                // is looked up.
                if (null != memberAdapter
                        && i >= 0
                        && i < memberAdapter.getCount()) {
                    CallStatus status = memberAdapter.getItemAt(i);
                    showMemberActionMenu(status);
                }
            }
        });
        // initViews ends by hiding the toolbar, so the conference layout is all that is shown.
        hideToolbar();
    }

    private void updateMuteButton(boolean muted) {
        // Styles the mute-all button. Muted shows the mute-off icon in the background color on the
        // unmute shape; unmuted shows the mute icon in white on the stroke shape.
        if (muted) {
            muteIcon.setText(R.string.icon_muteoff_fill);
            muteIcon.setTextColor(getResources().getColor(R.color.conf_call_and_video_bg_color));
            muteText.setTextColor(getResources().getColor(R.color.conf_call_and_video_bg_color));
            muteButton.setBackgroundResource(R.drawable.conf_panel_unmute_bg_shape);
        } else {
            muteIcon.setText(R.string.icon_mute_fill);
            muteIcon.setTextColor(getResources().getColor(R.color.pure_white));
            muteText.setTextColor(getResources().getColor(R.color.pure_white));
            muteButton.setBackgroundResource(R.drawable.conf_voip_switch_stroke_shape);
        }
    }

    private void updateAudioMode() {
        // Works out the audio button's mode and whether it is enabled. When the presenter reports
        // connected, the button is fixed to normal receiver and disabled. Otherwise ringing, the
        // dialer flag and the voice mode decide.
        if (null != presenter && controlLayout != null) {
            VoiceModeManager.VoiceMode mode = presenter.getVoiceMode();
            TeleConfCallControlLayout.AudioMode audioMode = null;
            boolean enabled = true;
            final boolean connected = presenter.isConnected();
            if (connected) {
                audioMode = TeleConfCallControlLayout.AudioMode.MODE_N_RECEIVER;
                enabled = false;
            } else {
                final boolean closeVoIPDialer =
                        ConferenceFeatureFlags.isTeleMemberContactDisabled();
                final boolean ringing = presenter.isBluetoothOn();
                boolean plain = false;
                // Ringing with the dialer flag off gives the plain case, which is also fixed to
                // normal receiver and disabled. Ringing with the flag on gives the narrow case,
                // which selects the S_ variants below.
                if (!closeVoIPDialer && ringing) {
                    plain = true;
                }
                boolean narrow = false;
                if (closeVoIPDialer && ringing) {
                    narrow = true;
                }
                if (!plain) {
                    // Example: flag on, ringing and Speaker gives MODE_S_SPEAKER, enabled. Not
                    // ringing and EarPhone gives MODE_N_RECEIVER, enabled. Bluetooth always maps
                    // to MODE_S_BLUETOOTH, and any other voice mode leaves audioMode null with
                    // enabled true.
                    if (mode == VoiceModeManager.VoiceMode.Speaker) {
                        if (narrow) {
                            audioMode = TeleConfCallControlLayout.AudioMode.MODE_S_SPEAKER;
                            enabled = true;
                        } else {
                            audioMode = TeleConfCallControlLayout.AudioMode.MODE_N_SPEAKER;
                            enabled = true;
                        }
                    } else if (mode == VoiceModeManager.VoiceMode.EarPhone) {
                        if (narrow) {
                            audioMode = TeleConfCallControlLayout.AudioMode.MODE_S_RECEIVER;
                            enabled = true;
                        } else {
                            audioMode = TeleConfCallControlLayout.AudioMode.MODE_N_RECEIVER;
                            enabled = true;
                        }
                    } else if (mode == VoiceModeManager.VoiceMode.BluetoothHeadset) {
                        audioMode = TeleConfCallControlLayout.AudioMode.MODE_S_BLUETOOTH;
                        enabled = true;
                    }
                } else {
                    audioMode = TeleConfCallControlLayout.AudioMode.MODE_N_RECEIVER;
                    enabled = false;
                }
            }
            controlLayout.setAudioMode(audioMode, enabled);
        }
    }

    private boolean syncMuteState() {
        // The control bar's mute state and the returned value are both presenter.isMicMuted(). Without
        // a presenter or layout nothing changes and false is returned.
        boolean muted = false;
        if (presenter != null && controlLayout != null) {
            boolean host = presenter.isMicMuted();
            muted = host;
            controlLayout.setMuted(host);
        }
        return muted;
    }

    private void refreshViewState() {
        updateViewByState(null);
    }

    private void updateViewByState(IAVSession.AVCallState callState) {
        // A null argument means the presenter's current state is used. If that is also null, the
        // call returns without changing the view.
        if (callState == null && presenter != null) {
            callState = presenter.getCallState();
        }
        if (callState == null) {
            return;
        }
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Update view by state ", callState.toString()}));
        switch (callState) {
            case CALLED:
                // The incoming layout hides the main panel and the mute-all button. It fills the
                // caller name (alias first, nick otherwise) and avatar from peerUser.
                controlLayout.setControlType(TeleConfCallControlLayout.ControlType.TYPE_CALLED);
                mainPanel.setVisibility(View.GONE);
                calledPanel.setVisibility(View.VISIBLE);
                muteButton.setVisibility(View.GONE);
                if (null != peerUser) {
                    String name = null;
                    if (TextUtils.isEmpty(peerUser.alias)) {
                        name = peerUser.nick;
                    } else {
                        name = peerUser.alias;
                    }
                    callerAvatar.showAvatar(name, peerUser.mediaId);
                    callerNickname.setText(name);
                }
                if (null != this.chosenUsers
                        && !this.chosenUsers.isEmpty()) {
                    calleeMembersView.setNickVisible(false);
                    // Example: confUserNumber 6 and 3 chosen users gives 5 > 3, so the avatar row
                    // shows a more marker and the text reads 5.
                    boolean more = confUserNumber - 1 > chosenUsers.size();
                    calleeMembersView.showAvatars(this.chosenUsers, more);
                    acceptMembersText.setText(getString(R.string.dt_conf_video_accept_member_count, String.valueOf(confUserNumber - 1)));
                }
                break;
            case CALLING:
                controlLayout.setControlType(TeleConfCallControlLayout.ControlType.TYPE_CALLING);
                mainPanel.setVisibility(View.VISIBLE);
                calledPanel.setVisibility(View.GONE);
                muteButton.setVisibility(View.GONE);
                break;
            case TALKING:
                controlLayout.setControlType(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
                // The green dot replaces the image only when external users are not allowed; when
                // they are allowed, the encrypt icon set in initViews stays.
                if (!ConferenceFeatureFlags.isExternalUserAllowed()) {
                    shortcutRedDot.setImageDrawable(getResources().getDrawable(R.drawable.conf_common_green_dot_icon));
                }
                mainPanel.setVisibility(View.VISIBLE);
                calledPanel.setVisibility(View.GONE);
                // Only the conference's caller sees the mute-all button, and its state is reloaded
                // from ConferenceInfo2 on each TALKING refresh.
                if (ConferenceInfo2.getInstance().isCallerSelf()) {
                    muteButton.setVisibility(View.VISIBLE);
                    this.muted = ConferenceInfo2.getInstance().isConfAllMute();
                    updateMuteButton(muted);
                } else {
                    muteButton.setVisibility(View.GONE);
                }
                // The audio mode and mute state are refreshed from the presenter each time TALKING
                // is drawn.
                if (presenter != null) {
                    updateAudioMode();
                    syncMuteState();
                }
                break;
            case HOLD:
                // HOLD changes the controls only on the callee side; the caller keeps its current
                // controls.
                if (!isCaller) {
                    controlLayout.setControlType(TeleConfCallControlLayout.ControlType.TYPE_ACCEPTING);
                }
                break;
            case HANGUP:
            case IDLE:
            case CLOSE:
                // Any terminal state shows the terminated toast and closes the screen. Call states
                // not listed leave the view as it is.
                final String tips = getString(R.string.conf_txt_terminated);
                showToast(String.valueOf(200), tips);
                finish();
                break;
        }
    }

    private void initPresenter() {
        // The new presenter is not stored here, so the presenter field is filled only if
        // setPresenter is called with it.
        if (presenter == null) {
            new ConfVoipPresenter(this);
        }
        eventBinder = new TeleConfMemberController(this, memberAdapter);
        if (eventBinder != null) {
            eventBinder.register();
        }
        // Read before any add path can run, since the add button, the picker and addMembers all
        // compare against it.
        maxMemberCount = TeleConfManager.getInstance().getMemberNumberMax();
        voiceModeMenu = new TeleConfMenuManager(this);
    }

    private void startConfFlow() {
        // Three paths. A received, joining or running conference is loaded from ConferenceInfo2. A
        // caller in CALLING creates a new one. Any other combination marks the conference invalid
        // and finishes.
        if (presenter == null) {
            return;
        }
        final boolean creating = confState == ConfContract.ConfState.STATE_CALLED
                || confState == ConfContract.ConfState.STATE_JOINING
                || confState == ConfContract.ConfState.STATE_RUNNING;
        if (creating) {
            this.conference = ConferenceInfo2.getInstance().toConferenceObject();
            presenter.onConferenceUpdated(conference);
            // Joining shows the calling layout with the current user first and the other chosen
            // users after it, all at status 1. The grid is filled only when at least one other
            // user remains.
            if (confState == ConfContract.ConfState.STATE_JOINING) {
                updateViewByState(IAVSession.AVCallState.CALLING);

                UserIdentityObject user = UserIdentityObject.getUserIdentityObject(ContactUtils.getCurrentUserProfileExtension());
                final List<UserIdentityObject> users = new ArrayList<>();
                users.add(user);
                if (chosenUsers != null && !chosenUsers.isEmpty()) {
                    // List.remove relies on equality, so an entry is dropped only if it equals the
                    // self identity built just above.
                    chosenUsers.remove(user);
                    Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Join conf cid ", conversationId, ", users number ", String.valueOf(chosenUsers.size())}));
                }
                if (chosenUsers != null && !chosenUsers.isEmpty()) {
                    users.addAll(chosenUsers);
                    memberAdapter.setMembers(users, true, false, 1);
                }
                // The grid is filled before joinConf and pullMembers are called on the presenter.
                presenter.joinConf();
                presenter.pullMembers();
            } else {
                IAVSession.AVCallState callState = presenter.getCallState();
                // With no call state yet, nothing more happens here; onStart will then close the
                // screen through onMemberEvent.
                if (callState == null) {
                    return;
                }
                // A state other than CALLING or TALKING marks the shared record FAILED, then plays
                // the incoming ring and loads the caller's card. Otherwise pullMembers() runs only while
                // the conference is ongoing.
                if (IAVSession.AVCallState.CALLING != callState
                        && IAVSession.AVCallState.TALKING != callState) {
                    ConferenceInfo2.getInstance().setStatus(ConferenceConstants.STATUS_FAILED);
                    presenter.playRing(ConfContract.RingType.RING_INCOMING);
                    loadCallerCard();
                } else {
                    if (ConferenceInfo2.getInstance().isConferenceOngoing()) {
                        presenter.pullMembers();
                    }
                }
            }
        } else if (this.isCaller && confState == ConfContract.ConfState.STATE_CALLING) {
            UserIdentityObject user = UserIdentityObject.getUserIdentityObject(ContactUtils.getCurrentUserProfileExtension());
            final List<UserIdentityObject> users = new ArrayList<UserIdentityObject>();
            users.add(user);
            if (chosenUsers != null && !chosenUsers.isEmpty()) {
                chosenUsers.remove(user);
                Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Create conf cid ", conversationId, ", users number ", String.valueOf(chosenUsers.size())}));
            }

            // Creating needs at least one user besides the current user. Otherwise the record is
            // marked invalid and the screen closes before anything is written.
            if (chosenUsers == null || chosenUsers.isEmpty()) {
                Logger3.log("tele_conf", TAG, "Invalid members goto finish");
                ConferenceInfo2.getInstance().setStatus(ConferenceConstants.STATUS_INVALID);
                finish();
                return;
            }
            users.addAll(chosenUsers);

            ConferenceObject object = ConferenceInfo2.getInstance().toConferenceObject();
            // The new conference starts with id -1, and the current user as both caller and host.
            object.conferenceId = -1L;
            object.callerId = ContactUtils.getCurrentUid2();
            object.callHost = ContactUtils.getCurrentUid2();
            object.callerNick = ContactUtils.getCurrentNick2();
            object.conversationId = conversationId;
            // calleeIds is rebuilt from every non-null user, including the current user. For
            // example, self 100 with chosen [205, 310] gives [100, 205, 310].
            object.calleeIds.clear();
            for (int idx = 0; idx < users.size(); idx++) {
                UserIdentityObject invitee = users.get(idx);
                if (invitee != null) {
                    object.calleeIds.add(invitee.uid);
                }
            }
            // Each field of the new object is also written into the shared ConferenceInfo2, with
            // conference type 2. The floating windows and later addMembers calls read back from
            // that record.
            ConferenceInfo2.getInstance().setConfId(object.conferenceId);
            ConferenceInfo2.getInstance().setConfCalleeIds(object.calleeIds);
            ConferenceInfo2.getInstance().setConfCallerId(object.callerId);
            ConferenceInfo2.getInstance().setConfHostId(object.callHost);
            ConferenceInfo2.getInstance().setConfConversationId(object.conversationId);
            ConferenceInfo2.getInstance().setConfCallerNick(object.callerNick);
            ConferenceInfo2.getInstance().setConfType(2);

            // peerUser's uid is passed to setTimestamp and its nick to decodeRecordList, only when
            // peerUser exists.
            if (null != peerUser) {
                ConferenceInfo2.getInstance().setTimestamp(peerUser.uid);
                ConferenceInfo2.getInstance().decodeRecordList(peerUser.nick);
            }
            ConferenceInfo2.getInstance().setFlagged(isCaller);
            this.conference = object;
            // The layout and member grid are shown before the presenter gets the conference, and
            // audio permission is requested last.
            updateViewByState(IAVSession.AVCallState.CALLING);
            memberAdapter.setMembers(users, true, false, 1);
            presenter.onConferenceUpdated(conference);

            startConferenceMedia();
        } else {
            Logger3.log("tele_conf", TAG, "Invalid station for creating/loading conf");
            ConferenceInfo2.getInstance().setStatus(ConferenceConstants.STATUS_INVALID);
            finish();
        }
    }

    private void answerCall() {
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Answer the call clicked"}));
        // Granted permission with the presenter reporting muted shows the calling UI; granted
        // otherwise closes the screen. Refusal opens the record-permission dialog.
        PermissionUtils.requestAudioPermissionForActivity(this, new NetworkMonitor2.PermissionCallback() {

            @Override
            public void onPermissionGranted(boolean granted) {
                if (granted) {
                    if (presenter.acceptConf()) {
                        presenter.stopRing();
                    } else {
                        finish();
                    }
                } else {
                    onMicUnavailable();
                }
            }
        });
    }

    private void startConferenceMedia() {
        // The presenter's timer starts only once audio permission is granted; refusal opens the
        // record-permission dialog instead.
        PermissionUtils.requestAudioPermissionForActivity(this, new NetworkMonitor2.PermissionCallback() {

            @Override
            public void onPermissionGranted(boolean granted) {
                if (granted) {
                    presenter.createConf();
                } else {
                    onMicUnavailable();
                }
            }
        });
    }

    private void loadCallerCard() {
        // Fetches the caller's info card for the incoming panel. Without peerUser nothing is
        // requested, and the company and position rows keep their layout defaults.
        if (null == peerUser) {
            return;
        }
        final long uid = peerUser.uid;

        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"load user ", String.valueOf(uid)}));

        CloudContactManager.getInstance().getUserInfoCard(
                Long.valueOf(uid),
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                        .newCallback(new ConfCallbacks.StateCallback<UserInfoCard>() {

                            @Override
                            public void onSuccess(UserInfoCard info) {
                                // The callback may arrive after the screen closed, so the rows are
                                // only touched while it is alive. Each row is shown only when its
                                // text is non-empty.
                                if (null != info && ActivityUtils.isActivityAlive(TeleVoipConfRunningActivity.this)) {
                                    if (!TextUtils.isEmpty(info.orgName)) {
                                        callerCompany.setVisibility(View.VISIBLE);
                                        callerCompany.setText(info.orgName);
                                    } else {
                                        callerCompany.setVisibility(View.GONE);
                                    }
                                    if (!TextUtils.isEmpty(info.title)) {
                                        callerPosition.setVisibility(View.VISIBLE);
                                        callerPosition.setText(info.title);
                                    } else {
                                        callerPosition.setVisibility(View.GONE);
                                    }
                                    Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"User position ", info.title, " company ", info.orgName}));
                                } else {
                                    Logger3.log("tele_conf", TAG, "Get user card info no show");
                                }
                            }

                            @Override
                            public void onFailure(String code, String extras, Throwable throwable) {
                                // A failed lookup is only logged; the rows keep whatever state
                                // they had.
                                Logger3.log("tele_conf", TAG, "Get user card info " + code + " " + extras);
                            }

                        }, ConfCallbacks.StateCallback.class, this));
    }

    private void openMemberPicker() {
        if (memberAdapter == null) {
            return;
        }
        // The picker is preselected with every grid member except the current user. It is limited
        // to maxMemberCount and tagged with the request key below.
        List<UserIdentityObject> identities = new ArrayList<UserIdentityObject>();
        for (int i = 0; i < memberAdapter.getCount(); i++) {
            CallStatus status = memberAdapter.getItemAt(i);
            if (status != null
                    && status.userIdentity != null
                    && status.userIdentity.uid != ContactUtils.getCurrentUid2()) {
                identities.add(status.userIdentity);
            }
        }
        Logger3.log("tele_conf", TAG, "Adding member");
        ContactUtils.navToChoosePageWithBundle(this,
                TeleConfHelper.buildSelectUserArgs(getString(R.string.dt_conference_select_member_title),
                        maxMemberCount,
                        R.string.conference_choose_limit,
                        identities,
                        "VOIP_CONF_ACTIVITY_CHOOSE_MEMBERS"));
    }

    private void addMembers(List<UserIdentityObject> identities) {
        if (identities == null || identities.size() == 0) {
            return;
        }
        // The cap is the smaller of the free slots and the list size. For example, max 9, grid 7
        // and 5 identities gives 2, so only the first two entries are examined even if one of them
        // is skipped.
        int availLimit = maxMemberCount - memberAdapter.getCount();
        if (availLimit > identities.size()) {
            availLimit = identities.size();
        }
        // Works on a ConferenceObject built from the shared record and writes its calleeIds back
        // afterwards, so ConferenceInfo2 keeps the grown callee list.
        ConferenceObject conf = ConferenceInfo2.getInstance().toConferenceObject();
        DDStringBuilder dd = DDStringBuilderProxy.getDDStringBuilder();

        for (int i = 0; i < availLimit; i++) {
            UserIdentityObject member = identities.get(i);
            // Users already in the grid, and the conference caller, are skipped. Each user added
            // gets status 1 and is reported to the presenter through onUserJoined.
            if (member != null
                    && !memberAdapter.containsMember(member.uid)
                    && conf.callerId != member.uid) {
                if (!conf.calleeIds.contains(member.uid)) {
                    conf.calleeIds.add(member.uid);
                }
                memberAdapter.addMember(member, false, 1);
                if (presenter != null) {
                    presenter.addMember(member);
                }
                dd.append(member.uid);
                if (i < availLimit - 1) {
                    dd.append(",");
                }
            }
        }
        // The callee list is written back even when nothing was added, for example when the grid
        // is already full.
        ConferenceInfo2.getInstance().setConfCalleeIds(conf.calleeIds);

        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Add mems: ", dd.toString()}));
        // addMember passed false for each user, so the grid is redrawn once here.
        memberAdapter.notifyListChanged();
    }

    private void showMemberActionMenu(final CallStatus status) {
        if (status == null || status.userIdentity == null || null == presenter) {
            Logger3.log("tele_conf", TAG, "Invalid user clk for show menu");
            return;
        }
        // Builds four actions, each tracked and logged: kick-off calls onUserLeft, recall calls
        // onUserJoined, and mute and unmute call updateUserState with true or false. Which of them
        // appear depends on who is tapped and whether this side is the caller.
        ActionMenuDialog.MenuWrapper kickoff = new ActionMenuDialog.MenuWrapper(null,
                getString(R.string.and_conf_video_conference_kickoff_txt));
        kickoff.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
        kickoff.setTextColor(getResources().getColor(R.color.ui_common_alert_bg_color));
        kickoff.setOnClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker2.getInstance().ctrlClicked("phone_voip_conference_avatar_remove_click");
                Logger3.log("tele_conf", TAG, "Kickout user");
                if (null != presenter) {
                    presenter.kickMember(status.userIdentity);
                }

            }
        });

        ActionMenuDialog.MenuWrapper recall = new ActionMenuDialog.MenuWrapper(null,
                getString(R.string.and_conf_video_conference_recall_txt));
        recall.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
        recall.setOnClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker2.getInstance().ctrlClicked("phone_voip_conference_avatar_recall_click");
                Logger3.log("tele_conf", TAG, "Recall user");
                if (null != presenter) {
                    presenter.addMember(status.userIdentity);
                }

            }
        });

        ActionMenuDialog.MenuWrapper mute = new ActionMenuDialog.MenuWrapper(null,
                getString(R.string.conf_txt_mute_her));
        mute.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
        mute.setOnClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker2.getInstance().ctrlClicked("phone_voip_conference_avatar_mute_click");
                Logger3.log("tele_conf", TAG, "Mute user");
                if (null != presenter) {
                    presenter.muteMember(status.userIdentity, true);
                }

            }
        });

        ActionMenuDialog.MenuWrapper unmute = new ActionMenuDialog.MenuWrapper(null,
                getString(R.string.conf_txt_cancel_mute));
        unmute.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
        unmute.setOnClickListener(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Tracker2.getInstance().ctrlClicked("phone_voip_conference_avatar_unmute_click");
                Logger3.log("tele_conf", TAG, "Unmute user");
                if (null != presenter) {
                    presenter.muteMember(status.userIdentity, false);
                }
            }
        });

        final boolean caller = ConferenceInfo2.getInstance().isCallerSelf();
        boolean enabled = false;
        final ActionMenuDialog dialog = new ActionMenuDialog(this);
        // Tapping your own tile offers only mute or unmute, chosen by the tile's current mute
        // flag.
        if (status.userIdentity.uid == ContactUtils.getCurrentUid2()) {
            if (status.isMuted()) {
                dialog.addMenu(unmute);
            } else {
                dialog.addMenu(mute);
            }
            // Own avatar menu is only shown to the conference caller
            enabled = caller;
        } else {
            // For other members, state 2 offers mute or unmute only to the caller, and state 0
            // offers recall to everyone. The caller always gets kick-off as well. For example, a
            // non-caller tapping a state-2 member sees no menu.
            int memState = status.getState();
            if (memState == 2) {
                if (!caller) {
                    enabled = false;
                } else {
                    enabled = true;
                    if (status.isMuted()) {
                        dialog.addMenu(unmute);
                    } else {
                        dialog.addMenu(mute);
                    }
                }
            } else if (memState == 0) {
                enabled = true;
                dialog.addMenu(recall);
            }

            if (caller) {
                dialog.addMenu(kickoff);
                enabled = true;
            }
        }
        // Nothing is shown unless some rule above enabled the menu. The title uses the alias when
        // set, else the nick.
        if (enabled) {
            final String member;
            if (TextUtils.isEmpty(status.userIdentity.alias)) {
                member = status.userIdentity.nick;
            } else {
                member = status.userIdentity.alias;
            }
            dialog.setTitle(member);
            dialog.show();
            Tracker2.getInstance().ctrlClicked("phone_voip_conference_avatar_click");
            Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Show control menu: ", member}));
        }
    }

    private void showWarningDialog(String text) {
        // Only a live screen with non-empty text opens the dialog. The builder itself dismisses it
        // from the button, and it cannot be cancelled.
        if (!ActivityUtils.isActivityAlive(this)
                || TextUtils.isEmpty(text)) {
            return;
        }
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        builder.setMessage(text).setPositiveButton(R.string.dt_common_i_know,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        builder.dismissDialog();
                    }
                });
        builder.setCancelable(false);
        // A dialog is opened only if the builder does not report one already showing.
        if (!builder.isDialogShowing()) {
            builder.show();
        }
    }

    private void showKickoffTip() {
        // The kick-off notice is shown through TeleConfGlobalDialogActivity rather than in this
        // screen, so it can stay up after finish() closes the screen.
        TeleConfGlobalDialogActivity.showNoticeDialog(this,
                this.getResources()
                        .getString(R.string.dt_common_i_know),
                this.getResources()
                        .getString(R.string.dt_conference_voip_conf_kickoff_tip));
        if (ActivityUtils.isActivityAlive(this)) {
            finish();
        }
    }

    private void showRecordPermissionDialog() {
        if (!isActivityAlive()) {
            return;
        }
        // Both buttons dismiss the dialog and call leaveConf(200), the same call as the
        // hang-up button. The settings button also opens the app's system settings first.
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
        final Context context = AppContextHolder.getInstance().getContext();
        String message = context.getString(R.string.and_conf_voip_record_permission_warn_tip_2);
        builder.setMessage(message)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        builder.dismissDialog();
                        if (presenter != null) {
                            presenter.leaveConf(200);
                        }
                    }
                })
                .setPositiveButton(R.string.dt_conference_nav_to_settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        builder.dismissDialog();
                        PermissionHelper.openAppSettings(TeleVoipConfRunningActivity.this);
                        if (presenter != null) {
                            presenter.leaveConf(200);
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        if (dialog != null) {
            // Neither the back key nor an outside touch can close the dialog, so one of the two
            // buttons must be chosen.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        recordPermissionDenied = true;
    }

    private void showAudioOutputMenu() {
        if (!ActivityUtils.isActivityAlive(this) || presenter == null) {
            return;
        }

        if (voiceModeMenu == null) {
            voiceModeMenu = new TeleConfMenuManager(this);
        }

        // The three entries are checked from the current voice mode, so exactly one is marked when
        // the mode is speaker, receiver or bluetooth.
        VoiceModeManager.VoiceMode voiceMode = presenter.getVoiceMode();

        MenuDialog.MenuWrapper speaker = voiceModeMenu.createTitledListItem(
                getString(R.string.dt_conference_voip_speaker_name),
                getString(R.string.icon_speaker_fill));
        speaker.setChecked(voiceMode == VoiceModeManager.VoiceMode.Speaker);

        MenuDialog.MenuWrapper receiver = voiceModeMenu.createTitledListItem(
                getString(R.string.dt_conference_voip_receiver_name),
                getString(R.string.icon_mobilephone_fill));
        receiver.setChecked(voiceMode == VoiceModeManager.VoiceMode.EarPhone);

        // The bluetooth entry is labelled with presenter.getBluetoothDeviceName() text, and falls back to the
        // bluetooth headset name when that is empty.
        String conferenceId = presenter.getBluetoothDeviceName();
        if (TextUtils.isEmpty(conferenceId)) {
            conferenceId = getString(R.string.dt_conference_voip_bluetooth_headset_name);
        }
        MenuDialog.MenuWrapper bluetooth = voiceModeMenu.createTitledListItem(
                conferenceId,
                getString(R.string.icon_voip_bluetooth_fill));
        bluetooth.setChecked(voiceMode == VoiceModeManager.VoiceMode.BluetoothHeadset);

        List<MenuDialog.MenuWrapper> contactItems = new ArrayList<MenuDialog.MenuWrapper>();
        contactItems.add(speaker);
        contactItems.add(receiver);
        contactItems.add(bluetooth);

        voiceModeMenu.setCallback(new TeleConfMenuManager.MenuCallback() {

            @Override
            public void onMenuCancel(int which) {
                // The chosen position is mapped to a voice mode, and the presenter and audio
                // control change only when that mode differs from the current one.
                VoiceModeManager.VoiceMode si = null;
                // Positions follow the order of contactItems
                switch (which) {
                    case 0:
                        si = VoiceModeManager.VoiceMode.Speaker;
                        break;
                    case 1:
                        si = VoiceModeManager.VoiceMode.EarPhone;
                        break;
                    case 2:
                        si = VoiceModeManager.VoiceMode.BluetoothHeadset;
                        break;
                    default:
                        break;
                }
                if (presenter != null) {
                    if (si != presenter.getVoiceMode()) {
                        presenter.setVoiceMode(si);
                        updateAudioMode();
                    }
                }
            }

            @Override
            public void onMenuItemSelected(CharSequence[] items, int pos) {
            }

        });
        voiceModeMenu.showPersistentMenu(getString(R.string.dt_conference_voip_have_bluetooth_input), contactItems);
    }

    private void startMemberPulling() {
        // Scheduling happens only while the conference is ongoing and no task exists. Each run
        // calls presenter.pullMembers(), starting MEMBER_PULL_INTERVAL_MS after scheduling and repeating
        // at that period.
        if (!ConferenceInfo2.getInstance().isConferenceOngoing()) {
            return;
        }
        if (memberPullFuture == null) {
            memberPullFuture = TaskScheduler2.getInstance()
                    .scheduleAtFixedRate(new Runnable() {

                                             @Override
                                             public void run() {
                                                 if (presenter != null) {
                                                     Logger3.log("tele_conf", TAG, "Refresh for members pulling");
                                                     presenter.pullMembers();
                                                 }
                                             }
                                         },
                            MEMBER_PULL_INTERVAL_MS,
                            MEMBER_PULL_INTERVAL_MS);
        }
    }

    private void stopMemberPulling() {
        if (memberPullFuture != null) {
            // cancel(false) lets a run already in progress finish. Clearing the field lets the
            // next startMemberPulling schedule again.
            memberPullFuture.cancel(false);
            memberPullFuture = null;
        }
    }

    private View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (R.id.conf_minimize == id) {
                // Minimize works only during an ongoing conference. The screen closes whether or
                // not permission was refined, and its onStop then shows the floating window.
                if (isInConference()) {
                    Tracker2.getInstance().ctrlClicked("phone_voip_conference_minium_click");
                    Logger3.log("tele_conf", TAG, "Minimize window ");
                    ConferenceDialogs.requestPermissionIfNeeded(
                            TeleVoipConfRunningActivity.this,
                            new NetworkMonitor2.PermissionCallback() {

                                @Override
                                public void onPermissionGranted(boolean refined) {
                                    Logger3.log("tele_conf", TAG, "Mini window after click");
                                    // A false result only adds a warning toast about notifications
                                    // before the screen closes.
                                    if (!refined) {
                                        final String tip = getString(R.string.dt_conference_notification_enter_warn);
                                        showToast(String.valueOf(200), tip);
                                    }
                                    finish();
                                }
                            });
                }
            } else if (R.id.conf_add_mem == id) {
                // At or above the cap only a limit toast appears. Otherwise addingMember keeps
                // onStop from showing the floating window while the picker is open, and onStart
                // clears it.
                if (memberAdapter != null && memberAdapter.getCount() >= maxMemberCount) {
                    Logger3.log("tele_conf", TAG, "Invalid add action");
                    String tip = getString(R.string.choose_limit, maxMemberCount);
                    showToast(String.valueOf(200), tip);
                } else {
                    if (addingMember == false) {
                        addingMember = true;
                    }
                    openMemberPicker();
                    final String tag;
                    if (ConferenceInfo2.getInstance().isCallerSelf()) {
                        tag = "phone_voip_conference_add_member_via_caller_click";
                    } else {
                        tag = "phone_voip_conference_add_member_via_callee_click";
                    }
                    Tracker2.getInstance().ctrlClicked(tag);
                }
            } else if (R.id.conf_control_mute == id) {
                // Toggles the mute-all state, restyles the button, passes it to
                // presenter.muteAll and stores it in ConferenceInfo2, so a later TALKING
                // refresh reloads the same value.
                muted = !muted;
                updateMuteButton(muted);
                if (presenter != null) {
                    presenter.muteAll(muted);
                }
                ConferenceInfo2.getInstance().setConfAllMute(muted);
                final String spm;
                if (muted) {
                    spm = "phone_voip_conference_mute_all_click";
                } else {
                    spm = "phone_voip_conference_unmute_all_click";
                }
                Tracker2.getInstance().ctrlClicked(spm);
                Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Mute all action ", String.valueOf(muted)}));
            }
        }
    };

    private View.OnClickListener leftClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != presenter) {
                IAVSession.AVCallState callState = presenter.getCallState();
                // While the call is CALLED the left button stops the ring and rejects the call,
                // logged as a reject.
                if (callState == IAVSession.AVCallState.CALLED) {
                    presenter.stopRing();
                    presenter.rejectConf();
                    Logger3.log("tele_conf", TAG, "Reject the voip-conf");

                } else if (callState == IAVSession.AVCallState.CALLING || callState == IAVSession.AVCallState.TALKING) {
                    // While CALLING or TALKING, the mute value comes from syncMuteState (the
                    // presenter's isMicMuted). It is applied to the user's own tile and sent to the
                    // presenter for that user.
                    presenter.toggleMic();
                    boolean muted = syncMuteState();
                    if (memberAdapter != null) {
                        long uid = ContactUtils.getCurrentUid2();
                        memberAdapter.setMemberMute(uid, muted, true);
                        UserIdentityObject user = memberAdapter.getMember(uid);
                        if (user != null) {
                            presenter.muteMember(user, muted);
                        }
                    }
                    Logger3.log("tele_conf", TAG, "Mute the voip-conf: " + muted);
                }
            }
        }
    };

    private View.OnClickListener rightClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (null != presenter) {
                IAVSession.AVCallState callState = presenter.getCallState();
                // While CALLED the right button answers through the audio-permission request.
                if (callState == IAVSession.AVCallState.CALLED) {
                    answerCall();
                } else if (callState == IAVSession.AVCallState.CALLING
                        || callState == IAVSession.AVCallState.TALKING) {
                    // With the dialer flag on and the presenter ringing, it opens the three-way
                    // output menu. Otherwise it toggles Speaker to EarPhone and any other mode,
                    // bluetooth included, to Speaker.
                    if (ConferenceFeatureFlags.isTeleMemberContactDisabled()
                            && presenter.isBluetoothOn()) {
                        Logger3.log("tele_conf", TAG, "Show audio output mode dialog");
                        showAudioOutputMenu();
                    } else {
                        String tips = "";
                        if (presenter.getVoiceMode() == VoiceModeManager.VoiceMode.Speaker) {
                            presenter.setVoiceMode(VoiceModeManager.VoiceMode.EarPhone);
                            tips = AppContextHolder.getInstance()
                                    .getContext()
                                    .getString(R.string.dt_conference_voip_close_hands_free_tips);
                        } else {
                            presenter.setVoiceMode(VoiceModeManager.VoiceMode.Speaker);
                            tips = AppContextHolder.getInstance()
                                    .getContext()
                                    .getString(R.string.dt_conference_voip_hands_free_tips);
                        }
                        // The audio control is refreshed and a toast names the new mode after
                        // every toggle.
                        updateAudioMode();
                        showToast(String.valueOf(200), tips);
                        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Turn on/off speaker"}));
                    }
                }
            }
        }
    };

    private View.OnClickListener hangupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final String spm;
            // The tracking tag depends on whether this side is the caller. The end action itself
            // is presenter.leaveConf(200), the same call made by the record-permission dialog.
            if (ConferenceInfo2.getInstance().isCallerSelf()) {
                spm = "phone_voip_conference_stop_via_caller_click";
            } else {
                spm = "phone_voip_conference_stop_via_callee_click";
            }
            Tracker2.getInstance().ctrlClicked(spm);
            if (presenter != null) {
                presenter.leaveConf(200);
            }
        }
    };

}
