/*
 * Drives the screen of a running or about-to-start phone conference: it shows the host tile, a
 * grid of member tiles, a record list of timed events, a call-duration clock and bottom buttons
 * for join, mute-all, notepad, password sharing and hang-up. Creation starts in onCreate or from
 * the join button: loadConferenceData fills the shared ConferenceManager singleton, and
 * startCreateConference then asks ConferenceController to create the call. Results come back
 * through ConfOperResultListener, which both ConferenceController and ConferencePushHandler call.
 * Local broadcasts deliver picked members, unread counts, ringing and hang-up events. A one-second
 * Timer and a 15-second handler loop keep the clock, call state and member list fresh. The
 * isExiting and destroyed flags gate every exit path and every dialog.
 */
package com.alibaba.android.teleconf.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.BundleCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IApiEventListener;
import com.alibaba.android.dingtalkbase.bizframework.ipc.IpcResult;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.teleconf.adapters.TeleConferenceAdapter;
import com.alibaba.android.teleconf.operation.BaseFloatingManager;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.android.teleconf.sdk.idl.model.ConfErrorPushModle;
import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;
import com.alibaba.android.teleconf.widget.DotsProgressBar;
import com.alibaba.android.teleconf.widget.ExtendedAvatarImageView;
import com.alibaba.android.teleconf.widget.TeleConfNotepadDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import taurus.AppContextHolder;
import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.CollectionUtils2;
import taurus.LongParser;
import taurus.NetworkMonitor2;
import taurus.PreferenceStore;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.TouchUtils;
import taurus.ResourceIds4;
import taurus.MemberRecordAdapter;
import taurus.ConferenceConstants;
import taurus.ConferenceManager;
import taurus.ConferenceNotifier;
import taurus.ConferencePushHandler;
import taurus.ContactUtils;
import taurus.IMUtils;
import taurus.WebViewNavigator;
import taurus.PstnConfContainer;
import taurus.SlotVisibility;
import taurus.Logger6;
import taurus.CallLauncher;
import taurus.ConferenceManager2;
import taurus.TeleConfManager;
import taurus.ConferenceController;
import taurus.TeleConfHelper;
import taurus.TeleConfTools;
import taurus.ConfFloatingManager;
import taurus.ConferenceFeatureFlags;
import taurus.DateTextFormatter;
import taurus.ConferenceDialogs;
import taurus.CallStatus;
import taurus.ParticipantView;
import taurus.MainThreadHandler3;

public class TeleConfRunningActivity extends DingtalkBaseActivity {
    /**
     * sendNotepadToMembers compares the member count with this limit. At two or fewer, the notes
     * go to the one other person in a single chat. Above it, a group conversation is built.
     */
    private static final int MAX_DIRECT_SEND_MEMBERS = 2;
    /**
     * Gap between conference refreshes. The refresh runnable posts itself again at this interval
     * for as long as ConferenceManager reports the conference as ongoing.
     */
    private static final long REFRESH_INTERVAL_MS = 15L * 1000;
    /**
     * If neither a ringing broadcast, a state change for the current user nor a create failure
     * cancels createTimeoutRunnable within 30 s, it adds a failure record and reports a timeout
     * alarm.
     */
    private static final long CREATE_TIMEOUT_MS = 30L * 1000;
    /**
     * The pending member-add and recall alarms are dropped without being reported once this much
     * time has passed after the action was sent.
     */
    private static final long ALARM_TIMEOUT_MS = 60L * 1000;
    /**
     * Once the elapsed call time reaches this many seconds, updateDuration logs the duration on
     * every one-second tick.
     */
    private static final long DURATION_WARN_SECONDS = 60;
    /**
     * Prefix of a boolean preference. The current uid is appended, so the guide layer appears at
     * most once for each account on the device.
     */
    private static final String FIRST_ENTER_PANEL_KEY = "conf_first_enter_confready_panel";
    private static final String NET_TAG = "net";
    /**
     * Used as the actType of the alarm that createTimeoutRunnable reports.
     */
    private static final String LINE_TAG = "line";
    private static final String PERMISSION_TAG = "permission";
    private static final String MUTE_TAG = "mute";
    private static final String UNMUTE_TAG = "unmute";
    private static final String ADD_TAG = "add";
    private static final String RECALL_TAG = "recall";
    /**
     * openChargePage formats the corp id, or "0" when there is none, into this query, giving for
     * example "?corpid=0". It then appends the result to the charge page address.
     */
    private static final String CORP_ID_QUERY_FORMAT = "?corpid=%s";
    // Member call states
    private static final int STATE_IDLE = 0;
    /**
     * These values match the states passed to the member adapter and to ownerAvatarHelper.
     * onAvatarItemClick treats a tile in state 16 as the add-member tile.
     */
    private static final int STATE_CALLING = 1;
    private static final int STATE_CONNECTED = 2;
    /**
     * Log tag that every Logger3 call in this class passes next to the "tele_conf" module name.
     */
    private static String TAG = TeleConfRunningActivity.class.getSimpleName();
    private View singleNotepadButton;
    private ImageView singleNotepadDriftIcon;
    private ListView recordList;
    private TextView unreadCountText;
    private View goBackLayout;
    private TextView goBackText;
    private View hangupLayout;
    private TextView hangupNameText;
    private ImageView hangupIcon;
    private View waitingForCallLayout;
    private View waitingHeaderLayout;
    private TextView waitingContentText;
    private DotsProgressBar dotsProgressBar;
    private RelativeLayout netExceptionLayout;
    private LinearLayout memberLoadingLayout;
    private RelativeLayout animationLayout;
    private RelativeLayout animationAvatarLayout;
    private View actionPanel;
    private View muteActionLayout;
    private View kickoutActionLayout;
    private ExtendedAvatarImageView animationAvatar;
    private TextView animationAvatarText;
    private ImageView rightActionIcon;
    private TextView rightActionNotice;
    private ImageView leftActionIcon;
    private TextView leftActionNotice;
    /**
     * refreshNetworkState clears this while the device is offline. onAvatarItemClick ignores all
     * tile taps while it is false, so no call actions can start without a network.
     */
    private boolean actionsEnabled;
    private String confPassword;
    /**
     * Members to invite, other than the current user. They are first read from the intent and then
     * replaced by addChosenMembers. loadConferenceData removes the current user from this list
     * before it creates the call.
     */
    private List<UserIdentityObject> chosenUsers;
    private UserProfileExtensionObject selfProfile;
    private boolean needsRestore;
    /**
     * Volatile because ensureConferenceStarted reads it twice around a class-level lock. Only the
     * first caller that sees false starts the duration timer.
     */
    private volatile boolean conferenceStarted;
    /**
     * onCreate sets this from whether conversationId is empty, which overrides the intent extra.
     * openMemberPicker uses it to choose between the conversation member chooser and the contact
     * chooser.
     */
    private boolean fromHome;
    /**
     * animatePanel sets this. The back key first closes an open action panel before it does
     * anything else.
     */
    private boolean panelExpanded;
    /**
     * Guards the exit paths. exitActivity and exitActivitySlowly set it and clear it again just
     * before calling finish(). While it is set, finish(), the back key and all dialogs do nothing.
     */
    private boolean isExiting;
    private boolean notepadShowing;
    /**
     * Last kept notepad text. The dismiss listener stores it, a cancelled edit restores it, and
     * exit sends it to the current user.
     */
    private String notepadDraft;
    private boolean pwdDialogShowing;
    /**
     * The notepad cancel button sets this before dismissing. The dismiss listener reads it to
     * throw away the edit and put back notepadDraft.
     */
    private boolean notepadCancelled;
    private String confTitle;
    private long createStartTime;
    private TextView durationText;
    private View durationLayout;
    /**
     * Member whose action panel is open. onAvatarItemClick sets it, and the left (mute/redial) and
     * right (kick/speaker) actions read it.
     */
    private CallStatus selectedItem;
    private TextView ownerNickText;
    private TextView timeText;
    private TextView timePrefixText;
    private View timeLayout;
    private View subtitleLayout;
    private View ownerAvatarView;
    private ParticipantView ownerAvatarHelper;
    private View guideLayer;
    private TextView guideFirstHint;
    private TextView guideSecondHint;
    private View confPwdShareLayout;
    private ImageView confPwdShareRedDot;
    private TeleConfNotepadDialog notepadDialog;
    private TeleConfNotepadDialog pwdShareDialog;
    private TeleConferenceAdapter memberAdapter;
    private MemberRecordAdapter recordAdapter;
    private ConferencePushHandler confActionController;
    private ConferenceController memberOperator;
    /**
     * Epoch milliseconds of the call start that the clock counts from. It is -1 until onNewIntent
     * or a successful enter sets it from the manager's begin time.
     */
    private long startTime;
    private long durationMs;
    /**
     * A non-null value means the one-second clock is running. startDurationTimer and
     * stopDurationTimer keep this rule, so there is never more than one timer.
     */
    private Timer durationTimer;
    private String conversationId;
    /**
     * Each alarm action below is filled in when a user action is sent. It is set to null when the
     * action succeeds or times out, and it is reported with the failure reason when onOperFailed
     * or an IM callback reports an error.
     */
    private TeleConfAlarmHelper.AlarmAction groupSendAlarm;
    private TeleConfAlarmHelper.AlarmAction memberAddAlarm;
    private TeleConfAlarmHelper.AlarmAction recallAlarm;
    private TeleConfAlarmHelper.AlarmAction muteAllAlarm;
    private TeleConfAlarmHelper.AlarmAction kickAlarm;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver groupPickReceiver;
    private BroadcastReceiver msgAddReceiver;
    private BroadcastReceiver hangupReceiver;
    private BroadcastReceiver networkReceiver;
    private BroadcastReceiver panelCloseReceiver;
    private Runnable refreshRunnable;
    private IApiEventListener createResultListener;
    private GridView avatarGrid;
    private TextView muteAllButton;
    private TextView joinButton;
    private View joinLayout;
    private View notepadLayout;
    private ImageView notepadDriftIcon;
    private View muteNotepadLayout;
    private View singleNotepadLayout;
    /**
     * Starts true. initFields sets it to false during onCreate, and finish() and onDestroy set it
     * back to true. Dialogs and the hang-up prompt check it so they do not appear on a closing
     * screen.
     */
    private boolean destroyed = true;
    /**
     * Conference type read from the "conf_type" extra. -1 means unset. initFields makes it 0, or
     * the manager's type when a call is ongoing. findViews shows the scheduled time only for 1,
     * and initWaitingView changes the caller name for 2.
     */
    private int conf_constructor = -1;
    /**
     * Replaced in initFields by the server limit. maxCalleeCount is one less because the host is
     * not a grid tile. For example, with 5 the add tile is offered while the grid holds fewer than
     * 4 members.
     */
    private int maxNumberOfUsers = 5;
    private int maxCalleeCount = 0;
    private boolean allMuted = false;
    private boolean fromService = false;
    /**
     * Stream id returned when the music volume is lowered after a successful create. -1 means the
     * volume was never changed, so onDestroy restores it only when this is 0 or more.
     */
    private int audioStreamId = -1;
    /**
     * Counts calls to startCreateConference. Because the join button starts the creation before
     * reading the count, a value of 1 there means this was the first creation from this screen,
     * and only then are the statistics sent.
     */
    private int recreateCount = 0;
    /**
     * Makes sure the "make conference" prompt record is added only once, however many times
     * members are picked.
     */
    private boolean makePromptShown = false;
    /**
     * Set when the screen opens without members. showGuideLayer needs it, and onNewIntent uses it
     * to enter an ongoing conference once members have started it.
     */
    private boolean needGuide = false;
    /**
     * Read by onNewIntent and onFinishActivity. In this class it is only ever assigned false, by
     * the panel-close broadcast.
     */
    private boolean panelClosed = false;
    private boolean timePrefixHidden = false;
    /**
     * Taken from a feature flag. When false, addCalleesInCall caps new callees to the free places
     * below maxCalleeCount.
     */
    private boolean unlimitedMembers = true;
    /**
     * Main-thread handler that runs the refresh, create-timeout and alarm-timeout runnables.
     */
    private Handler handler = MainThreadHandler3.getHandler();
    /**
     * Posted by startCreateConference. It is cancelled by the ringing broadcast, by the current
     * user's state change (host only), by a create failure and by onDestroy. If it runs, the
     * create is treated as timed out and a TYPE_CONF_CALL_TIMEOUT alarm stamped with
     * createStartTime is reported.
     */
    private Runnable createTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            recordAdapter.addTimedRecord(getString(ResourceIds4.StringRes.conf_txt_create_failed_tip),
                    System.currentTimeMillis());
            TeleConfAlarmHelper.AlarmAction timeoutAlarm = new TeleConfAlarmHelper.AlarmAction();
            timeoutAlarm.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_CONF_CALL_TIMEOUT;
            timeoutAlarm.id = String.valueOf(ConferenceManager.getInstance().getConfId());
            timeoutAlarm.actType = LINE_TAG;
            timeoutAlarm.actTime = createStartTime;
            TeleConfAlarmHelper.getInstance().reportAction(timeoutAlarm);
        }
    };
    /**
     * Runs 60 s after addCalleesInCall. It clears the pending add alarm so a late failure is no
     * longer reported against it.
     */
    private Runnable addTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (memberAddAlarm != null) {
                memberAddAlarm = null;
            }
        }
    };
    /**
     * Runs 60 s after a redial from the action panel. It clears the pending recall alarm so a late
     * failure is not reported.
     */
    private Runnable recallTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (recallAlarm != null) {
                recallAlarm = null;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(ResourceIds4.ColorRes.conf_call_and_video_bg_color);
        setContentView(ResourceIds4.LayoutRes.activity_teleconf_business_conference_running);

        // Must run before initialize, because initFields and findViews read conf_constructor,
        // confTitle and conversationId, which come from the intent.
        readIntentExtras();
        // Sets fields, then registers receivers, then binds views. findViews needs the fields, and
        // the receivers are live before any view exists.
        initialize();

        // Re-entering an ongoing conference: the records saved by onPause of an earlier instance
        // are restored, and the controller is told to enter.
        if (ConferenceManager.getInstance().isConfOnGoing()) {
            if (ConferenceManager.getInstance().getRecordList() != null) {
                // Restore the records kept by the conference manager
                recordAdapter.setItems(ConferenceManager.getInstance().getRecordList());
            }
            enterConference();
        } else {
            // Nothing to call yet. The screen waits for members: it shows the current user as
            // owner, hides hang-up and leave, adds an add tile and a prompt, and may show the
            // guide layer.
            if (this.chosenUsers == null) {
                // No members chosen yet: wait for the user to pick them
                ConferenceManager.getInstance().setConfCallerId(ContactUtils.getCurrentUid2());
                showJoinButton();

                // The adapter is still empty here, so with maxCalleeCount at 4 the count 0 is
                // below it and the add tile is appended. The true flag goes to addTail as given.
                if(memberAdapter != null && memberAdapter.getCount() < maxCalleeCount) {
                    Logger3.log("tele_conf", TAG, "addTail before conf starting");
                    String tip =
                            getString(ResourceIds4.StringRes.conf_txt_guide_add_member_tip,
                                Integer.valueOf(maxNumberOfUsers));
                    memberAdapter.addTail(tip, true);
                }

                // Show profile
                if (ownerAvatarHelper != null) {
                    // The owner tile shows the current user in state 3, a state outside the three
                    // named constants. It is shown before any conference exists.
                    ownerAvatarHelper.setUserIdentity(UserIdentityObject.getUserIdentityObject(selfProfile),
                        3, true);
                }
                if (ownerNickText != null) {
                    ownerNickText.setText(ContactUtils.getCurrentNick2());
                }

                // Hide exit button
                if (hangupLayout != null) {
                    hangupLayout.setVisibility(View.GONE);
                    hangupLayout.setClickable(false);
                }
                if (goBackLayout != null && goBackText != null) {
                    goBackLayout.setVisibility(View.GONE);
                    goBackText.setVisibility(View.VISIBLE);
                }

                // Show tip
                if (recordAdapter != null) {
                    // Timestamp 0 is passed for the prompt records created before the call. Timed
                    // call events use the current time instead.
                    recordAdapter.addTimedRecord(getString(ResourceIds4.StringRes
                            .conf_txt_select_member_prompt), 0L);
                }

                if (joinButton != null) {
                    joinButton.setVisibility(View.GONE);
                }

                // needGuide must be true before showGuideLayer, which returns early without it.
                needGuide = true;
                showGuideLayer();
            } else {
                // Members were passed in: create the conference right away
                tryCreateConference(true);

                if (hangupLayout != null) {
                    hangupLayout.setVisibility(View.VISIBLE);
                    hangupIcon.setVisibility(View.GONE);
                    hangupNameText.setText(ResourceIds4.StringRes.conf_txt_terminate);
                }
            }
        }

        // The value computed here overrides the "conference_from_home" extra: only a screen
        // without a conversation id counts as opened from home.
        if (TextUtils.isEmpty(conversationId)) {
            fromHome = true;
        } else {
            fromHome = false;
        }
        // Applies the network state now. When no conference is ongoing, the posted check returns
        // without touching the views.
        refreshNetworkState();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Check transfer source
        if(null != intent){
            // A missing intent counts as not coming from the service.
            fromService = intent.getBooleanExtra("isFromService", false);
        }else{
            fromService = false;
        }
        Logger3.log("tele_conf", TAG, " onNewIntent conf from service " +
                fromService);
        // From the service, the clock is started only if it is not running yet. Otherwise the
        // clock restarts from the manager's begin time, or from now when that time is not set (0
        // or less).
        if (fromService) {
            ensureConferenceStarted();
        } else {
            startTime = ConferenceManager.getInstance().getBeginTime();
            if(startTime <= 0L){
                startTime = System.currentTimeMillis();
            }
            startDurationTimer();
        }

        // The manager's first flag switches the screen to in-call for the current user. The
        // "entered" record is added only when the user's tile was not already connected, so
        // repeated intents do not add it twice.
        if(ConferenceManager.getInstance().isFlagOne()) {
            hideJoinButton();
            showMuteButtons();

            // In call
            long loginId = AppContextHolder.getInstance().getSession().getCurrentUid();
            if (memberAdapter.getStatusById(Long.valueOf(loginId)) != STATE_CONNECTED) {
                recordAdapter.addTimedRecordWithType(getString(ResourceIds4.StringRes.conf_txt_enter_prompt),
                    System.currentTimeMillis(), 0);
            }
            memberAdapter.setStatusById(Long.valueOf(loginId), STATE_CONNECTED, true);
        }

        // The manager's second flag is the reverse: join button back, mute buttons gone, tile set
        // to idle. A "left" record is added only when the tile was not already idle.
        if(ConferenceManager.getInstance().isFlagTwo()) {
            showJoinButton();
            hideMuteButtons();

            // Out of call
            long loginId = AppContextHolder.getInstance().getSession().getCurrentUid();
            if (memberAdapter.getStatusById(Long.valueOf(loginId)) != STATE_IDLE) {
                recordAdapter.addTimedRecordWithType(getString(ResourceIds4.StringRes.conf_txt_leave_prompt),
                    System.currentTimeMillis(), 0);
            }
            memberAdapter.setStatusById(Long.valueOf(loginId), STATE_IDLE, true);
        }

        // A screen opened without members, or after the panel was closed, joins a conference that
        // has since started: it shows the caller's nick, gives non-hosts an exit button, and
        // enters. needGuide is cleared so this runs once.
        if ((needGuide || panelClosed)
            && ConferenceManager.getInstance().isConfOnGoing()) {
            // Show caller nick
            if (ownerNickText != null) {
                ownerNickText.setText(ConferenceManager.getInstance().getCallerNick());
            }

            if (!ConferenceManager2.isCurrentUserHost()) {
                if (hangupLayout != null) {
                    hangupLayout.setClickable(true);
                    hangupLayout.setVisibility(View.VISIBLE);
                    hangupIcon.setVisibility(View.VISIBLE);
                    hangupNameText.setText(ResourceIds4.StringRes.conf_txt_exit);
                }
            }

            enterConference();
            needGuide = false;
        } else if(ConferenceManager.getInstance().isConfOnGoing()){
            // Update password
            confPassword = ConferenceManager.getInstance().getSmsContent();
            updateConfPwdShare();
        }

        refreshNetworkState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // While this screen is visible, the floating conference window and the conference
        // notification are removed. onStop asks the floating manager to refresh again.
        ConfFloatingManager.getInstance().hideFloating(BaseFloatingManager.FloatingType.FLOATING_CONF);
        ConferenceNotifier.getInstance(AppContextHolder.getInstance().getApplicationContext())
            .dismissNotification();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks the control-panel view only while a conference is ongoing.
        if (ConferenceManager.getInstance().isConfOnGoing() && ActivityUtils.isAppForeground(null)) {
            Tracker2.getInstance().ctrlClicked("phone_conference_controlpad_click");
        }
        Logger3.log("tele_conf", TAG, "onResume, conference from service " +
                fromService);
        if (fromService) {
            ensureConferenceStarted();
        }
        if (ConferenceManager.getInstance().isFlagOne()) {
            hideJoinButton();
            showMuteButtons();
        }
        // Called on every resume, but startPeriodicRefresh removes any pending copy before
        // posting, so only one refresh loop runs.
        startPeriodicRefresh();
        refreshNetworkState();
    }

    @Override
    public void onPause() {
        // Keeps the event records in the manager so that a later onCreate for an ongoing
        // conference can restore them.
        ConferenceManager.getInstance().setRecordList(recordAdapter.getItems());
        // Clears the refresh runnable. onResume builds a new one.
        stopPeriodicRefresh();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        ConfFloatingManager.getInstance().refresh();
    }

    @Override
    public void onDestroy() {
        // Marks the screen dead before teardown, so broadcasts and dialogs arriving during
        // teardown are ignored.
        destroyed = true;
        stopDurationTimer();
        if (msgAddReceiver != null && localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(msgAddReceiver);
        }
        if (localBroadcastManager != null && groupPickReceiver != null) {
            localBroadcastManager.unregisterReceiver(groupPickReceiver);
        }
        if (localBroadcastManager != null && hangupReceiver != null) {
            localBroadcastManager.unregisterReceiver(hangupReceiver);
        }
        if (localBroadcastManager != null && panelCloseReceiver != null) {
            localBroadcastManager.unregisterReceiver(panelCloseReceiver);
        }
        if(confActionController != null) {
            confActionController.unregisterListeners();
        }
        // The runnables are removed and set to null, so a late startPeriodicRefresh builds a new
        // loop instead of reusing one bound to this dead screen.
        if(handler != null) {
            handler.removeCallbacks(refreshRunnable);
            handler.removeCallbacks(createTimeoutRunnable);
            refreshRunnable = null;
            createTimeoutRunnable = null;
        }
        unregisterNetworkReceiver();
        // Only a conference that has reached the ended status resets the manager and broadcasts
        // the ending of call type 10000. A conference that is still running keeps its state for the floating
        // window.
        if (ConferenceConstants.STATUS_ENDED == ConferenceManager.getInstance().getStatus()) {
            ConferenceManager.getInstance().reset2();
            TeleConfTools.sendConfEndingBroadcast(null, 10000);
        }
        // Restores the music volume that the create success lowered.
        if (audioStreamId >= 0) {
            TeleConfHelper.setMusicVolume(null, audioStreamId);
        }
        Logger3.log("tele_conf", TAG, " onDestroy ");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (isExiting) {
            return;
        }
        Logger3.log("tele_conf", TAG, "onBackPressed");

        hideGuideLayer();
        if (panelExpanded) {
            animatePanel(300L, false);
        } else if (notepadShowing) {
            dismissNotepadDialog();
        } else if (pwdDialogShowing) {
            dismissPwdShareDialog();
        } else {
            Tracker2.getInstance().ctrlClicked("meeting_back_to_im");
            super.onBackPressed();
        }
    }

    @Override
    public void finish(){
        if(isExiting){
            return;
        }
        destroyed = true;

        super.finish();
    }

    private void readIntentExtras() {
        // Check intent
        Intent intent = getIntent();
        if (intent != null) {
            fromHome = intent.getBooleanExtra("conference_from_home", true);
            fromService = intent.getBooleanExtra("isFromService", false);
            conversationId = intent.getStringExtra("conversation_id");
            conf_constructor = intent.getIntExtra("conf_type", -1);

            // The members arrive as a parcelable list. They are null when the screen is opened to
            // pick members first.
            chosenUsers = intent.getParcelableArrayListExtra("choose_user_identities");
            confTitle = intent.getStringExtra("conf_next_title");
            confPassword = intent.getStringExtra("message");

            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                // A binder passed in the extras is used as the listener for the create result only
                // when it implements IApiEventListener. onOperSucceeded and onOperFailed forward
                // the conference id or the error to it.
                IBinder binder = BundleCompat.getBinder(bundle, "conf_create_result_callback");
                if (binder instanceof IApiEventListener) {
                    createResultListener = (IApiEventListener) binder;
                }
            }
        }
    }

    private void initialize() {
        initFields();
        initReceivers();
        findViews();
    }

    /**
     * Resets all per-screen flags, then fills the type, title, conversation and password. When a
     * conference is ongoing they come from the manager. Otherwise they come from defaults, with
     * the title built from the current nick.
     */
    private void initFields() {
        durationTimer = null;
        needsRestore = false;
        isExiting = false;
        panelExpanded = false;
        startTime = -1L;
        actionsEnabled = true;
        notepadShowing = false;
        pwdDialogShowing = false;
        destroyed = false;

        // When calls are restricted, the "time" prefix label before the scheduled range is hidden.
        timePrefixHidden = TeleConfHelper.isCallRestricted(this);

        unlimitedMembers = ConferenceFeatureFlags.isFixPhoneConfMemberAdd();

        if (ConferenceManager.getInstance().isConfOnGoing()) {
            if (conf_constructor < 0) {
                conf_constructor = ConferenceManager.getInstance().getConfType();
                // The manager may also have no type stored, in which case 0 is used.
                if(conf_constructor < 0) {
                    conf_constructor = 0;
                }
            }
            if (TextUtils.isEmpty(confTitle)) {
                confTitle = ConferenceManager.getInstance().getConfTheme();
            }
            // For an ongoing conference, the manager's conversation id and password replace any
            // intent values.
            conversationId = ConferenceManager.getInstance().getConversationId();
            confPassword = ConferenceManager.getInstance().getSmsContent();
        } else {
            if (conf_constructor < 0) {
                conf_constructor = 0;
            }
            if (TextUtils.isEmpty(confTitle)) {
                confTitle = getString(ResourceIds4.StringRes
                        .conf_txt_conference_theme_input_hint, ContactUtils.getCurrentNick2());
            }
        }

        maxNumberOfUsers = TeleConfManager.getInstance().getMemberNumberMax();
        // One place is kept for the host. For example, a maximum of 5 allows 4 member tiles.
        maxCalleeCount = maxNumberOfUsers - 1;

        Logger3.log("tele_conf", TAG, " init type " + conf_constructor +
                ", max num " + maxNumberOfUsers);
        selfProfile = ContactUtils.getCurrentUserProfileExtension();

        // When no stored profile is available, a minimal profile is built from the session fields,
        // so later code can rely on selfProfile being non-null.
        if (selfProfile == null) { // Fall back to the basic account fields
            selfProfile = new UserProfileExtensionObject();
            selfProfile.uid = ContactUtils.getCurrentUid2();
            selfProfile.nick = ContactUtils.getCurrentNick2();
            selfProfile.avatarMediaId = ContactUtils.getCurrentMediaId2();
            selfProfile.mobile = ContactUtils.getCurrentMobile2();
        }
    }

    private void initReceivers() {
        // Both picker actions are handled the same way. During a call, picks are dialled right
        // away when adding is allowed. Before a call they only fill the list of members to invite.
        // Empty picks are ignored.
        groupPickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if("com.workapp.choose.people.from.group.member".equals(intent
                    .getAction())) {

                    List<UserIdentityObject> chosenUsers = intent.getParcelableArrayListExtra
                        ("choose_user_identities");
                    if (chosenUsers != null && chosenUsers.size() > 0) {
                        Logger3.log("tele_conf", TAG, "broadcast from group has " +
                            chosenUsers.size() + " mem");
                        if (ConferenceManager.getInstance().isConfOnGoing()) {
                            if (ConferenceManager2.canAddMembers()) {
                                addCalleesInCall(chosenUsers);
                            }
                        } else {
                            addChosenMembers(chosenUsers);
                        }
                    }
                } else if("com.workapp.choose.people.from.contact"
                    .equals(intent.getAction())) {
                    ArrayList<UserIdentityObject> chosenUsers = intent.getParcelableArrayListExtra
                            ("choose_user_identities");
                    if (chosenUsers != null && chosenUsers.size() > 0) {
                        Logger3.log("tele_conf", TAG, "broadcast from home has " +
                            chosenUsers.size() + " mem");
                        if (ConferenceManager.getInstance().isConfOnGoing()) {
                            if (ConferenceManager2.canAddMembers()) {
                                addCalleesInCall(chosenUsers);
                            }
                        } else {
                            addChosenMembers(chosenUsers);
                        }
                    }
                }
            }
        };

        // Shows the unread count only for broadcasts about this screen's own conversation.
        msgAddReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.workapp.conversation.msg.add".equals(intent.getAction
                    ())) {
                    String cid = intent.getStringExtra("conversation_id");
                    int count = intent.getIntExtra("unread_msg_count",
                        0);
                    if (cid != null && cid.equals(conversationId)) {
                        updateUnreadCount(count);
                    }
                }
            }
        };

        // A ringing broadcast means the phone leg arrived: the progress overlay goes away and, for
        // the host, the create timeout is cancelled. A hang-up with operation 1 only hides the
        // overlay. With operation 0, the host is asked to end the conference, but only while at
        // least one member is still connected.
        hangupReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.workapp.teleonf.phonecall.ringing".equals(intent
                    .getAction())) {
                    hideCreatingProgress();
                    if (ConferenceManager2.isCurrentUserHost() && handler != null) {
                        handler.removeCallbacks(createTimeoutRunnable);
                    }
                    Logger3.log("tele_conf", TAG, "Broadcast from Phone Ringing");
                } else if ("com.workapp.teleonf.hangup".equals(intent
                    .getAction())) {
                    Logger3.log("tele_conf", TAG, "Broadcast from hangup");
                    int operation = intent.getIntExtra("calling_operation",
                        -1);
                    if (1 == operation) {
                        Logger3.log("tele_conf", TAG, "Broadcast from hangup, " +
                                "ringing, " +
                                "hideWaitingWindow");
                        hideCreatingProgress();
                    } else if (operation == 0) {
                        Logger3.log("tele_conf", TAG, "Broadcast from hangup, " +
                                "idle, " +
                                "exitActivity");
                        if (notepadShowing) {
                            dismissNotepadDialog();
                        }
                        if (ConferenceManager2.isCurrentUserHost() && !destroyed && !isExiting) {
                            if(memberAdapter.countJoined() >= 1){
                                DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog
                                    .Builder(TeleConfRunningActivity.this);
                                builder.setMessage(ResourceIds4.StringRes
                                    .conf_txt_terminate_prompt);
                                builder.setPositiveButton(getString(ResourceIds4.StringRes.sure),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Tracker2.getInstance().ctrlClicked
                                                ("meeting_close_current_meeting");
                                            dialog.dismiss();
                                            // Ends the conference. The two flags are passed to the
                                            // controller as given.
                                            memberOperator.terminateConference(false, true);
                                        }
                                    });
                                builder.setNegativeButton(getString(ResourceIds4.StringRes
                                        .cancel),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                builder.show();
                            }
                        }
                    }
                }
            }
        };

        // Watches the system connectivity broadcast. Unlike the others it is registered on the
        // context, not the local manager, because it comes from the system.
        networkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                    refreshNetworkState();
                }
            }
        };

        // A panel-close broadcast closes this screen immediately.
        panelCloseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.workapp.conf.conferencepanel.close".equals(intent.getAction
                        ())) {
                    panelClosed = false;
                    exitActivity();
                }
            }
        };

        // Registration happens during onCreate, so every receiver is live for the whole life of
        // the screen. onDestroy unregisters them.
        registerMsgAddReceiver();
        registerGroupPickReceiver();
        registerHangupReceiver();
        registerNetworkReceiver();
        registerPanelCloseReceiver();
    }

    private void findViews() {
        avatarGrid = findViewById(ResourceIds4.IdRes.grid_avatars);
        // Adapters are only created when missing. Both are shared with the push handler and the
        // controller built below.
        if(memberAdapter == null) {
            memberAdapter = new TeleConferenceAdapter(TeleConfRunningActivity.this);
        }
        avatarGrid.setAdapter(memberAdapter);

        recordList = findViewById(ResourceIds4.IdRes.conf_list_record);
        recordList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if(recordAdapter == null) {
            recordAdapter = new MemberRecordAdapter(this);
        }
        recordList.setAdapter(recordAdapter);

        ownerAvatarView = findViewById(ResourceIds4.IdRes.conf_owner_avatar);
        ownerAvatarHelper = new ParticipantView(this, ownerAvatarView);
        ownerNickText = findViewById(ResourceIds4.IdRes.conf_owner_nick);
        subtitleLayout = findViewById(ResourceIds4.IdRes.conf_subtitle_layout);
        timeText = findViewById(ResourceIds4.IdRes.conf_time);
        timePrefixText = findViewById(ResourceIds4.IdRes.conf_time_prefix);
        timeLayout = findViewById(ResourceIds4.IdRes.conf_time_layout);

        ownerNickText.setText(ConferenceManager.getInstance().getCallerNick());
        // Types 0 and 2 never show a scheduled time. Type 1 shows the range from the begin time to
        // begin plus duration. For example, a begin of 10:00 and 30 minutes of duration in
        // milliseconds gives a 10:00–10:30 range. A zero duration hides the time.
        if (conf_constructor == 0
                || conf_constructor == 2) {
            timeLayout.setVisibility(View.GONE);
        } else if (conf_constructor == 1) {
            long beginTime = ConferenceManager.getInstance().getBeginTime();
            long duration = ConferenceManager.getInstance().getConfDuration();
            if (duration > 0L) {
                subtitleLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                timePrefixText.setVisibility(!timePrefixHidden ? View
                        .VISIBLE : View.GONE);
                timeText.setText(DateTextFormatter.getTimeRangeText
                        (beginTime, duration + beginTime, false));
            } else {
                timeLayout.setVisibility(View.GONE);
            }
        }

        // The push handler and the controller update the same tile helper and adapters. Each
        // reports back through its own ConfOperResultListener instance, and all instances act on
        // this activity.
        confActionController = new ConferencePushHandler(TeleConfRunningActivity.this,
            ownerAvatarHelper, memberAdapter, recordAdapter,
            new ConfOperResultListener());
        memberOperator = new ConferenceController(TeleConfRunningActivity.this, ownerAvatarHelper,
            memberAdapter,
            new ConfOperResultListener());

        guideLayer = findViewById(ResourceIds4.IdRes.conf_guide_layer);
        guideLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuideLayer();
            }
        });
        guideFirstHint = findViewById(ResourceIds4.IdRes.conf_guide_first_hint);
        guideSecondHint = findViewById(ResourceIds4.IdRes.conf_guide_second_hint);

        durationLayout = findViewById(ResourceIds4.IdRes.conf_duration_layout);
        durationText = findViewById(ResourceIds4.IdRes.conf_duration);

        initBottomButtons();
        initHangupViews();
        initActionPanel();
        initWaitingView();
    }

    private void initBottomButtons() {
        muteAllButton = findViewById(ResourceIds4.IdRes.btn_mute);
        joinLayout = findViewById(ResourceIds4.IdRes.ll_join_layout);
        joinButton = findViewById(ResourceIds4.IdRes.ll_join);
        muteNotepadLayout = findViewById(ResourceIds4.IdRes.ll_mute_notepad_layout);
        notepadLayout = findViewById(ResourceIds4.IdRes.ll_notepad_layout);
        notepadDriftIcon = findViewById(ResourceIds4.IdRes.btn_notepad_drift_icon);
        singleNotepadLayout = findViewById(ResourceIds4.IdRes.ll_notepad_single_layout);
        singleNotepadButton = findViewById(ResourceIds4.IdRes.btn_single_notepad);
        singleNotepadDriftIcon = findViewById(ResourceIds4.IdRes.btn_single_notepad_drift_icon);
        confPwdShareLayout = findViewById(ResourceIds4.IdRes.conf_pwd_share);
        confPwdShareRedDot = findViewById(ResourceIds4.IdRes.conf_pwd_share_red_dot);

        joinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // During a call the button puts the current user back into the call. Before a call
                // it starts creating the conference with the chosen members.
                boolean inConf = ConferenceManager.getInstance().isConfOnGoing();
                if (inConf) {
                    boolean inCall = ownerAvatarHelper.isCurrentUser(AppContextHolder
                            .getInstance().getSession().getCurrentUid());
                    int position = memberAdapter.indexOfMember(AppContextHolder.getInstance()
                            .getSession().getCurrentUid());
                    // The current user is neither the owner tile nor a grid member, so there is
                    // nobody to call.
                    if (position < 0 && !inCall) {
                        return;
                    }

                    String positionStr = inCall ? "is Compere" : "position" + position;
                    // Already listed: the user's own leg is redialled. The host updates the owner
                    // tile, and others update their grid tile at the found position.
                    if (isCurrentUserInCall()) {
                        Logger3.log("tele_conf", TAG, "llJoin clicked, addMember  "
                                + positionStr);
                        ConferenceObject conf = ConferenceManager.getInstance().toConferenceObject();
                        conf.calleeId = ContactUtils.getCurrentUid2();
                        ConferenceManager.getInstance().setConfCalleeId(conf.calleeId);
                        memberOperator.addMember(ContactUtils.getCurrentUser());
                        String recall;

                        if(ConferenceManager2.isCurrentUserHost()) {
                            recall = String.format(getString(ResourceIds4.StringRes
                                            .conf_txt_connecting),
                                ownerAvatarHelper.getUserDisplayName());
                            ownerAvatarHelper.updateUserState(conf.calleeId.longValue(), STATE_CALLING, true);
                            Tracker2.getInstance().ctrlClicked("phone_meeting_callerself_recall_click");
                        } else {
                            memberAdapter.setAvatarStatusAt(position, STATE_CALLING, false);
                            recall = String.format(getString(ResourceIds4.StringRes
                                    .conf_txt_connecting), memberAdapter.getDisplayName(conf.calleeId.longValue()));
                            HashMap<String, Long> params = new HashMap<>();
                            params.put("uid", ContactUtils.getCurrentUid2());
                            Tracker2.getInstance().ctrlClicked("phone_meeting_callee_recall_click");
                        }

                        recordAdapter.addTimedRecord(recall, System.currentTimeMillis());
                    } else {
                        Logger3.log("tele_conf", TAG, "llJoin clicked, addMember "
                                + positionStr);
                        // The current user is not listed yet: they are added as a new callee in
                        // the calling state. The add tile is hidden and then put back only while
                        // the grid is below maxCalleeCount and adding is allowed.
                        UserProfileObject profile = new UserProfileObject();
                        UserProfileExtensionObject selfProfile = ContactUtils.getCurrentUserProfileExtension();
                        profile.avatarMediaId = selfProfile.avatarMediaId;
                        profile.uid = selfProfile.uid;
                        profile.nick = selfProfile.nick;

                        ConferenceObject conf = ConferenceManager.getInstance().toConferenceObject();
                        conf.calleeIds.add(Long.valueOf(profile.uid));
                        conf.calleeId = profile.uid;
                        ConferenceManager.getInstance().setConfCalleeId(conf.calleeId);
                        ConferenceManager.getInstance().setConfCalleeIds(conf.calleeIds);
                        memberOperator.addMember(ContactUtils.getCurrentUser());

                        // Update image
                        memberAdapter.removeTail(false);
                        memberAdapter.addMember(UserIdentityObject.getUserIdentityObject(profile), false, STATE_CALLING);
                        if(memberAdapter.getCount() < maxCalleeCount && ConferenceManager2.canAddMembers()) {
                            Logger3.log("tele_conf", TAG, "addTail false");
                            String tip = getString(ResourceIds4.StringRes.conf_txt_guide_add_member_tip,
                                    Integer.valueOf(maxNumberOfUsers));
                            memberAdapter.addTail(tip, false);
                        }

                        // Show tip
                        recordAdapter.addTimedRecord(String.format(getString(ResourceIds4.StringRes.conf_txt_connecting),
                                memberAdapter.getDisplayName(conf.calleeId.longValue())), System.currentTimeMillis());
                    }

                    if (!ConferenceManager2.isCurrentUserHost()) {
                        memberAdapter.notifyDataSetChanged();
                    }
                    hideJoinButton();
                } else {
                    // Creation needs at least one chosen member. Otherwise a toast asks the user
                    // to add members.
                    if (chosenUsers == null || chosenUsers.size() <= 0)
                    {
                        ActivityUtils.showToast(ResourceIds4.StringRes.conf_txt_add_mem_toast);
                        return;
                    }

                    // In creating
                    if (hangupLayout != null) {
                        hangupLayout.setVisibility(View.VISIBLE);
                        hangupNameText.setText(ResourceIds4.StringRes.conf_txt_terminate);
                        hangupIcon.setVisibility(View.GONE);
                        hangupLayout.setClickable(true);
                    }
                    if (goBackLayout != null && goBackText != null) {
                        goBackLayout.setVisibility(View.VISIBLE);
                        goBackText.setVisibility(View.GONE);
                    }

                    // Show tip
                    if (recordAdapter != null) {
                        recordAdapter.addTimedRecord(getString(ResourceIds4.StringRes
                            .conf_txt_wifi_env_prompt), 0L);
                    }

                    // Passing false keeps the grid as it is and only sets every tile to calling,
                    // because addChosenMembers has already filled it.
                    tryCreateConference(false);

                    // Start call
                    hideJoinButton();
                    showCreatingProgress();
                    needGuide = false;

                    // recreateCount has just been raised by startCreateConference, so 1 means this
                    // was the first creation. The member uids are joined with commas and wrapped
                    // in braces, for example uids 11 and 22 give "{11,22}".
                    if (recreateCount == 1) {
                        Statistics statsProvider = (Statistics) Doraemon.getArtifact("STATISTICS");
                        if (statsProvider != null) {
                            DDStringBuilder uidStrs = DDStringBuilderProxy.getDDStringBuilder();
                            for (int i = 0; i < chosenUsers.size(); i++) {
                                uidStrs.append(chosenUsers.get(i).uid);
                                if (i != chosenUsers.size() - 1) {
                                    uidStrs.append(",");
                                }
                            }

                            String chosenUsersArrayString = uidStrs.toString();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("uids", "{" + chosenUsersArrayString + "}");
                            Tracker2.getInstance().ctrlClicked("meeting_creat_from_confrecord_group", params);
                        }
                    } else if (recreateCount > 1) {
                        Logger3.log("tele_conf", TAG, "Recreate conf times: " + recreateCount);
                    }
                }
            }
        });

        // Toggles mute-all. The same alarm object is reused, filled with the new action and time,
        // and cleared by onOperSucceeded for codes 24 or 25. The new state is stored in the
        // manager so showMuteButtons can rebuild the button.
        muteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(muteAllAlarm == null) {
                    muteAllAlarm = new TeleConfAlarmHelper.AlarmAction();
                }
                muteAllAlarm.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_CONF_CALL_MUTEALL_FAIL;
                muteAllAlarm.id = String.valueOf(ConferenceManager.getInstance().getConfId());
                muteAllAlarm.actTime = System.currentTimeMillis();
                if (allMuted) {
                    allMuted = false;
                    muteAllAlarm.actType = UNMUTE_TAG;
                    memberOperator.muteAllMembers(false);
                    muteAllButton.setText(ResourceIds4.StringRes.conf_txt_mute_everyone);
                    muteAllButton.setTextColor(getResources().getColor(ResourceIds4.ColorRes.pure_white));
                    muteAllButton.setBackgroundResource(ResourceIds4.DrawableRes.conf_panel_mute_bg_shape);
                } else {
                    allMuted = true;
                    muteAllAlarm.actType = MUTE_TAG;
                    memberOperator.muteAllMembers(true);
                    muteAllButton.setText(ResourceIds4.StringRes.conf_txt_cancel_mute);
                    muteAllButton.setTextColor(getResources().getColor(ResourceIds4.ColorRes.conf_call_and_video_bg_color));
                    muteAllButton.setBackgroundResource(ResourceIds4.DrawableRes
                            .conf_panel_unmute_bg_shape);
                    Tracker2.getInstance().ctrlClicked("phone_meeting_muteall_click");
                }
                Logger3.log("tele_conf", TAG, "Mute all " + allMuted);
                ConferenceManager.getInstance().setConfAllMute(allMuted);
            }
        });

        notepadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", TAG, "Show notepad caller");
                Tracker2.getInstance().ctrlClicked("micromeeting_note_click");
                showNotepadDialog();
            }
        });

        singleNotepadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", TAG, "Show notepad");
                Tracker2.getInstance().ctrlClicked("micromeeting_note_click");
                showNotepadDialog();
            }
        });

        confPwdShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping hides the red dot and sets the manager's sixth flag, which
                // updateConfPwdShare reads to keep the dot hidden later.
                if (confPwdShareRedDot != null) {
                    confPwdShareRedDot.setVisibility(View.GONE);
                    ConferenceManager.getInstance().setFlagSix(true);
                }
                Tracker2.getInstance().ctrlClicked("phone_meeting_entercode_click");
                showPwdShareDialog(confPassword);
            }
        });

        // The button must be created before this visibility check runs, because the check shows or
        // hides it from the host role and the password.
        updateConfPwdShare();
    }

    private void initHangupViews() {
        unreadCountText = findViewById(ResourceIds4.IdRes.conf_conversation_unread);

        hangupLayout = findViewById(ResourceIds4.IdRes.conf_control_hangup);
        hangupNameText = findViewById(ResourceIds4.IdRes.conf_control_hangup_name);
        hangupIcon = findViewById(ResourceIds4.IdRes.conf_control_hangup_icon);

        goBackText = findViewById(ResourceIds4.IdRes.conf_go_back_txt);
        goBackLayout = findViewById(ResourceIds4.IdRes.conf_go_back);
        // The text form of the leave control exits at once. The layout form below first checks the
        // notification permission, shows a warning toast when it is off, and exits either way.
        goBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger3.log("tele_conf", TAG, "on back btn Pressed");
                Tracker2.getInstance().ctrlClicked("meeting_back_to_im");
                hideGuideLayer();
                if (!isExiting) {
                    exitActivity();
                }
            }
        });

        goBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", TAG, "on back btn Pressed");
                Tracker2.getInstance().ctrlClicked("meeting_back_to_im");
                ConferenceDialogs.requestPermissionIfNeeded(TeleConfRunningActivity.this,
                    new NetworkMonitor2.PermissionCallback() {
                        @Override
                        public void onPermissionGranted(boolean enabled) {
                            Logger3.log("tele_conf", TAG, "Mini-btn Pressed after clk");
                            if (!enabled) {
                                ActivityUtils.showToast(getString
                                    (ResourceIds4.StringRes
                                        .dt_conference_notification_enter_warn));
                            }

                            hideGuideLayer();
                            if (!isExiting) {
                                exitActivity();
                            }
                        }
                    });
            }
        });

        // The host is asked to end the conference and others are asked to leave it. When no
        // conference is ongoing yet, confirming only plays the slow exit that resets the tiles and
        // finishes after 1 s.
        hangupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityUtils.isActivityAlive(TeleConfRunningActivity.this)) {
                    if (isExiting || destroyed) {
                        return;
                    }
                    hideGuideLayer();
                    if(ConferenceManager2.isCurrentUserHost()) { // Host terminates the conference
                        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog
                            .Builder(TeleConfRunningActivity.this);
                        builder.setMessage(ResourceIds4.StringRes.conf_txt_terminate_prompt);
                        builder.setPositiveButton(getString(ResourceIds4.StringRes.login_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Tracker2.getInstance().ctrlClicked("meeting_close_current_meeting");
                                    dialog.dismiss();

                                    if(ConferenceManager.getInstance().isConfOnGoing()) {
                                        memberOperator.terminateConference(false, false);
                                    } else {
                                        exitActivitySlowly();
                                    }
                                }
                            });
                        builder.setNegativeButton(getString(ResourceIds4.StringRes.login_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        builder.show();
                    } else { // Other members only quit
                        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog
                            .Builder(TeleConfRunningActivity.this);
                        builder.setMessage(ResourceIds4.StringRes.conf_txt_exit_prompt);
                        builder.setPositiveButton(getString(ResourceIds4.StringRes.login_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Tracker2.getInstance().ctrlClicked("meeting_quit_current_meeting");
                                    dialog.dismiss();

                                    if(ConferenceManager.getInstance().isConfOnGoing()) {
                                        memberOperator.leaveConference(false, true);
                                    } else {
                                        exitActivitySlowly();
                                    }
                                }
                            });
                        builder.setNegativeButton(getString(ResourceIds4.StringRes.login_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        builder.show();
                    }
                }
            }
        });

        // The label follows the role at start-up: hosts see "terminate" without an icon, and
        // others see hang-up with an icon.
        if(ConferenceManager2.isCurrentUserHost()){
            hangupNameText.setText(ResourceIds4.StringRes.conf_txt_terminate);
            hangupIcon.setVisibility(View.GONE);
        }else{
            hangupNameText.setText(ResourceIds4.StringRes.conf_txt_video_hangup);
            hangupIcon.setVisibility(View.VISIBLE);
        }
        hideToolbar();
    }

    private void initActionPanel() {
        animationLayout = findViewById(ResourceIds4.IdRes.layout_animation);
        animationAvatarLayout = findViewById(ResourceIds4.IdRes.layout_animation_avatar);
        netExceptionLayout = findViewById(ResourceIds4.IdRes.layout_net_exception);
        memberLoadingLayout = findViewById(ResourceIds4.IdRes.layout_member_loading);
        actionPanel = findViewById(ResourceIds4.IdRes.action_panel);
        muteActionLayout = findViewById(ResourceIds4.IdRes.ll_layout_mute);
        kickoutActionLayout = findViewById(ResourceIds4.IdRes.ll_layout_kickout);
        animationAvatar = findViewById(ResourceIds4.IdRes.iv_conf_action_avatar);
        animationAvatarText = findViewById(ResourceIds4.IdRes.tv_conf_action_avatar);
        rightActionIcon = findViewById(ResourceIds4.IdRes.iv_right);
        rightActionNotice = findViewById(ResourceIds4.IdRes.tv_right_notice);
        leftActionIcon = findViewById(ResourceIds4.IdRes.iv_left);
        leftActionNotice = findViewById(ResourceIds4.IdRes.tv_left_notice);

        animationAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animatePanel(300L, false);
            }
        });

        // Touching outside the action buttons closes the panel
        animationLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (TouchUtils.isTouchInside(muteActionLayout, event)) {
                    return false;
                }
                if (TouchUtils.isTouchInside(kickoutActionLayout, event)) {
                    return false;
                }
                if (TouchUtils.isTouchInside(animationAvatar, event)) {
                    return false;
                }
                animatePanel(300L, false);
                return false;
            }
        });

        muteActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", TAG, "left clicked");
                // The left action depends on the selected member's state: a calling member only
                // gets a toast, a connected one is muted or unmuted, and an idle one is redialled.
                // The panel closes afterwards in every case except the early returns.
                if (selectedItem.userIdentity == null) {
                    return;
                }
                long uid = selectedItem.userIdentity.uid;
                // The manager's current callee is set before the controller acts, because the
                // controller works on that id.
                ConferenceManager.getInstance().setConfCalleeId(Long.valueOf(uid));
                if (selectedItem.getState() == STATE_CALLING) {
                    ActivityUtils.showToast(ResourceIds4.StringRes.conf_txt_calling_no_operation);
                    return;
                }
                if (selectedItem.getState() == STATE_CONNECTED) {
                    if (selectedItem.isMuted()) {
                        memberOperator.unMuteMember(selectedItem.userIdentity);
                        ownerAvatarHelper.updateMuted(selectedItem.userIdentity.uid, false, true);
                        if (uid == AppContextHolder.getInstance().getSession().getCurrentUid()) {
                            recordAdapter.addTimedRecord(getString(ResourceIds4.StringRes
                                    .conf_txt_leave_mute_mode_mine), System.currentTimeMillis());
                        }
                    } else {
                        memberOperator.muteMember(selectedItem.userIdentity);
                        ownerAvatarHelper.updateMuted(selectedItem.userIdentity.uid, true, true);
                        if (uid == AppContextHolder.getInstance().getSession().getCurrentUid()) {
                            recordAdapter.addTimedRecord(getString(ResourceIds4.StringRes
                                    .conf_txt_enter_mute_mode_mine), System.currentTimeMillis());
                            Tracker2.getInstance().ctrlClicked("phone_meeting_muteself_click");
                        } else {
                            Map<String, String> params = new HashMap<>();
                            params.put("uid", Long.toString(uid));
                            Tracker2.getInstance().ctrlClicked("phone_meeting_muteother_click", params);
                        }
                    }
                    Logger3.log("tele_conf", TAG, "Mute/unmute " + selectedItem.userIdentity.uid);
                } else if (selectedItem.getState() == STATE_IDLE) {
                    // The redial is tracked by a recall alarm holding the member's uid. It is
                    // cleared by onMemberAdded or onMemberStateChanged for that uid, reported on
                    // failure, or dropped after 60 s.
                    if (recallAlarm == null) {
                        recallAlarm = new TeleConfAlarmHelper.AlarmAction();
                    }
                    recallAlarm.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_CONF_CALL_RECALL_FAIL;
                    recallAlarm.id = String.valueOf(ConferenceManager.getInstance().getConfId());
                    recallAlarm.actTime = System.currentTimeMillis();
                    recallAlarm.actType = RECALL_TAG;
                    recallAlarm.actUid = String.valueOf(selectedItem.userIdentity.uid);
                    if (handler != null) {
                        handler.postDelayed(recallTimeoutRunnable, ALARM_TIMEOUT_MS);
                    }
                    Logger3.log("tele_conf", TAG, "Redail to " + selectedItem.userIdentity.uid);
                    memberOperator.addMember(selectedItem.userIdentity);
                    long callerId = ConferenceManager.getInstance().getCallerId();
                    if (callerId == ContactUtils.getCurrentUid2()) {
                        if (uid == callerId) {
                            Tracker2.getInstance().ctrlClicked("phone_meeting_callerself_recall_click");
                        } else {
                            Map<String, String> params = new HashMap<>();
                            params.put("uid", Long.toString(uid));
                            Tracker2.getInstance().ctrlClicked("phone_meeting_caller_recall_click", params);
                        }
                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("uid", Long.toString(uid));
                        Tracker2.getInstance().ctrlClicked("phone_meeting_caller_recall_click", params);
                    }
                    // The connecting record names the owner tile when the redialled uid is the
                    // caller, and the grid member otherwise.
                    String recall = uid == callerId
                            ? String.format(getString(ResourceIds4.StringRes.conf_txt_connecting),
                            ownerAvatarHelper.getUserDisplayName())
                            : String.format(getString(ResourceIds4.StringRes.conf_txt_connecting),
                            memberAdapter.getDisplayName(uid));
                    recordAdapter.addTimedRecord(recall, System.currentTimeMillis());
                }
                animatePanel(300L, false);
            }
        });

        kickoutActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger3.log("tele_conf", TAG, "right clicked kick out");
                // On another member the right action removes them and records it. On the current
                // user it toggles the speakerphone.
                long uid = selectedItem.userIdentity.uid;
                long loginId = AppContextHolder.getInstance().getSession().getCurrentUid();
                boolean speakerOn = true;
                if (uid != loginId) {
                    ConferenceManager.getInstance().setConfCalleeId(Long.valueOf(uid));
                    if (!TextUtils.isEmpty(memberAdapter.getDisplayName(uid))) {
                        recordAdapter.addTimedRecord(String.format(getString(ResourceIds4.StringRes
                                .conf_txt_kickedout), memberAdapter.getDisplayName(uid)), System.currentTimeMillis());
                    }
                    if (memberOperator != null) {
                        if (kickAlarm == null) {
                            kickAlarm = new TeleConfAlarmHelper.AlarmAction();
                        }
                        kickAlarm.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_CONF_CALL_MEMDEL_FAIL;
                        kickAlarm.id = String.valueOf(ConferenceManager.getInstance().getConfId());
                        kickAlarm.actTime = System.currentTimeMillis();
                        memberOperator.kickMember(selectedItem.userIdentity);
                        Logger3.log("tele_conf", TAG, "Kick out " + selectedItem.userIdentity.uid);
                        Map<String, String> params = new HashMap<>();
                        params.put("uid", Long.toString(selectedItem.userIdentity.uid));
                        Tracker2.getInstance().ctrlClicked("phone_meeting_deletemember_click", params);
                    }
                } else {
                    // On oneself the right action toggles the speaker
                    AudioManager audioManager = AppContextHolder.getInstance().getSession().getAudioManager();
                    if (!audioManager.isSpeakerphoneOn()) {
                        Tracker2.getInstance().ctrlClicked("phone_meeting_handfree_click");
                    } else {
                        speakerOn = false;
                    }
                    audioManager.setSpeakerphoneOn(speakerOn);
                }
                animatePanel(300L, false);
            }
        });
    }

    private void initWaitingView() {
        waitingForCallLayout = findViewById(ResourceIds4.IdRes.layout_conf_waiting_for_call);
        waitingHeaderLayout = findViewById(ResourceIds4.IdRes.layout_waiting_header);
        waitingContentText = findViewById(ResourceIds4.IdRes.tv_conf_waiting_content);
        waitingForCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCreatingProgress();
            }
        });

        // Setting even a null listener makes these views clickable, so taps on them are consumed
        // and do not reach the outer layout, which would hide the progress.
        waitingHeaderLayout.setOnClickListener(null);
        waitingContentText.setOnClickListener(null);
        dotsProgressBar = (DotsProgressBar) findViewById(ResourceIds4.IdRes.dots_progress_bar);
        // The caller name inside the prompt is coloured and bolded. Its span runs from the first
        // index of the name to that index plus its length.
        dotsProgressBar.setDotsCount(5);
        String caller = getString(ResourceIds4.StringRes.dt_official_mobile_conference_title);
        if (conf_constructor == 2) {
            caller = getString(ResourceIds4.StringRes.dt_conf_voip_conf_caller_name);
        }
        String waitingForCallingPrompt = String.format(getString(ResourceIds4.StringRes.and_conference_wating_for_calling), caller);
        SpannableString spannableString = new SpannableString(waitingForCallingPrompt);
        int start = waitingForCallingPrompt.indexOf(caller);
        int end = caller.length() + start;
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(ResourceIds4
            .ColorRes.text_color_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        waitingContentText.setText(spannableString);

        // The overlay starts hidden. startCreateConference and the join button show it.
        hideCreatingProgress();
    }

    private boolean isFirstEnterPanel(){
        // Returns true only on the first call for each uid, and stores false right away, so a
        // later call returns false even if the guide was never seen.
        String key = FIRST_ENTER_PANEL_KEY + ContactUtils.getCurrentUid2();
        boolean first = PreferenceStore.getBoolean(this, key, true);
        if(first){
            PreferenceStore.putBoolean(this, key, false);
        }
        return first;
    }

    /**
     * Replaces the pending members with the new pick, leaving out null entries and the current
     * user. For example, a pick of [self, A, B] with a maximum of 5 keeps [A, B], and 2 < 4 puts
     * the add tile back.
     */
    private void addChosenMembers(List<UserIdentityObject> users) {
        if (users != null && users.size() != 0) {
            if(this.chosenUsers == null) {
                this.chosenUsers = new ArrayList<>();
            } else{
                this.chosenUsers.clear();
            }

            DDStringBuilder uids = new DDStringBuilder();
            List<UserIdentityObject> usersToAdd = new ArrayList<UserIdentityObject>();
            for (UserIdentityObject user : users) {
                if(user != null && user.uid != ContactUtils.getCurrentUid2()) {
                    usersToAdd.add(user);
                    uids.append(user.uid);
                    uids.append(",");
                }
            }
            this.chosenUsers.addAll(usersToAdd);

            memberAdapter.removeTail(false);
            // Adds the members in state 3. The two boolean flags are passed to the adapter as
            // given.
            memberAdapter.setMembers(usersToAdd, true, false, 3);
            if(memberAdapter.getCount() < maxCalleeCount) {
                Logger3.log("tele_conf", TAG, "addTail false");
                String tip =
                        getString(ResourceIds4.StringRes.conf_txt_guide_add_member_tip,
                                Integer.valueOf(maxNumberOfUsers));
                memberAdapter.addTail(tip, false);
            }
            memberAdapter.notifyListChanged();

            if(memberAdapter.getCount() > 0){
                // The join button is shown in a posted runnable, so its visibility and style
                // change on the main thread after the adapter refresh.
                MainThreadHandler3.getHandler().post(new Runnable(){
                    @Override
                    public void run(){
                        if(joinButton != null) {
                            joinButton.setVisibility(View.VISIBLE);
                            joinButton.setClickable(true);
                            joinButton.setTextColor(getResources().getColorStateList(ResourceIds4.ColorRes.color_white_black_blue_selector));
                            joinButton.setBackgroundResource(ResourceIds4.DrawableRes.conf_panel_mute_bg);
                        }
                    }
                });
            }

            if(!makePromptShown) {
                makePromptShown = true;
                recordAdapter.addTimedRecord(getString(ResourceIds4.StringRes
                    .conf_txt_make_conf_prompt), 0L);
            }

            // The uid string ends with a trailing comma and is only logged.
            String uidStr = uids.toString();
            Logger3.log("tele_conf", TAG, "Add mems for create: " + uidStr);
        }
    }

    // On going
    private void addCalleesInCall(List<UserIdentityObject> chosenUsers) {
        if (chosenUsers != null && chosenUsers.size() != 0) {
            memberAdapter.removeTail(false);
            // Without the unlimited flag, only the free places are used. For example, with
            // maxCalleeCount 4, 3 tiles and 5 picks, addCount is 1, and only the first pick is
            // considered. A full grid gives zero or less and adds nobody.
            int addCount = chosenUsers.size();
            if(!unlimitedMembers) {
                addCount = maxCalleeCount - memberAdapter.getCount();
                if(addCount > chosenUsers.size()) {
                    addCount = chosenUsers.size();
                }
            }
            DDStringBuilder uidStrings = new DDStringBuilder();

            for (int i = 0; i < addCount; ++i) {
                UserIdentityObject user = chosenUsers.get(i);
                // Members already in the grid, and the caller, are skipped. A skipped pick still
                // uses up one of the addCount places.
                if (!memberAdapter.containsMember(user.uid)) {
                    ConferenceObject conf = ConferenceManager.getInstance().toConferenceObject();
                    conf.calleeIds.add(Long.valueOf(user.uid));
                    conf.calleeId = user.uid;
                    ConferenceManager.getInstance().setConfCalleeId(conf.calleeId);
                    ConferenceManager.getInstance().setConfCalleeIds(conf.calleeIds);

                    if (conf.callerId.longValue() != user.uid) {
                        // Each new callee is stored as the manager's current callee, added as a
                        // calling tile and dialled at once, one call per member.
                        memberAdapter.addMember(user, false, STATE_CALLING);
                        memberOperator.addMember(user);

                        recordAdapter.addTimedRecord(String.format(getString(ResourceIds4.StringRes
                                        .conf_txt_connecting),
                                memberAdapter.getDisplayName(conf.calleeId.longValue())),
                                System.currentTimeMillis());
                        uidStrings.append(user.uid).append(",");
                    }
                }
            }
            if (memberAdapter.getCount() < maxCalleeCount && ConferenceManager2.canAddMembers()){
                Logger3.log("tele_conf", TAG, "addTail false");
                String tip = getString(ResourceIds4.StringRes.conf_txt_guide_add_member_tip,
                        Integer.valueOf(maxNumberOfUsers));
                memberAdapter.addTail(tip, false);
            }
            memberAdapter.notifyListChanged();

            String uids = uidStrings.toString();
            Logger3.log("tele_conf", TAG, "Add mems: " + uids);

            // Alarm
            if(memberAddAlarm == null) {
                memberAddAlarm = new TeleConfAlarmHelper.AlarmAction();
            }
            memberAddAlarm.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_CONF_CALL_MEMADD_FAIL;
            memberAddAlarm.id = String.valueOf(ConferenceManager.getInstance().getConfId());
            memberAddAlarm.actTime = System.currentTimeMillis();
            memberAddAlarm.actType = ADD_TAG;
            memberAddAlarm.actUid = uids;
            if(handler != null) {
                handler.postDelayed(addTimeoutRunnable, ALARM_TIMEOUT_MS);
            }
        }
    }

    /**
     * Opening grows the avatar from 0.75 to 1. ExpandAnimationListener then shows the action panel
     * and scales it from 0.5 to 1. Closing shrinks the panel to 0.5, hides it, and shrinks the
     * avatar back, after which HideOnEndListener hides the whole layer.
     */
    private synchronized void animatePanel(long duration, boolean isOpen) {
        panelExpanded = isOpen;
        if (isOpen) {
            ObjectAnimator scaleXAvatar = ObjectAnimator.ofFloat(animationAvatarLayout, "scaleX", 0.75f, 1.0f);
            ObjectAnimator scaleYAvatar = ObjectAnimator.ofFloat(animationAvatarLayout, "scaleY", 0.75f, 1.0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(duration);
            animatorSet.addListener(new ExpandAnimationListener(isOpen));
            animatorSet.playTogether(scaleXAvatar, scaleYAvatar);
            animatorSet.start();
        } else {
            ObjectAnimator scalePanelX = ObjectAnimator.ofFloat(actionPanel, "scaleX", 1.0f, 0.5f);
            ObjectAnimator scalePanelY = ObjectAnimator.ofFloat(actionPanel, "scaleY", 1.0f, 0.5f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(duration);
            animatorSet.addListener(new ExpandAnimationListener(isOpen));
            animatorSet.playTogether(scalePanelX, scalePanelY);
            animatorSet.start();
        }
    }

    /**
     * Scales a view on both axes through the given values. At the end the listener hides the
     * avatar layer only when the first flag is false.
     */
    private void animateScale(final View theView, final boolean hideAtEndOfAnimation, long duration, float... params) {
        ObjectAnimator scalePanelX = ObjectAnimator.ofFloat(theView, "scaleX", params);
        ObjectAnimator scalePanelY = ObjectAnimator.ofFloat(theView, "scaleY", params);

        AnimatorSet set = new AnimatorSet();
        set.addListener(new HideOnEndListener(hideAtEndOfAnimation));
        set.play(scalePanelX).with(scalePanelY);
        set.setDuration(duration);
        set.start();
    }

    private void updateUnreadCount(int count) {
        // A count of 0 or less hides the badge.
        if (count > 0) {
            if(unreadCountText != null) {
                unreadCountText.setVisibility(View.VISIBLE);
                unreadCountText.setText(String.valueOf(count));
            }
        } else {
            if(unreadCountText != null) {
                unreadCountText.setVisibility(View.GONE);
            }
        }
    }

    private void showMuteButtons() {
        // The host gets the mute-all button next to the notepad. Its look is rebuilt from the
        // manager's mute-all state so it survives re-creation. Other members only get the single
        // notepad button.
        if (ConferenceManager2.isCurrentUserHost()) {
            muteNotepadLayout.setVisibility(View.VISIBLE);
            singleNotepadLayout.setVisibility(View.GONE);
            allMuted = ConferenceManager.getInstance().isConfAllMute();
            if (allMuted) {
                muteAllButton.setText(ResourceIds4.StringRes.conf_txt_cancel_mute);
                muteAllButton.setTextColor(getResources().getColor
                        (ResourceIds4.ColorRes.conf_call_and_video_bg_color));
                muteAllButton.setBackgroundResource(ResourceIds4.DrawableRes
                        .conf_panel_unmute_bg_shape);
            } else {
                muteAllButton.setText(ResourceIds4.StringRes.conf_txt_mute_everyone);
                muteAllButton.setTextColor(getResources().getColor(ResourceIds4.ColorRes
                        .pure_white));
                muteAllButton.setBackgroundResource(ResourceIds4.DrawableRes
                        .conf_panel_mute_bg_shape);
            }
        } else {
            singleNotepadLayout.setVisibility(View.VISIBLE);
            muteNotepadLayout.setVisibility(View.GONE);
        }
    }

    private void hideMuteButtons() {
        muteNotepadLayout.setVisibility(View.GONE);
        singleNotepadLayout.setVisibility(View.GONE);
    }

    /**
     * Returns when the view is null or already visible. Otherwise it slides the view up from one
     * own height below over 800 ms with overshoot, and makes it visible when the animation starts.
     */
    private void slideInView(final View view) {
        if(view == null) {
            return;
        }
        if(view.getVisibility() == View.VISIBLE){
            return;
        }
        TranslateAnimation translate = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(800L);
        translate.setInterpolator(new OvershootInterpolator());
        Animation.AnimationListener animationListener = new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        translate.setAnimationListener(animationListener);
        view.startAnimation(translate);
    }

    /**
     * The reverse of slideInView: the view slides down by its own height over 300 ms and is set to
     * GONE only when the animation ends.
     */
    private void slideOutView(final View view) {
        if(view == null) {
            return;
        }
        if(view.getVisibility() == View.GONE){
            return;
        }

        TranslateAnimation translate = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f);
        translate.setDuration(300L);
        translate.setInterpolator(new AnticipateInterpolator());
        Animation.AnimationListener animationListener = new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        translate.setAnimationListener(animationListener);
        view.startAnimation(translate);
    }

    private void showJoinButton() {
        if(joinLayout != null) {
            joinLayout.setVisibility(View.VISIBLE);
            // The button text depends on whether a conference is already running: join it, or
            // start one again.
            if(ConferenceManager.getInstance().isConfOnGoing()) {
                joinButton.setText(ResourceIds4.StringRes.join_immediately);
            } else {
                joinButton.setText(ResourceIds4.StringRes.conf_txt_conference_restart_conf);
            }
        }
    }

    private void hideJoinButton() {
        if(joinLayout != null) {
            joinLayout.setVisibility(View.GONE);
        }
    }

    private void showGuideLayer() {
        // Shown only when guidance is wanted and this is the account's first visit. The first hint
        // appears while the grid still has free places.
        if(guideLayer != null && needGuide) {
            if (!isFirstEnterPanel()) {
                return;
            }

            guideLayer.setVisibility(View.VISIBLE);

            if(memberAdapter != null && memberAdapter.getCount() < maxCalleeCount) {
                // Show first hint view
                String msg = getString(ResourceIds4.StringRes.conf_txt_guide_hint_tip_1);
                guideFirstHint.setText(msg);
                guideFirstHint.setVisibility(View.VISIBLE);
            } else {
                guideFirstHint.setVisibility(View.GONE);
            }
        }
    }

    private void hideGuideLayer() {
        if (guideLayer != null && guideLayer.getVisibility() == View.VISIBLE) {
            guideLayer.setVisibility(View.GONE);
        }
    }

    private void showNotepadDialog() {
        // The recipient list is rebuilt on every open from the grid members and the owner tile.
        // The send-to-group listener captures this list as it is now.
        final List<UserProfileObject> members = new ArrayList<UserProfileObject>();
        if(memberAdapter != null && memberAdapter.getCount() > 0) {
            int count = memberAdapter.getCount();
            for(int i = 0; i < count; i++) {
                CallStatus memberStatus = memberAdapter.getItemAt(i);
                if(memberStatus != null && memberStatus.userIdentity != null) {
                    members.add(UserIdentityObject.toUserProfileObject(memberStatus.userIdentity));
                }
            }
        }
        if(ownerAvatarHelper != null) {
            CallStatus callerStatus = ownerAvatarHelper.getCallStatus();
            if(callerStatus != null && callerStatus.userIdentity != null) {
                members.add(UserIdentityObject.toUserProfileObject(callerStatus.userIdentity));
            }
        }

        if (notepadDialog == null) {
            notepadDialog = new TeleConfNotepadDialog(this);
        }
        notepadDialog.setTitleText(getString(ResourceIds4.StringRes.conf_txt_notepad_minutes));
        // The editor starts empty. When a kept draft exists, it is loaded just before showing, and
        // the draft icons are hidden while it is being edited.
        notepadDialog.setContent("", true);
        notepadDialog.setRightText(getString(ResourceIds4.StringRes.and_conf_pwd_share_by_sms));
        notepadDialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Logger3.log("tele_conf", TAG, "Cancel notepad");
                notepadCancelled = true;
                notepadDialog.dismiss();
            }
        });
        notepadDialog.setSaveVisible(true);
        notepadDialog.setSaveListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Logger3.log("tele_conf", TAG, "Save notepad");
                notepadDialog.dismiss();
            }
        });
        notepadDialog.setLeftEnabled(true);
        notepadDialog.setLeftText(getString(ResourceIds4.StringRes.conf_txt_notepad_send_msg_toself));
        notepadDialog.setGotoLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Logger3.log("tele_conf", TAG, "To self");
                Tracker2.getInstance().ctrlClicked("micromeeting_note_sendself_click");
                String draft = notepadDialog.getInputText();
                if(!TextUtils.isEmpty(draft)) {
                    long loginId = AppContextHolder.getInstance().getSession().getCurrentUid();
                    sendNotepadToUser(loginId, draft);
                    notepadDialog.clearInputText();
                    notepadDialog.dismiss();
                }
            }
        });
        notepadDialog.setRightText(getString(ResourceIds4.StringRes.conf_txt_notepad_send_msg_togroup));
        notepadDialog.setRightEnabled(true);
        notepadDialog.setGotoRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Logger3.log("tele_conf", TAG, "To group");
                Tracker2.getInstance().ctrlClicked("micromeeting_note_sendgroup_click");
                if(!TextUtils.isEmpty(notepadDialog.getInputText())) {
                    sendNotepadToMembers(members, notepadDialog.getInputText());
                    notepadDialog.clearInputText();
                    notepadDialog.dismiss();
                }
            }
        });
        notepadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                notepadShowing = false;
                // A cancelled edit falls back to the last kept draft
                if(notepadCancelled) {
                    notepadCancelled = false;
                    notepadDialog.clearInputText();
                    if(!TextUtils.isEmpty(notepadDraft)) {
                        notepadDialog.setInputText(notepadDraft);
                    }
                }
                String draft = notepadDialog.getInputText();
                if(!TextUtils.isEmpty(draft)) {
                    notepadDriftIcon.setVisibility(View.VISIBLE);
                    singleNotepadDriftIcon.setVisibility(View.VISIBLE);
                    notepadDraft = draft;
                } else {
                    notepadDriftIcon.setVisibility(View.GONE);
                    singleNotepadDriftIcon.setVisibility(View.GONE);
                    notepadDraft = null;
                }
            }
        });
        notepadDialog.setCanceledOnTouchOutside(false);
        // Reopening an already showing dialog only reapplies its settings, without showing it
        // again.
        if (!notepadDialog.isShowing()) {
            if(!TextUtils.isEmpty(notepadDraft)) {
                notepadDialog.setInputText(notepadDraft);
                singleNotepadDriftIcon.setVisibility(View.GONE);
                notepadDriftIcon.setVisibility(View.GONE);
            }
            notepadDialog.show();
            notepadShowing = true;
        }
    }

    private void dismissNotepadDialog() {
        if (notepadDialog != null && notepadDialog.isShowing()) {
            // cancel() is used rather than dismiss(), and the shown flag is cleared here as
            // well.
            notepadDialog.cancel();
            notepadShowing = false;
        }
    }

    private void showPwdShareDialog(String conf_password) {
        // There is nothing to share without a password, so no dialog opens.
        if (TextUtils.isEmpty(conf_password)) {
            return;
        }
        if (pwdShareDialog == null) {
            pwdShareDialog = new TeleConfNotepadDialog(this);
        }
        pwdShareDialog.setTitleText(getString(ResourceIds4.StringRes.and_conf_pwd_share_title));
        pwdShareDialog.setContent(conf_password, false);
        pwdShareDialog.setRightText(getString(ResourceIds4.StringRes.and_conf_pwd_share_by_sms));
        pwdShareDialog.setRightEnabled(true);
        pwdShareDialog.setGotoRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                pwdShareDialog.dismiss();
                Logger3.log("tele_conf", TAG, "Send conf pwd by SMS");
                // The SMS and IM options read the confPassword field rather than the argument, so
                // they send the current password.
                if(!TextUtils.isEmpty(confPassword)) {
                    Tracker2.getInstance().ctrlClicked("phone_meeting_entercode_sms_click");
                    TeleConfHelper.sendSms(TeleConfRunningActivity.this, confPassword);
                }
            }

        });
        pwdShareDialog.setLeftText(getString(ResourceIds4.StringRes.and_conf_pwd_share_by_dingtalk));
        pwdShareDialog.setGotoLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwdShareDialog.dismiss();
                Logger3.log("tele_conf", TAG, "Send conf pwd by IM");
                if(!TextUtils.isEmpty(confPassword)) {
                    Bundle extraBundle = new Bundle();
                    extraBundle.putString(Intent.EXTRA_TEXT, confPassword);
                    IMUtils.navToMsgForwardPage(TeleConfRunningActivity.this, extraBundle,
                        Intent.ACTION_SEND, "text/plain");
                }
            }
        });
        pwdShareDialog.setSaveVisible(false);
        pwdShareDialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Logger3.log("tele_conf", TAG, "Cancel conf pwd dialog");
                pwdShareDialog.dismiss();
            }
        });
        pwdShareDialog.setCanceledOnTouchOutside(false);
        // Each button and Back on the dialog itself end in this listener, which clears the flag.
        pwdShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                pwdDialogShowing = false;
            }
        });
        if (!pwdShareDialog.isShowing()) {
            pwdShareDialog.show();
            pwdDialogShowing = true;
        }
    }

    private void dismissPwdShareDialog() {
        if (pwdShareDialog != null && pwdShareDialog.isShowing()) {
            pwdShareDialog.dismiss();
            pwdDialogShowing = false;
        }
    }

    private void showErrorDialog(String message) {
        if (ActivityUtils.isActivityAlive(TeleConfRunningActivity.this)) {
            if (isExiting || destroyed) {
                return;
            }
            if (TextUtils.isEmpty(message)) {
                return;
            }
            final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(
                TeleConfRunningActivity.this);
            builder.setMessage(message);
            // Cancelling and confirming do the same thing: the conference is marked ended and the
            // screen exits.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    builder.dismissDialog();
                    ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
                    exitActivity();
                }
            });

            builder.setPositiveButton(ResourceIds4.StringRes.sure,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismissDialog();
                        ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
                        exitActivity();
                    }
                });

            builder.show();
        }
    }

    private void showTimeOverDialog() {
        if (ActivityUtils.isActivityAlive(TeleConfRunningActivity.this)) {
            if (isExiting || destroyed) {
                return;
            }

            // A result of 2 selects the organisation message and never offers buying more time.
            // Other levels offer it only when the purchase slot is visible, and the page they open
            // depends on whether the level is 0.
            final int authLevel = getOrgAuthLevel();
            String msg = 2 == authLevel ? getString(ResourceIds4.StringRes
                    .dt_conference_org_time_over) : getString(ResourceIds4.StringRes
                    .dt_conference_team_time_over);

            final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(
                TeleConfRunningActivity.this);
            builder.setMessage(msg);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    builder.dismissDialog();
                    ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
                    exitActivity();
                }
            });

            if (authLevel != 2 && SlotVisibility.isSlotVisible(PstnConfContainer.getInstance().
                    purchaseSlot())) {
                builder.setPositiveButton(ResourceIds4.StringRes
                        .conf_txt_conference_add_more_time, new DialogInterface
                        .OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismissDialog();

                        String url = authLevel == 0
                                ? "https://market.example/market/sg.php?lwfrom=20150629170525773"
                                : "https://market.example/market/qyrz.php?lwfrom=20150610185300868";

                        WebViewNavigator.navigate(TeleConfRunningActivity.this, url, null);
                        ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
                        exitActivity();
                    }
                });

                builder.setNegativeButton(ResourceIds4.StringRes.cancel,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismissDialog();
                        ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
                        exitActivity();
                    }
                });
            } else {
                builder.setPositiveButton(ResourceIds4.StringRes.dt_common_i_know,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismissDialog();
                        ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
                        exitActivity();
                    }
                });
            }

            // Touching outside does not close the dialog. The back key still cancels it, which
            // also ends the conference and exits.
            builder.show().setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Only the first main-organisation entry counts. Its corp id is returned, or "" when it has no
     * details. Without a profile, a list or a main organisation, the result is "".
     */
    private String getCorpId() {
        if (selfProfile == null) return "";

        List<OrgEmployeeExtensionObject> orgEmployeeExtensionObjects = selfProfile.orgEmployees;
        if(orgEmployeeExtensionObjects == null) return "";

        // Only the main organization is looked at
        for (OrgEmployeeExtensionObject orgEmployeeObject : orgEmployeeExtensionObjects) {
            if(orgEmployeeObject == null || !orgEmployeeObject.isMainOrg) {
                continue;
            }
            OrgInfoObject orgInfoObject = orgEmployeeObject.orgDetail;
            if (orgInfoObject != null) {
                return orgInfoObject.corpId;
            }
            return "";
        }

        return "";
    }

    private void showBalanceOutAdminDialog(String message, final String corpId, final boolean isVideoConf) {
        if (ActivityUtils.isActivityAlive(TeleConfRunningActivity.this)) {
            if (isExiting || destroyed) {
                return;
            }

            final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog
                    .Builder(TeleConfRunningActivity.this);
            builder.setMessage(message);
            // The button label depends on the video flag, with an extended audio label when adding
            // phone members is allowed. The button itself calls startCall with that flag.
            final int neutralRes = isVideoConf ? (ConferenceFeatureFlags
                    .isFixPhoneConfMemberAdd()
                    ? ResourceIds4.StringRes.dt_conference_create_audio_conf_ext
                    : ResourceIds4.StringRes.dt_conference_create_audio_conf) : ResourceIds4
                    .StringRes.dt_conference_create_video_conf;
            builder.setNeutralButton(neutralRes,
                    new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Tracker2.getInstance().ctrlClicked("call_telconf_balance_out_admin_alert_video_click");
                    builder.dismissDialog();

                    startCall(isVideoConf);
                }
            });

            // Recharge is only offered when the purchase slot is visible
            if (SlotVisibility.isSlotVisible(PstnConfContainer.getInstance().
                    purchaseSlot())) {
                builder.setPositiveButton(getString(ResourceIds4.StringRes.and_conference_dialog_go_recharge),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Tracker2.getInstance().ctrlClicked("call_telconf_balance_out_admin_alert_recharge_click");
                                builder.dismissDialog();
                                openChargePage(corpId);
                                exitActivity();
                            }
                        });
            }

            builder.setNegativeButton(getString(ResourceIds4.StringRes.login_cancel),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Tracker2.getInstance().ctrlClicked("call_telconf_balance_out_admin_alert_cancel_click");
                    builder.dismissDialog();
                    ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
                    exitActivity();
                }
            });

            AlertDialog dialog = builder.create();
            if (dialog != null) {
                // The dialog cannot be cancelled, so it can only be closed with one of its
                // buttons.
                dialog.setCancelable(false);
                Tracker2.getInstance().ctrlClicked("call_telconf_balance_out_alert");
                dialog.show();
            }
        }
    }

    private void showNoPrivilegeDialog(String message, final boolean isVideo) {
        if (ActivityUtils.isActivityAlive(TeleConfRunningActivity.this)) {
            if (isExiting || destroyed) {
                return;
            }
            final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog
                    .Builder(TeleConfRunningActivity.this);
            // Uses the same label rule as the balance dialogs. Cancel here exits without marking
            // the conference ended.
            final int neutralRes = isVideo ? (ConferenceFeatureFlags
                    .isFixPhoneConfMemberAdd()
                    ? ResourceIds4.StringRes.dt_conference_create_audio_conf_ext
                    : ResourceIds4.StringRes.dt_conference_create_audio_conf) : ResourceIds4
                    .StringRes.dt_conference_create_video_conf;
            builder.setMessage(message);
            builder.setPositiveButton(neutralRes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tracker2.getInstance().ctrlClicked("call_teleconf_no_privilege_alert_video_start");
                            builder.dismissDialog();
                            startCall(isVideo);
                        }
                    });

            builder.setNegativeButton(getString(ResourceIds4.StringRes.login_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismissDialog();
                            exitActivity();
                        }
                    });

            AlertDialog dialog = builder.create();
            if (dialog != null) {
                dialog.setCancelable(false);
                Tracker2.getInstance().ctrlClicked("call_teleconf_no_privilege_alert");
                dialog.show();
            }
        }
    }

    private void showBalanceOutEmpDialog(String message, final boolean isVideoConf) {
        if (ActivityUtils.isActivityAlive(TeleConfRunningActivity.this)) {
            if (isExiting || destroyed) {
                return;
            }

            final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog
                    .Builder(TeleConfRunningActivity.this);
            // Shown when the failing member is not an admin, or no corp id is known. It has no
            // recharge option.
            final int positiveRes = isVideoConf ? (ConferenceFeatureFlags
                    .isFixPhoneConfMemberAdd()
                    ? ResourceIds4.StringRes.dt_conference_create_audio_conf_ext
                    : ResourceIds4.StringRes.dt_conference_create_audio_conf) : ResourceIds4
                    .StringRes.dt_conference_create_video_conf;
            builder.setMessage(message);
            builder.setPositiveButton(positiveRes,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tracker2.getInstance().ctrlClicked("call_telconf_balance_out_emp_alert_video_click");
                            builder.dismissDialog();
                            startCall(isVideoConf);
                        }
                    });
            builder.setNegativeButton(getString(ResourceIds4.StringRes.login_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismissDialog();
                            Tracker2.getInstance().ctrlClicked
                                ("call_telconf_balance_out_emp_alert_cancel_click");
                            exitActivity();
                        }
                    });

            AlertDialog dialog = builder.create();
            if (dialog != null) {
                dialog.setCancelable(false);
                Tracker2.getInstance().ctrlClicked("call_telconf_emp_balance_out_alert");
                dialog.show();
            }
        }
    }

    /**
     * Starts a new call with the same people after a failed create. It fetches profiles for the
     * caller plus all callees, keeps only those with a positive uid, and launches a video call
     * when asked and enabled, or an audio call otherwise. Afterwards this screen always ends the
     * conference and exits.
     */
    private void startCall(final boolean isVideoConf) {
        ConferenceObject conference = ConferenceManager.getInstance().toConferenceObject();
        // Without callees there is nothing to restart, so the conference is ended and the screen
        // exits.
        if (conference == null || conference.calleeIds == null || conference.calleeIds.isEmpty()) {
            ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
            exitActivity();
            return;
        }
        List<Long> uids = new ArrayList<>();
        uids.add(conference.callerId);
        uids.addAll(conference.calleeIds);

        ContactUtils.getUserProfileList2(uids, ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(new DataCallback() {
                    @Override
                    public void onDataReceived(Object data) {
                        handleProfiles((List) data);
                    }

                    public void handleProfiles(List<UserProfileObject> profiles) {
                        if (profiles != null && !profiles.isEmpty()) {
                            List<UserIdentityObject> users = new ArrayList<>();
                            for (UserProfileObject profile : profiles) {
                                if (profile != null && profile.uid > 0L) {
                                    UserIdentityObject chosenUser = UserIdentityObject
                                            .getUserIdentityObject(profile);
                                    if (chosenUser != null) {
                                        users.add(chosenUser);
                                    }
                                }
                            }
                            if (isVideoConf && TeleConfManager.getInstance().isBizCallSupported()) { // Launch video
                                Bundle arg = new Bundle();
                                arg.putString("conversation_id", TextUtils.isEmpty(conversationId) ? "" :
                                        conversationId);
                                arg.putInt("conf_type", 2);
                                CallLauncher.goToVoipConf(TeleConfRunningActivity.this, users, arg);
                            } else { // Launch audio
                                Bundle args = new Bundle();
                                args.putBoolean("isFromService", false);
                                args.putString("message", "conf_caller");
                                args.putInt("conf_video_to_user_type", 1);
                                args.putBoolean("conf_video_auto", true);
                                args.putBoolean("conf_video_3g_remind_flag", false);
                                // An audio call started in place of a video one passes the
                                // camera-status extra as 1.
                                if (isVideoConf) {
                                    args.putInt("conf_video_camera_status", 1);
                                }
                                if (!TextUtils.isEmpty(conversationId)) {
                                    args.putString("conversation_id", conversationId);
                                }
                                CallLauncher.goToVideoConfChecked(TeleConfRunningActivity.this, users, args);
                            }
                        } else {
                            ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_start_conf_fail);
                        }
                        ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
                        exitActivity();
                    }

                    @Override
                    public void onException(String code, String reason) {
                        Logger3.log("tele_conf", TAG, StringUtils2.concat
                            (new String[]{"Create video fail", code, reason}));
                        ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_start_conf_fail);
                        ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
                        exitActivity();
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }
                }, DataCallback.class, TeleConfRunningActivity.this));
    }

    private void openChargePage(String corpId) {
        // An empty corp id is sent as "0", giving the query "?corpid=0".
        String extra = !TextUtils.isEmpty(corpId) ? String.format(CORP_ID_QUERY_FORMAT, corpId) :
                       String.format(CORP_ID_QUERY_FORMAT, "0");
        String urlCharge = StringUtils2.concat(new String[]{"https://market.example/markets/telconfcharge", extra});
        WebViewNavigator.navigate(this, urlCharge, null);
    }

    private void sendPendingNotepad(boolean sendToSelf) {
        if(notepadDialog != null) {
            // Takes whatever the dialog holds, even if that is empty, as the latest draft. Only
            // non-empty text is sent, and only when sending to self is asked for.
            notepadDraft = notepadDialog.getInputText();
        }
        if(!TextUtils.isEmpty(notepadDraft)) {
            if(sendToSelf) { // Send the notes to oneself
                sendNotepadToUser(AppContextHolder.getInstance().getSession().getCurrentUid(), notepadDraft);
            }
        }
    }

    /**
     * Creates, or gets from the IM service, the one-to-one conversation with the given uid, using
     * that user's title and icon. It then sends the text as message type 1. Success and failure
     * each show a toast.
     */
    private void sendNotepadToUser(long to, final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        List<UserProfileObject> profileObjects = new ArrayList<UserProfileObject>();
        profileObjects.add(ContactUtils.getUserProfile2(to));
        final String avatarMediaId = IMUtils.getConversationIconFromUserList2(profileObjects, false);
        final String conversationTitle = IMUtils.getConversationTitleFromUserList2(profileObjects, false);
        final Long toUid = to;

        Logger3.log("tele_conf", TAG, "To " + to);

        IMEngine.getIMService(ConversationService.class).createConversation(((EventButler)
                Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback() {
            @Override
            public void onProgress(Object data, int progress) {
                onConversationProgress((Conversation) data, progress);
            }

            @Override
            public void onSuccess(Object result) {
                onConversationReady((Conversation) result);
            }

            public void onConversationReady(Conversation conversation) {
                if (conversation != null) {
                    IMInterface.SendMessageObject msg = new IMInterface.SendMessageObject();
                    msg.messageType = 1;
                    msg.messageData = message;
                    IMUtils.sendCustomMessage2(conversation, msg, null);
                    ActivityUtils.showToast(ResourceIds4.StringRes.conf_txt_notepad_send_msg_toast);
                } else {
                    ActivityUtils.showToast(getString(ResourceIds4.StringRes
                        .conf_txt_notepad_send_msg_failed_toast));
                }
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("tele_conf", TAG, "Create conv " + code + reason);
                ActivityUtils.showToast(getString(ResourceIds4.StringRes.conf_txt_notepad_send_msg_failed_toast));
            }

            public void onConversationProgress(Conversation conversation, int progress) {

            }
        }, Callback.class, TeleConfRunningActivity.this), conversationTitle, avatarMediaId, null,
            1, toUid);
    }

    /**
     * The member list usually contains the current user and the owner. With at most two members,
     * the last one that is not the current user receives a direct message. For example, [self, A]
     * sends to A, and [self] sends nothing.
     */
    private void sendNotepadToMembers(List<UserProfileObject> members, final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (members == null || members.size() == 0) {
            return;
        }

        int count = members.size();
        if (count <= MAX_DIRECT_SEND_MEMBERS) {
            // Two members or fewer: send to the other one directly
            UserProfileObject member = null;
            for (int i = 0; i < count; i++) {
                UserProfileObject profile = members.get(i);
                if (profile != null && profile.uid != AppContextHolder
                    .getInstance().getSession().getCurrentUid()) {
                    member = profile;
                }
            }
            if (member == null) {
                return;
            }
            sendNotepadToUser(member.uid, message);
        } else {
            // Above two, the caller is moved to the front of the uid list, a group conversation is
            // created from it, and that conversation is then fetched by id before the message is
            // sent.
            List<Long> to = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                UserProfileObject profile = members.get(i);
                if (profile != null) {
                    // Put owner to first
                    long callerId = ConferenceManager.getInstance().getCallerId();
                    if (profile.uid == callerId) {
                        to.add(0, Long.valueOf(profile.uid));
                    } else {
                        to.add(Long.valueOf(profile.uid));
                    }
                }
            }
            if (to.size() == 0) {
                return;
            }

            Logger3.log("tele_conf", TAG, "To " + to.toString());
            if(groupSendAlarm == null) {
                groupSendAlarm = new TeleConfAlarmHelper.AlarmAction();
            }
            groupSendAlarm.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_CONF_CALL_MINUTES_FAIL;
            groupSendAlarm.id = String.valueOf(ConferenceManager.getInstance().getConfId());
            groupSendAlarm.actTime = System.currentTimeMillis();

            IMUtils.createConvByCallRecord2(to, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback
                (new DataCallback() {
                    @Override
                    public void onDataReceived(Object data) {
                        sendToConversation((String) data);
                    }

                    public void sendToConversation(String cid) {
                        if (TextUtils.isEmpty(cid)) {
                            return;
                        }

                        IMEngine.getIMService(ConversationService.class).getConversation
                            (((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback() {
                                @Override
                                public void onProgress(Object data, int progress) {
                                    onConversationProgress((Conversation) data, progress);
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    onConversationReady((Conversation) result);
                                }

                                public void onConversationReady(Conversation conversation) {
                                    if (conversation != null) {
                                        Logger3.log("tele_conf", TAG, "Send msg" +
                                            " to group");
                                        // When the group title differs from a non-empty conference
                                        // title, the group is renamed to it, with a system text
                                        // that names the current user.
                                        String title = conversation.title();
                                        if(!TextUtils.isEmpty(title)
                                            && !TextUtils.isEmpty(confTitle) && !title.equals
                                            (confTitle)) {
                                            // Update group topic
                                            List<String> nickListArgs = new ArrayList<String>();
                                            nickListArgs.add(ContactUtils.getCurrentNick2());
                                            nickListArgs.add(confTitle);
                                            Message titleMessage = IMEngine.getIMService(MessageBuilder.class)
                                                    .buildTextMessage(null, "im_update_group_title", nickListArgs);
                                            conversation.updateTitle(confTitle, titleMessage, null);
                                            Logger3.log("tele_conf", TAG, "Update " +
                                                    "group title " + confTitle);
                                        }

                                        IMInterface.SendMessageObject sendObject = new IMInterface.SendMessageObject();
                                        sendObject.messageType = 1;
                                        sendObject.messageData = message;
                                        IMUtils.sendCustomMessage2(conversation, sendObject, null);
                                        ActivityUtils.showToast(ResourceIds4.StringRes.conf_txt_notepad_send_msg_toast);
                                        // A successful send drops the pending alarm. A failure
                                        // reports it with the reason unless the error code is 408
                                        // or either part of the error is empty.
                                        if(groupSendAlarm != null) {
                                            groupSendAlarm = null;
                                        }
                                    } else {
                                        ActivityUtils.showToast(getString(ResourceIds4.StringRes
                                            .conf_txt_notepad_send_msg_failed_toast));
                                    }
                                }

                                @Override
                                public void onException(String code, String reason) {
                                    Logger3.log("tele_conf", TAG, "Get conv " + code + reason);
                                    ActivityUtils.showToast(getString(ResourceIds4.StringRes.conf_txt_notepad_send_msg_failed_toast));
                                    if (!TextUtils.isEmpty(reason) && !TextUtils.isEmpty(code)) {
                                        // An error code that is not a number parses to 0, which is
                                        // treated like any other code that is not 408.
                                        int errCode = 0;
                                        try {
                                            errCode = Integer.parseInt(code);
                                        } catch (NumberFormatException nfe) {
                                        }
                                        if (errCode != 408 && groupSendAlarm != null) {
                                            groupSendAlarm.actReason = reason;
                                            TeleConfAlarmHelper.getInstance().reportAction(groupSendAlarm);
                                            groupSendAlarm = null;
                                        }
                                    }
                                }

                                public void onConversationProgress(Conversation conversation, int progress) {

                                }
                            }, Callback.class, TeleConfRunningActivity.this), cid);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        Logger3.log("tele_conf", TAG, "Create conv " + code + reason);
                        ActivityUtils.showToast(getString(ResourceIds4.StringRes.conf_txt_notepad_send_msg_failed_toast));
                        if (!TextUtils.isEmpty(reason) && !TextUtils.isEmpty(code)) {
                            int errCode = 0;
                            try {
                                errCode = Integer.parseInt(code);
                            } catch (NumberFormatException nfe) {
                            }
                            if (errCode != 408 && groupSendAlarm != null) {
                                groupSendAlarm.actReason = reason;
                                TeleConfAlarmHelper.getInstance().reportAction(groupSendAlarm);
                                groupSendAlarm = null;
                            }
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }
                }, DataCallback.class, TeleConfRunningActivity.this));
        }
    }

    private void tryCreateConference(boolean fillMembers) {
        // Creation is skipped when loadConferenceData fails. That method has already left the
        // screen when there were no members.
        if (loadConferenceData(fillMembers)) {
            startCreateConference();
        }
    }

    private void startCreateConference() {
        if(handler != null) {
            // Removing any pending timeout first makes sure a re-creation never has two timeouts
            // counting.
            handler.removeCallbacks(createTimeoutRunnable);// Confirm no existing task
            handler.postDelayed(createTimeoutRunnable, CREATE_TIMEOUT_MS);
        }
        createStartTime = System.currentTimeMillis();
        // The manager's fifth flag is cleared before each create request.
        ConferenceManager.getInstance().setFlagFive(false);
        memberOperator.createConference();
        recreateCount++;
        showCreatingProgress();
        durationLayout.setVisibility(View.GONE);
        // In minor mode the record says it is waiting for the call, and conferenceStarted stays
        // false. That lets a later ensureConferenceStarted start the clock.
        if (!TeleConfHelper.isCallRestricted(TeleConfRunningActivity.this)) {
            recordAdapter.addTimedRecord(getString(ResourceIds4.StringRes.conf_txt_created),
                System.currentTimeMillis());
            conferenceStarted = true;
        } else {
            recordAdapter.addTimedRecord(getString(ResourceIds4.StringRes
                .conf_wait_calling_minor), System.currentTimeMillis());
            conferenceStarted = false;
        }
    }

    private void enterConference() {
        // Set before the enter request, so ensureConferenceStarted will not start a second clock.
        // The clock itself starts when onOperSucceeded reports operType 3 with code 31.
        conferenceStarted = true;

        Logger3.log("tele_conf", TAG, "enterConference, conference info is " +
                ConferenceManager.getInstance().getCallerId() + ", " + ConferenceManager.getInstance().getConfId());

        memberOperator.enterConference();
        memberLoadingLayout.setVisibility(View.VISIBLE);
        // The "starting" record is added only to an empty list, so restored records are not
        // repeated. Its time is the manager's begin time, or now when none is set.
        if(recordAdapter != null && recordAdapter.getCount() <= 0) {
            String record = getString(ResourceIds4.StringRes.conf_txt_starting);
            long beginTime = ConferenceManager.getInstance().getBeginTime();
            long recordTime = beginTime <= 0L ? System.currentTimeMillis() : beginTime;
            recordAdapter.addTimedRecord(record, recordTime);
        }
    }

    /**
     * Builds the new conference in the manager. It drops the current user from the members, and
     * with nobody left it ends the conference and exits. The callee list gets the current user
     * first. For example, self 1 with members [2, 3] gives callees [1, 2, 3], a conference id of
     * -1, and the current user as caller and host.
     */
    private boolean loadConferenceData(boolean fillMembers) {
        if (this.selfProfile == null) {
            return false;
        }
        List<UserIdentityObject> users = new ArrayList<>();
        UserProfileObject selfProfile = this.selfProfile;
        if (this.chosenUsers != null && this.chosenUsers.size() > 0) {
            // Integer.MAX_VALUE marks "not found", so the remove below runs only for a real index.
            // Only the first match is removed.
            int index = Integer.MAX_VALUE;
            for (int i = 0; i < this.chosenUsers.size(); i++) {
                if (this.chosenUsers.get(i).uid == selfProfile.uid) {
                    index = i;
                    break;
                }
            }
            if (index < this.chosenUsers.size()) {
                this.chosenUsers.remove(index);
            }
            Logger3.log("tele_conf", TAG, "createConference, cid " + conversationId + ", users number " + this.chosenUsers.size());
        }
        if (this.chosenUsers != null && this.chosenUsers.size() > 0) {
            users.addAll(this.chosenUsers);
        } else {
            ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_ENDED);
            Logger3.log("tele_conf", TAG, "getDataFromConversation, exitActivity 1");
            exitActivity();
            return false;
        }
        ConferenceObject conf = ConferenceManager.getInstance().toConferenceObject();
        conf.conferenceId = -1L;
        conf.callerId = selfProfile.uid;
        conf.callHost = selfProfile.uid;
        conf.callerNick = selfProfile.nick;
        conf.conversationId = conversationId;
        conf.calleeIds.clear();
        conf.calleeIds.add(Long.valueOf(selfProfile.uid));
        for (int i = 0; i < users.size(); ++i) {
            conf.calleeIds.add(Long.valueOf(users.get(i).uid));
        }
        ConferenceManager.getInstance().setConfId(conf.conferenceId.longValue());
        ConferenceManager.getInstance().setConfCalleeIds(conf.calleeIds);
        ConferenceManager.getInstance().setConfCallerId(conf.callerId.longValue());
        ConferenceManager.getInstance().setConfHostId(conf.callHost.longValue());
        ConferenceManager.getInstance().setConfConversationId(conf.conversationId);
        ConferenceManager.getInstance().setConfCallerNick(conf.callerNick);
        ConferenceManager.getInstance().setConfType(conf_constructor);

        ownerNickText.setText(selfProfile.nick);
        ownerAvatarHelper.setUserIdentity(UserIdentityObject.getUserIdentityObject
            (selfProfile), STATE_CALLING, true);
        // true fills the grid with the members in the calling state and adds the add tile when
        // there is room. false only sets every existing tile to calling.
        if(fillMembers) {
            memberAdapter.setMembers(users, true, false, STATE_CALLING);
            if(memberAdapter.getCount() < maxCalleeCount && ConferenceManager2.canAddMembers()) {
                Logger3.log("tele_conf", TAG, "addTail true, from getDataFromConversation");
                String tip = getString(ResourceIds4.StringRes.conf_txt_guide_add_member_tip,
                        Integer.valueOf(maxNumberOfUsers));
                memberAdapter.addTail(tip, true);
            }
        } else {
            memberAdapter.setAllStatus(true, STATE_CALLING);
        }

        return true;
    }

    /**
     * Leaves at once. The notepad is closed and its draft sent to the current user, and finish
     * runs in a posted task. isExiting stays set until then, so repeated calls and other exit
     * paths are ignored.
     */
    private synchronized void exitActivity() {
        Logger3.log("tele_conf", TAG, "exitActivity, isActivityExiting, " +
                isExiting);
        if (isExiting) {
            return;
        }

        isExiting = true;
        hideCreatingProgress();

        dismissNotepadDialog();
        sendPendingNotepad(true);

        MainThreadHandler3.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // isExiting is cleared first, because finish() returns without acting while it is
                // set.
                isExiting = false;
                finish();
            }
        });
    }

    /**
     * Same as exitActivity, but it first hides the controls, stops the clock and sets the tiles to
     * idle. The host resets all member tiles and others reset only their own. The screen finishes
     * 1 s later, so the final state stays visible.
     */
    private synchronized void exitActivitySlowly() {
        Logger3.log("tele_conf", TAG, "exitActivitySlowly, isActivityExiting, " +
                isExiting);
        if (isExiting) {
            return;
        }

        isExiting = true;
        hideCreatingProgress();

        dismissNotepadDialog();
        sendPendingNotepad(true);

        durationLayout.setVisibility(View.GONE);
        hangupLayout.setClickable(false);
        muteNotepadLayout.setVisibility(View.GONE);
        singleNotepadLayout.setVisibility(View.GONE);
        netExceptionLayout.setVisibility(View.GONE);
        hideJoinButton();

        stopDurationTimer();

        // Reset member states before leaving
        if(memberAdapter != null) {
            if(ConferenceManager2.isCurrentUserHost()) {
                int count = memberAdapter.getCount();
                for(int i = 0; i < count; i++) {
                    if(memberAdapter.getItemAt(i).userIdentity != null) {
                        memberAdapter.setAvatarStatusAt(i, STATE_IDLE, true);
                    }
                }
            } else {
                memberAdapter.setStatusById(Long.valueOf(ContactUtils.getCurrentUid2()),
                    STATE_IDLE, true);
            }
        }

        MainThreadHandler3.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isExiting = false;
                finish();
            }
        }, 1000L);
    }

    private void showCreatingProgress(){
        waitingForCallLayout.setVisibility(View.VISIBLE);
        dotsProgressBar.start();
    }

    private void hideCreatingProgress(){
        waitingForCallLayout.setVisibility(View.GONE);
        dotsProgressBar.stop();
    }

    private void updateConfPwdShare() {
        // The share entry appears only for the host and only when a password exists. The red dot
        // stays hidden once the manager's sixth flag is set.
        if (ConferenceManager2.isCurrentUserHost()
                && !TextUtils.isEmpty(confPassword)) {
            Logger3.log("tele_conf", TAG, "Conf pwd enter show");
            subtitleLayout.setVisibility(View.VISIBLE);
            confPwdShareLayout.setVisibility(View.VISIBLE);
            if (ConferenceManager.getInstance().isFlagSix()) {
                confPwdShareRedDot.setVisibility(View.GONE);
            } else {
                confPwdShareRedDot.setVisibility(View.VISIBLE);
            }
        } else {
            confPwdShareLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every clock tick. A user not in the call sees the join button. Otherwise the
     * manager's first two flags are consumed, and the buttons follow the user's tile state:
     * connected shows mute buttons, idle shows join, and any other state hides both.
     */
    private void refreshCallState() {
        if (!isCurrentUserInCall()) {
            hideMuteButtons();
            showJoinButton();
        } else {
            if(ConferenceManager.getInstance().isFlagOne()) {
                ConferenceManager.getInstance().setFlagOne(false);
                needsRestore = true;
            }
            if(ConferenceManager.getInstance().isFlagTwo()){
                ConferenceManager.getInstance().setFlagTwo(false);
            }

            long loginId = AppContextHolder.getInstance().getSession().getCurrentUid();

            int currState = memberAdapter.getStatusById(Long.valueOf(loginId));
            if (ConferenceManager2.isCurrentUserHost()) {
                // The host's state comes from the owner tile, because the host is not a grid
                // member.
                currState = ownerAvatarHelper.getUserState();
            }
            if (STATE_IDLE == currState) {
                hideMuteButtons();
                showJoinButton();
            } else if (STATE_CONNECTED == currState) {
                showMuteButtons();
                hideJoinButton();
            } else if (STATE_CALLING == currState) {
                hideMuteButtons();
                hideJoinButton();
            } else {
                hideMuteButtons();
                hideJoinButton();
            }
        }
    }

    private void registerMsgAddReceiver() {
        IntentFilter msgAddIntentFilter = new IntentFilter();
        msgAddIntentFilter.addAction("com.workapp.conversation.msg.add");
        // The local broadcast manager is created lazily by whichever register call runs first, and
        // all local receivers share it.
        if(localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
        }
        localBroadcastManager.registerReceiver(msgAddReceiver, msgAddIntentFilter);
    }

    private void registerGroupPickReceiver() {
        IntentFilter groupPickIntentFilter = new IntentFilter();
        groupPickIntentFilter.addAction("com.workapp.choose.people.from.group.member");
        groupPickIntentFilter.addAction("com.workapp.choose.people.from.contact");
        if(localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
        }
        localBroadcastManager.registerReceiver(groupPickReceiver, groupPickIntentFilter);
    }

    private void registerHangupReceiver() {
        IntentFilter hangupIntentFilter = new IntentFilter();
        hangupIntentFilter.addAction("com.workapp.teleonf.hangup");
        hangupIntentFilter.addAction("com.workapp.teleonf.phonecall.ringing");
        if(localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
        }
        localBroadcastManager.registerReceiver(hangupReceiver, hangupIntentFilter);
    }

    private void registerPanelCloseReceiver() {
        IntentFilter closeIntentFilter = new IntentFilter();
        closeIntentFilter.addAction("com.workapp.conf.conferencepanel.close");
        if(localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
        }
        localBroadcastManager.registerReceiver(panelCloseReceiver, closeIntentFilter);
    }

    private void registerNetworkReceiver() {
        IntentFilter netIntentFilter = new IntentFilter();
        netIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the context with the system, so it must be unregistered there too, which
        // unregisterNetworkReceiver does.
        registerReceiver(networkReceiver, netIntentFilter);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            // Set to null after unregistering, so a second call does not try to unregister the
            // same receiver again.
            networkReceiver = null;
        }
    }

    /**
     * True when the current user appears either as a grid member or as the owner tile.
     */
    private boolean isCurrentUserInCall() {
        return memberAdapter.containsMember(AppContextHolder.getInstance().getSession().getCurrentUid())
                || ownerAvatarHelper.isCurrentUser(AppContextHolder.getInstance().getSession().getCurrentUid());
    }

    /**
     * Lists the people already in the conference for the picker, leaving out the current user. The
     * owner comes first, but only when the current user is not the host, since the host is the one
     * left out.
     */
    private List<UserIdentityObject> collectParticipants() {
        int count = memberAdapter.getCount();
        List<UserIdentityObject> participants = new ArrayList<>();

        // Put owner to first
        if(ownerAvatarHelper != null && ownerAvatarHelper.getCallStatus() != null
            && !ConferenceManager2.isCurrentUserHost()) {
            participants.add(ownerAvatarHelper.getCallStatus().userIdentity);
        }

        for (int i = 0; i < count; i++) {
            if (memberAdapter.getItemAt(i).userIdentity != null
                    && memberAdapter.getItemAt(i).userIdentity.uid != ContactUtils.getCurrentUid2()) {
                participants.add(memberAdapter.getItemAt(i).userIdentity);
            }
        }

        return participants;
    }

    private void openMemberPicker() {
        // A screen opened from a conversation, when the contact picker is not forced, uses the
        // conversation's member chooser. During a call, existing people are passed under
        // "unchecked_users". Before a call, they are passed under "seleced_members", a key used
        // exactly as spelled. Otherwise the contact chooser gets the same list.
        if (!fromHome && !ConferenceManager2.useContactPicker()) { // Launched from conversation
            Bundle extra = new Bundle();

            extra.putInt("choose_mode", 0);
            extra.putInt("count_limit", maxNumberOfUsers);
            extra.putInt("count_limit_tips", ResourceIds4.StringRes.conference_choose_limit);
            extra.putString("conversation_id", conversationId);

            List<UserIdentityObject> participants = collectParticipants();
            if(ConferenceManager.getInstance().isConfOnGoing()) {
                extra.putParcelableArrayList("unchecked_users", (ArrayList) participants);
            } else {
                extra.putParcelableArrayList("seleced_members", (ArrayList) participants);
            }

            String conversationTitle = getString(ResourceIds4.StringRes
                    .conf_txt_create_call_from_conv_title);
            IMUtils.navToConversationMemberPageExt(this, conversationId,
                    conversationTitle, null, extra);
        } else { // Launched from home
            ContactUtils.navToChoosePageWithRequest(this,
                    TeleConfHelper.buildContactChooseRequest(getString(ResourceIds4.StringRes
                            .conf_txt_create_call_from_conv_title), maxNumberOfUsers,
                            ResourceIds4.StringRes.conference_choose_limit, collectParticipants(), null));
        }
    }

    public void onAvatarItemClick(CallStatus callStatus) {
        if (callStatus == null || !actionsEnabled) {
            return;
        }

        // State 16 marks the add tile. It opens the picker only when adding members is allowed.
        if (callStatus.getState() == 16) { // The add button
            if(!ConferenceManager2.canAddMembers()) {
                return;
            }

            Logger3.log("tele_conf", TAG, "On click add avatar " + fromHome);
            Tracker2.getInstance().ctrlClicked("phone_meeting_addmember_click");
            openMemberPicker();
        } else {
            // During a call, a non-host may open only their own tile. Before a call, tapping
            // another member's tile reopens the picker, and tapping one's own tile does nothing.
            if (ConferenceManager.getInstance().isConfOnGoing() && !ConferenceManager2.isCurrentUserHost()
                    && (callStatus.userIdentity == null
                        || callStatus.userIdentity.uid != ContactUtils.getCurrentUid2())) {
                Logger3.log("tele_conf", TAG, "The callee user is click.");
                return;
            }
            if (!ConferenceManager.getInstance().isConfOnGoing()) {
                if (callStatus.userIdentity != null
                        && callStatus.userIdentity.uid == ContactUtils.getCurrentUid2()) {
                    return;
                }
                Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"Item click: ",
                        callStatus.userIdentity != null ? String.valueOf(callStatus
                                .userIdentity.uid) : "0", ",", String.valueOf(fromHome)
                }));
                openMemberPicker();
                return;
            }

            selectedItem = callStatus;
            if (selectedItem.userIdentity != null) {
                Logger3.log("tele_conf", TAG, "Item click " + selectedItem.userIdentity.uid);
                animationAvatar.setAvatar(selectedItem.userIdentity.displayName,
                    selectedItem.userIdentity.mediaId);
                animationAvatar.setTextSize(24.0f);
                animationAvatarText.setVisibility(View.VISIBLE);
                animationAvatarText.setText(selectedItem.userIdentity.displayName);
                // On oneself the right action is the speaker
                if (selectedItem.userIdentity.uid == AppContextHolder
                        .getInstance().getSession().getCurrentUid()) {
                    if (AppContextHolder.getInstance().getSession().getAudioManager().isSpeakerphoneOn()) {
                        rightActionNotice.setText(ResourceIds4.StringRes.hands_Free_speaker);
                        rightActionNotice.setAlpha(0.4f);
                        rightActionIcon.setImageResource(ResourceIds4
                                .DrawableRes.conf_action_handfree_normal);
                        setViewAlpha(rightActionIcon, 0.4f);
                    } else {
                        rightActionNotice.setText(ResourceIds4.StringRes.hands_Free_speaker);
                        rightActionNotice.setAlpha(1.0f);
                        rightActionIcon.setImageResource(ResourceIds4
                                .DrawableRes.conf_action_handfree_normal);
                        setViewAlpha(rightActionIcon, 1.0f);
                    }
                } else {
                    rightActionNotice.setText(ResourceIds4.StringRes.remove);
                    rightActionNotice.setAlpha(1.0f);
                    rightActionIcon.setImageResource(ResourceIds4.DrawableRes
                            .conf_action_remove_normal);
                    setViewAlpha(rightActionIcon, 1.0f);
                }
            }
            // The left action depends on the member's call state
            if (selectedItem.getState() == STATE_CONNECTED) {
                setViewAlpha(muteActionLayout, 1.0f);
                if (selectedItem.isMuted()) {
                    leftActionNotice.setText(ResourceIds4.StringRes.conf_txt_cancel_mute);
                    leftActionNotice.setAlpha(0.4f);
                    leftActionIcon.setImageResource(ResourceIds4
                            .DrawableRes.conf_action_mute_normal);
                    setViewAlpha(leftActionIcon, 0.4f);
                } else {
                    leftActionNotice.setText(ResourceIds4.StringRes.conf_txt_mute_her);
                    leftActionNotice.setAlpha(1.0f);
                    leftActionIcon.setImageResource(ResourceIds4.DrawableRes.conf_action_mute_normal);
                    setViewAlpha(leftActionIcon, 1.0f);
                }
            } else if(selectedItem.getState() == STATE_IDLE) {
                leftActionNotice.setText(ResourceIds4.StringRes.conf_txt_redail);
                leftActionIcon.setImageResource(ResourceIds4.DrawableRes.conf_action_redial_normal);
                setViewAlpha(muteActionLayout, 1.0f);
            } else if (selectedItem.getState() == STATE_CALLING){
                leftActionNotice.setText(ResourceIds4.StringRes.conf_txt_redail);
                leftActionIcon.setImageResource(ResourceIds4.DrawableRes.conf_action_redial_normal);
                setViewAlpha(muteActionLayout, 0.4f);
            }
            animationAvatar.setStatus(selectedItem.getState());
            animationAvatar.invalidate();
            animationLayout.setVisibility(View.VISIBLE);
            animatePanel(200L, true);
        }
    }

    /**
     * Falls back to a zero-length AlphaAnimation before API 11.
     */
    private void setViewAlpha(View view, float alpha){
        // API levels below 11 have no View.setAlpha, so a zero-length AlphaAnimation that keeps
        // its end value is used instead.
        if(Build.VERSION.SDK_INT < 11){
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0L);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        } else {
            view.setAlpha(alpha);
        }
    }

    private void ensureConferenceStarted() {
        if (!conferenceStarted) {
            // The second check inside the class-level lock makes sure only one caller starts the
            // clock, even when onNewIntent and onResume both get here.
            synchronized (TeleConfRunningActivity.class) {
                if (!conferenceStarted) {
                    conferenceStarted = true;
                    if (startTime <= 0L) {
                        startTime = beginTimeOrNow();
                    }
                    startDurationTimer();
                }
            }
        }
    }

    private void startPeriodicRefresh() {
        if (refreshRunnable == null) {
            // The loop is built once and posts itself again every 15 s while the conference is
            // ongoing. It stops by itself when the conference ends, or when stopPeriodicRefresh
            // removes it.
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    if (memberOperator != null) {
                        memberOperator.refreshMembersStatus();
                    }
                    if (ConferenceManager.getInstance().isConfOnGoing()) {
                        handler.postDelayed(this,
                                REFRESH_INTERVAL_MS);
                    }
                }
            };
        }
        if (ConferenceManager.getInstance().isConfOnGoing()) {
            // Any pending copy is removed before posting, so repeated resumes never start parallel
            // loops.
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
        }
    }

    private void stopPeriodicRefresh() {
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
            refreshRunnable = null;
        }
    }

    private void updateDuration() {
        long now = System.currentTimeMillis();
        // For example, when 65,400 ms have passed, the clock shows 65 seconds and the duration is
        // logged because 65 ≥ 60.
        durationMs = now - startTime;
        // The clock went backwards: restart counting from now
        if(durationMs < 0L) {
            startTime = now;
            durationMs = 0L;
            ConferenceManager.getInstance().setBeginTime(now);
        }

        // Each tick also refreshes the network banner and the join and mute buttons, so those
        // update at most one second late.
        refreshNetworkState();
        refreshCallState();
        int seconds = (int) durationMs / 1000;
        if(durationLayout != null) {
            durationLayout.setVisibility(View.VISIBLE);
            durationText.setText(DateTextFormatter.getDurationClock(seconds));
        }

        if (seconds >= DURATION_WARN_SECONDS) {
            Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"Duration: ", String.valueOf(seconds)}));
        }
    }

    private void refreshNetworkState() {
        // The check is posted to the main thread, so broadcasts can call this directly. It does
        // nothing when no conference is ongoing.
        MainThreadHandler3.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if(!ConferenceManager.getInstance().isConfOnGoing()) {
                    return;
                }
                if (!ActivityUtils.isNetworkConnected(TeleConfRunningActivity.this)) {
                    // Offline: the banner is shown, mute-all and join are disabled and greyed,
                    // tile actions are blocked, and any member loading view is hidden. Going back
                    // online reverses all of this.
                    netExceptionLayout.setVisibility(View.VISIBLE);
                    muteAllButton.setClickable(false);
                    joinButton.setVisibility(View.GONE);
                    joinButton.setClickable(false);
                    joinButton.setTextColor(getResources().getColor(ResourceIds4.ColorRes.conf_white_6_0));
                    joinButton.setBackgroundResource(ResourceIds4.DrawableRes
                        .conf_panel_unable_bg_shape);
                    actionsEnabled = false;
                    if (memberLoadingLayout.getVisibility() == View.VISIBLE) {
                        memberLoadingLayout.setVisibility(View.GONE);
                    }
                } else {
                    netExceptionLayout.setVisibility(View.GONE);
                    muteAllButton.setClickable(true);
                    joinButton.setVisibility(View.VISIBLE);
                    joinButton.setClickable(true);
                    joinButton.setTextColor(getResources().getColorStateList
                        (ResourceIds4.ColorRes.color_white_black_blue_selector));
                    joinButton.setBackgroundResource(ResourceIds4.DrawableRes.conf_panel_mute_bg);
                    actionsEnabled = true;
                }
            }
        });
    }

    private void startDurationTimer() {
        if (durationTimer == null) {
            durationTimer = new Timer();
            // The Timer thread fires right away and then every 1000 ms. It posts updateDuration to
            // the main thread, because that method touches views.
            durationTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    MainThreadHandler3.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            updateDuration();
                        }
                    });
                }
            }, 0L, 1000L);
        }
    }

    private void stopDurationTimer() {
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
    }

    /**
     * Returns 2 when there is no profile or when any organisation has authLevel 1. It returns 1
     * for an organisation user without such an organisation, and 0 for a user who is not in an
     * organisation or has no employee entries.
     */
    private int getOrgAuthLevel() {
        UserProfileExtensionObject profile = ContactUtils.getCurrentUserProfileExtension();
        if (profile != null) {
            if (profile.isOrgUser && profile.orgEmployees != null && profile.orgEmployees.size() > 0) {
                for (OrgEmployeeExtensionObject employee : profile.orgEmployees) {
                    if (employee == null || employee.orgDetail == null || employee.orgDetail.authLevel != 1) {
                        continue;
                    }
                    return 2;
                }
                return 1;
            }
            return 0;
        }
        return 2;
    }

    private void showBroadcastInfo(Map<String, Object> bundle) {
        // Adds each string under "k_broadcast_info_list" as a record timed now. It does nothing
        // when the value is missing or not a list, or when the screen is no longer alive.
        if(bundle != null && bundle.get("k_broadcast_info_list")
            instanceof List && recordAdapter != null
            && ActivityUtils.isActivityAlive(TeleConfRunningActivity.this)) {
            List infos = (List) bundle.get("k_broadcast_info_list");
            if(!CollectionUtils2.isEmpty((Collection) infos)) {
                for (String info : (List<String>) infos) {
                    recordAdapter.addTimedRecord(info, System.currentTimeMillis());
                }
            }
        }
    }

    private boolean isSpecialError(String errorCode){
        return false;
    }

    /** The conference's begin time, or now when the conference manager has none yet. */
    private static long beginTimeOrNow() {
        long beginTime = ConferenceManager.getInstance().getBeginTime();
        return beginTime > 0L ? beginTime : System.currentTimeMillis();
    }

    private static boolean containsUid(String uids, String uid) {
        for (String item : uids.split(",")) {
            if (item.trim().equals(uid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getPageName() {
        return "Meetings_TeleRoom";
    }

    @Override
    public String getPageSpmCnt() {
        return "a21hs.b4213531";
    }

    class HideOnEndListener implements Animator.AnimatorListener {

        /**
         * When false, the end of the animation hides both the avatar layer and the whole action
         * layer, which finishes closing the panel.
         */
        private boolean keepShown;

        public HideOnEndListener(boolean keepShown) {
            this.keepShown = keepShown;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!keepShown) {
                animationAvatarLayout.setVisibility(View.GONE);
                animationLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }
    }

    class ExpandAnimationListener implements Animator.AnimatorListener {
        /**
         * true for opening: the avatar shows when the animation starts, and the panel grows in
         * when it ends. false for closing: the panel hides, and the avatar shrinks before being
         * hidden.
         */
        private boolean showOnStart;

        public ExpandAnimationListener(boolean showOnStart) {
            this.showOnStart = showOnStart;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (showOnStart) {
                animationAvatarLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (showOnStart) {
                actionPanel.setVisibility(View.VISIBLE);
                animateScale(actionPanel, true, 300L, 0.5f, 1.0f);
            } else {
                actionPanel.setVisibility(View.GONE);
                animateScale(animationAvatarLayout, false, 200L, 1.0f, 0.75f);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Receives operation results from the controller and the push handler. operType 1 is creation,
     * 2 is member actions (codes 21 add/recall, 23 kick, 24 and 25 mute-all), and 3 with code 31
     * is entering. These codes are read straight from the branches below.
     */
    public class ConfOperResultListener {
        public void onOperSucceeded(int operType, int code, Map<String, Object> result) {
            Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"IConfOperResult, onSuccess, ", String.valueOf(operType),
                    ", ", String.valueOf(code)}));
            if (operType == 1) {
                if(createResultListener != null) {
                    try {
                        // Passes the created conference id back to the binder listener from the
                        // intent. A RemoteException is ignored.
                        createResultListener.onDataReceived(new IpcResult<>(
                            result.get("conf_create_conf_id"), String.class));
                    } catch (RemoteException e) {
                    }
                }

                // Reduce volume
                audioStreamId = TeleConfHelper.setMusicVolumeRatio(null, 0.3f);

                try {
                    MediaPlayer mediaPlayer = MediaPlayer.create(TeleConfRunningActivity.this, ResourceIds4.RawRes.yoyo);
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mediaPlayer.start();
                } catch (Exception ex) {
                    Logger6.logException(TAG, ex);
                }

                showBroadcastInfo(result);
            } else if (operType == 2) {
                // Success of a member action drops its pending alarm, so it is never reported.
                if (code == 24 || code == 25) {
                    if(muteAllAlarm != null) {
                        muteAllAlarm = null;
                    }
                } else if (code == 23 && kickAlarm != null) {
                    kickAlarm = null;
                }
            } else if (operType == 3 && code == 31) {
                // A late entry result for a closing screen is ignored.
                if(isExiting || destroyed) {
                    Logger3.log("tele_conf", TAG, "Conference is exiting or died");
                    return;
                }
                // Entry succeeded: the clock starts from the manager's begin time, the status
                // becomes running, and the creating overlay shows only while the current user's
                // own tile is still calling.
                startTime = beginTimeOrNow();
                ConferenceManager.getInstance().setStatus(ConferenceConstants.STATUS_RUNNING);
                startDurationTimer();
                memberLoadingLayout.setVisibility(View.GONE);
                long loginId = AppContextHolder.getInstance().getSession().getCurrentUid();
                if (memberAdapter.getStatusById(Long.valueOf(loginId)) == STATE_CALLING) {
                    showCreatingProgress();
                } else {
                    hideCreatingProgress();
                }
            }
        }

        public void onOperFailed(int operType, int code, String errorCode, String reason) {
            Logger3.log("tele_conf", TAG, "IConfOperResult, onFailed, " +
                    operType);

            int numErr;
            // An empty or non-numeric error code becomes 0. For example, "abc" is logged as an
            // exception and then handled as 0.
            try {
                if (!TextUtils.isEmpty(errorCode)) {
                    numErr = Integer.parseInt(errorCode);
                } else {
                    numErr = 0;
                }
            } catch (NumberFormatException nfe) {
                Logger6.logException(TAG, nfe);
                numErr = 0;
            }

            // A failed create cancels the timeout, tells the binder listener, and hides the
            // overlay. It then chooses a reaction by numeric code: 400053 shows the permission
            // dialog, 400090 (with a reason) the employee balance dialog, 400091 (with a reason)
            // the admin or employee dialog depending on whether a corp id is known, and 400080 the
            // privilege dialog. Any other reason, unless the code is 408, shows the error dialog.
            if (operType == 1) {
                if(handler != null) {
                    handler.removeCallbacks(createTimeoutRunnable);
                }

                if(createResultListener != null) {
                    try {
                        createResultListener.onException(errorCode, reason);
                    } catch (RemoteException e) {
                    }
                }

                hideCreatingProgress();

                if(isSpecialError(errorCode)){
                    showTimeOverDialog();
                } else if(numErr == 400053){ // Permission denied
                    ConferenceDialogs.showCreateTeamDialog(TeleConfRunningActivity.this, true, reason);
                } else if(numErr == 400090 && !TextUtils.isEmpty(reason)){ // Balance out
                    boolean isVideoConf = ConferenceFeatureFlags
                            .isVideoConfCloseCameraAllFunction();
                    showBalanceOutEmpDialog(reason, isVideoConf);
                } else if(numErr == 400091 && !TextUtils.isEmpty(reason)){
                    boolean isVideoConf = ConferenceFeatureFlags
                            .isVideoConfCloseCameraAllFunction();
                    String corpId = getCorpId();
                    if(TextUtils.isEmpty(corpId)){
                        showBalanceOutEmpDialog(reason, isVideoConf);
                    } else {
                        showBalanceOutAdminDialog(reason, corpId, isVideoConf);
                    }
                } else if(numErr == 400080){
                    boolean isVideoConf = ConferenceFeatureFlags
                            .isVideoConfCloseCameraAllFunction();
                    showNoPrivilegeDialog(reason, isVideoConf);
                } else if(!TextUtils.isEmpty(reason) && numErr != 408){
                    showErrorDialog(reason);
                    Logger3.log("tele_conf", TAG,
                        StringUtils2.concat(new String[]{"vip alarm TYPE_CONF_CALL_FAIL:, ", reason}));
                } else {
                    hideCreatingProgress();
                    stopPeriodicRefresh();
                    stopDurationTimer();
                    durationLayout.setVisibility(View.GONE);
                    showJoinButton();
                    recordAdapter.addTimedRecord(getString(ResourceIds4.StringRes
                            .conf_txt_create_failed_tip), System.currentTimeMillis());
                }
            } else if (operType == 2) {
                // Member-action failures report the matching pending alarm with the reason, unless
                // the reason is empty or the code is 408. Code 21 may report both the add and the
                // recall alarm.
                if (!TextUtils.isEmpty(reason) && numErr != 408) {
                    if (code == 21) {
                        if (memberAddAlarm != null) {
                            memberAddAlarm.actReason = reason;
                            TeleConfAlarmHelper.getInstance().reportAction(memberAddAlarm);
                            memberAddAlarm = null;
                            if (handler != null) {
                                handler.removeCallbacks(addTimeoutRunnable);
                            }
                        }
                        if (recallAlarm != null) {
                            recallAlarm.actReason = reason;
                            TeleConfAlarmHelper.getInstance().reportAction(recallAlarm);
                            recallAlarm = null;
                            if (handler != null) {
                                handler.removeCallbacks(recallTimeoutRunnable);
                            }
                        }
                    } else if (code == 24 || code == 25) {
                        if(muteAllAlarm != null) {
                            muteAllAlarm.actReason = reason;
                            TeleConfAlarmHelper.getInstance().reportAction(muteAllAlarm);
                            muteAllAlarm = null;
                        }
                    } else if (code == 23 && kickAlarm != null) {
                        kickAlarm.actReason = reason;
                        TeleConfAlarmHelper.getInstance().reportAction(kickAlarm);
                        kickAlarm = null;
                    }
                }
            } else if (operType == 3 && code == 31) {
                memberLoadingLayout.setVisibility(View.GONE);
            }
        }

        public synchronized void onFinishActivity(boolean needSuddenly) {
            // When the panel was closed and panel keeping is enabled, finish requests are ignored.
            // Otherwise needSuddenly chooses between the immediate and the slow exit.
            if(panelClosed && TeleConfManager.getInstance().isAlarmEnabled()) {
                return;
            }
            Logger3.log("tele_conf", TAG, "onFinishActivity, " +
                    "needSuddenly " + needSuddenly);
            if(needSuddenly) {
                exitActivity();
            } else {
                exitActivitySlowly();
            }
        }

        public void onMemberStateChanged(long uid) {
            // Negative uids are ignored. A change for the current user means their leg is up: the
            // overlay hides, the mute buttons appear, and for the host the create timeout is
            // cancelled.
            if(uid < 0L){
               return;
            }

            if (uid == ContactUtils.getCurrentUid2()) {
                hideCreatingProgress();
                showMuteButtons();

                if(ConferenceManager2.isCurrentUserHost() && handler != null) {
                    handler.removeCallbacks(createTimeoutRunnable);
                }
            }

            if(recallAlarm != null) {
                String param = String.valueOf(uid);
                // The recall alarm is matched against the uids listed in its uid text. A match means the
                // redial reached the member, so the alarm is dropped along with its timeout.
                if(!TextUtils.isEmpty(recallAlarm.actUid) && containsUid(recallAlarm.actUid, param)) {
                    recallAlarm = null;
                    if (handler != null) {
                        handler.removeCallbacks(recallTimeoutRunnable);
                    }
                }
            }
        }

        public void onMemberAdded(long uid, String avatar) {
            // A joined uid found in the pending add or recall alarm clears that alarm and its
            // 60-second timeout, so a success is never reported as a failure.
            if(memberAddAlarm != null) {
                String param = String.valueOf(uid);
                if(!TextUtils.isEmpty(memberAddAlarm.actUid) && containsUid(memberAddAlarm.actUid, param)) {
                    memberAddAlarm = null;
                    if (handler != null) {
                        handler.removeCallbacks(addTimeoutRunnable);
                    }
                }
            }
            if(recallAlarm != null) {
                String param = String.valueOf(uid);
                if(!TextUtils.isEmpty(recallAlarm.actUid) && containsUid(recallAlarm.actUid, param)) {
                    recallAlarm = null;
                    if (handler != null) {
                        handler.removeCallbacks(recallTimeoutRunnable);
                    }
                }
            }
        }

        public void hideAnimationLayout() {
            animationLayout.setVisibility(View.GONE);
        }

        public void hideNetExceptionLayout(){
            netExceptionLayout.setVisibility(View.GONE);
        }

        public void onConfError(ConfErrorPushModle conf) {
            if(conf == null) {
                return;
            }
            // Errors for any other conference id are ignored. Level 1 shows a toast. Level 2 shows
            // a dialog whose button ends the conference for the host, or leaves it for anyone
            // else. Other levels do nothing.
            if (conf.conferenceId.longValue() != ConferenceManager.getInstance().getConfId()) {
                return;
            }

            int level = (int) LongParser.toLong(conf.level);
            if (level == 1) {
                ActivityUtils.showToast(conf.cause);
            } else if (level == 2) {
                DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog
                    .Builder(TeleConfRunningActivity.this);
                builder.setTitle(ResourceIds4.StringRes.conf_error_call_exception);
                builder.setMessage(conf.cause);
                builder.setPositiveButton(ResourceIds4.StringRes.sure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (ConferenceManager2.isCurrentUserHost()) {
                                dialog.dismiss();
                                memberOperator.terminateConference(true, true);
                            } else {
                                dialog.dismiss();
                                memberOperator.leaveConference(true, true);
                            }
                        }
                    }).show();
            }
        }

        /**
         * A member's leg ended with the push's cause (no answer, refused...). A pending add or
         * redial of that member has then failed: it is reported with the cause, as a failed
         * operation is, instead of waiting for its timeout.
         */
        public void onMemberHangup(Long uid, String cause) {
            if (uid == null) {
                return;
            }
            String param = String.valueOf(uid);
            if (memberAddAlarm != null && !TextUtils.isEmpty(memberAddAlarm.actUid)
                    && containsUid(memberAddAlarm.actUid, param)) {
                memberAddAlarm.actReason = cause;
                TeleConfAlarmHelper.getInstance().reportAction(memberAddAlarm);
                memberAddAlarm = null;
                if (handler != null) {
                    handler.removeCallbacks(addTimeoutRunnable);
                }
            }
            if (recallAlarm != null && !TextUtils.isEmpty(recallAlarm.actUid)
                    && containsUid(recallAlarm.actUid, param)) {
                recallAlarm.actReason = cause;
                TeleConfAlarmHelper.getInstance().reportAction(recallAlarm);
                recallAlarm = null;
                if (handler != null) {
                    handler.removeCallbacks(recallTimeoutRunnable);
                }
            }
        }

        /** A conference push arrived, so the link to the server works: the network warning goes. */
        public void onPushReceived() {
            hideNetExceptionLayout();
        }

        public void onRefreshStarted(){

        }

        public void onRefreshFinished(){

        }
    }
}
