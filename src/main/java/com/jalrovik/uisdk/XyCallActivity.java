/*
 * Runs the in-call screen of a video meeting. It reads the call setup from the launching Intent,
 * builds the views and view models, and then reacts to NemoSDK events that arrive through the
 * CallContract.View, PhoneCallManager and VideoFragment callbacks. User actions come in through
 * onClick and onEvent, and mostly write flags into MenuBarViewModel, MeetingViewModel and
 * ConfMgmtViewModel. Observers registered in initViewModels turn those flags into SDK calls and
 * button states, so the view models are the state that the event handlers share. Delayed work such
 * as rotation, float-window show and hide, menu auto-hide and statistics refresh runs on
 * CallHandler. onCreate must run bindViews, setClickListeners and initViewModels before
 * presenter.start(), and onDestroy undoes those registrations.
 */
package com.jalrovik.uisdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.log.L;
import android.media.projection.MediaProjection;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.ainemo.module.call.data.FECCCommand;
import com.ainemo.module.call.data.NewStatisticsInfo;
import com.ainemo.module.call.data.RemoteUri;
import com.ainemo.sdk.model.AICaptionInfo;
import com.ainemo.sdk.model.AIParam;
import com.ainemo.sdk.model.BulkRoster;
import com.ainemo.sdk.model.BulkRosterWrapper;
import com.ainemo.sdk.model.ConfMgmtState;
import com.ainemo.sdk.model.ConfRecordState;
import com.ainemo.sdk.model.EndMeetingResponse;
import com.ainemo.sdk.model.InOutMeetingInfo;
import com.ainemo.sdk.model.PublishStartResponse;
import com.ainemo.sdk.model.PublishStopResponse;
import com.ainemo.sdk.model.VoteStartResponse;
import com.ainemo.sdk.model.VoteStopResponse;
import com.ainemo.sdk.module.rest.model.SignResultResponse;
import com.ainemo.sdk.otf.MediaEventCallback;
import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.NemoSDKErrorCode;
import com.ainemo.sdk.otf.NemoSDKListener;
import com.ainemo.sdk.otf.RecordCallback;
import com.ainemo.sdk.otf.RecordingState;
import com.ainemo.sdk.otf.Roster;
import com.ainemo.sdk.otf.RosterWrapper;
import com.ainemo.sdk.otf.Speaker;
import com.ainemo.sdk.otf.VideoInfo;
import com.ainemo.sdk.otf.VideoStreamInfo;
import com.ainemo.sdk.otf.WhiteboardChangeListener;
import com.ainemo.shared.UserActionListener;
import com.ainemo.util.JsonUtil;
import com.jalrovik.uisdk.annotation.MarkToolbar;
import com.jalrovik.uisdk.annotation.PaletteView;
import com.jalrovik.uisdk.annotation.ShareContentView;
import com.jalrovik.uisdk.bean.ErrorCode;
import com.jalrovik.uisdk.danmaku.DanmakuView;
import com.jalrovik.uisdk.dialog.CloseMeetingDialog;
import com.jalrovik.uisdk.dialog.CustomAlertDialog;
import com.jalrovik.uisdk.dialog.DoubleButtonDialog;
import com.jalrovik.uisdk.dialog.RecordLeaveDialog;
import com.jalrovik.uisdk.dialog.SingleButtonDialog;
import com.jalrovik.uisdk.dialog.SubtitleSetDialog;
import com.jalrovik.uisdk.effect.EffectViewModel;
import com.jalrovik.uisdk.effect.SpecialEffectsFragment;
import com.jalrovik.uisdk.face.FaceAiSettingDialog;
import com.jalrovik.uisdk.face.FaceView;
import com.jalrovik.uisdk.face.FaceViewModel;
import com.jalrovik.uisdk.menu.CallMoreDialog;
import com.jalrovik.uisdk.menu.CallShareDialog;
import com.jalrovik.uisdk.reminder.RemiderDanmuView;
import com.jalrovik.uisdk.share.ShareState;
import com.jalrovik.uisdk.share.imageselector.ImageParams;
import com.jalrovik.uisdk.share.imageselector.MultipleImageChooserForShareImgActivity;
import com.jalrovik.uisdk.share.picture.CirclePageIndicator;
import com.jalrovik.uisdk.share.screen.RecordService;
import com.jalrovik.uisdk.utils.LayoutMode;
import com.jalrovik.uisdk.view.ConfAnswerView;
import com.jalrovik.uisdk.view.FeccBar;
import com.jalrovik.uisdk.view.FeedBackFragment;
import com.jalrovik.uisdk.view.SubtitleLayout;
import com.jalrovik.uisdk.view.VideoCell;
import com.jalrovik.uisdk.view.VideoPagerAdapter;
import com.jalrovik.uisdk.view.ViewPagerNoSlide;
import com.jalrovik.uisdk.view.dialog.SpeakerDeviceDialog;
import com.jalrovik.uisdk.view.floatmic.FloatMicView;
import com.jalrovik.uisdk.view.picture.PictureCellView;
import com.jalrovik.uisdk.viewmodel.ConfMgmtViewModel;
import com.jalrovik.uisdk.viewmodel.ConfVoteViewModel;
import com.jalrovik.uisdk.viewmodel.MeetingViewModel;
import com.jalrovik.uisdk.viewmodel.MenuBarViewModel;
import com.jalrovik.uisdk.vote.VoteEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import taurus.AnnotationCallback;
import taurus.TextStyle2;
import taurus.EffectUtils;
import taurus.EventCodes;
import taurus.DanmuInfo;
import taurus.ScreenShareController;
import taurus.ScreenShareFloatManager;
import taurus.SystemPermissionUtil;
import taurus.ThreadManager;
import taurus.TimeFormatUtils;
import taurus.DateFormatHelper;
import taurus.ClickHandler;
import taurus.DtmfKeypad;
import taurus.StatisticsPanel;
import taurus.FloatWindowController;
import taurus.FloatPermissionChecker;
import taurus.VoteDialogHelper;
import taurus.RomUtil;
import taurus.DensityUtil3;
import taurus.StringUtil;
import taurus.PermissionUtil;
import taurus.FloatWindowManager3;
import taurus.AndroidSchedulers;

/**
 * Acts as listener for several sources at once: its own view clicks, VideoFragment cell and page
 * callbacks, PhoneCallManager call-state changes and the CallContract presenter. The two menu
 * dialogs and the float mic view are also given this instance as their event or action listener,
 * which is why onDestroy detaches them.
 */
public class XyCallActivity extends AppCompatActivity implements View.OnClickListener, VideoFragment.Callback,
        PhoneCallManager.Listener,
        CallContract.View, EventCodes {

    private static final String TAG = "XyCallActivity";
    public static final String LOCAL_NAMEPLATE = "localNameplate";
    public static final String REMOTE_FACE = "remoteFace";
    /**
     * Interval in milliseconds between statistics refreshes; updateStatistics reposts
     * statisticsRunnable with it for as long as the panel stays open.
     */
    private static final int TIMER_DELAY_MS = 2000;
    /**
     * Delay in milliseconds before the menu bar hides itself. updateControlsVisibility restarts
     * this countdown every time the bar is shown, so taps keep the bar up.
     */
    private static final int HIDE_DELAY_MS = 5000;
    private ImageButton switchCameraButton;
    private ImageButton minimizeButton;

    /**
     * Source-only int constants compared in showVideoStatus; a status outside 0 to 5 matches none
     * of them and shows no toast.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoStatus {
        int VIDEO_STATUS_NORMAL = 0;
        int VIDEO_STATUS_LOW_AS_LOCAL_BW = 1;
        int VIDEO_STATUS_LOW_AS_LOCAL_HARDWARE = 2;
        int VIDEO_STATUS_LOW_AS_REMOTE = 3;
        int VIDEO_STATUS_NETWORK_ERROR = 4;
        int VIDEO_STATUS_LOCAL_WIFI_ISSUE = 5;
    }

    /**
     * Values of handState, used while the host has disabled self-unmute. The mute button cycles
     * HAND_UP to HAND_DOWN and back. END_SPEACH also returns to HAND_UP after the speech is ended.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MuteStatus {
        String HAND_UP = "HAND_UP";
        String HAND_DOWN = "HAND_DOWN";
        String END_SPEACH = "END_SPEACH";
    }

    private ImageButton switchSpeakerButton;
    private SpeakerDeviceDialog speakerDeviceDialog;
    private CloseMeetingDialog closeMeetingDialog;
    private LinearLayout voiceModeLayout;
    private TextView exitVoiceModeText;
    private View shareScreenView;

    private View inviteView;
    private TextView inviteNumberText;
    /**
     * Counts speaker-device updates so that the first update is silent and only later changes show
     * a toast.
     */
    private int speakerChangeCount = 0;

    private View callDetailView;
    private TextView callNameText;
    private TextView callTipsText;
    private ImageButton callAcceptButton;

    private ImageView recordingIcon;
    private FeccBar feccBar;
    private View dtmfView;
    private DtmfKeypad dtmfKeypad;
    private ConstraintLayout rootLayout;
    private WebView meetingHostWebView;
    private ConstraintLayout hostMeetingToolbar;
    private TextView hostMeetingBackText;

    private LinearLayout hostMeetingLayout;
    private TextView phoneCallTipText;
    private CallContract.Presenter presenter;
    private View controlGroup;

    private ImageView networkStateIcon;
    private TextView networkTimerText;
    private TextView callNumberText;

    private TextView dropCallText;
    private ImageButton moreButton;
    private ImageButton shareButton;
    private ImageButton hostMeetingButton;
    private ImageButton muteMicButton;
    private TextView muteMicLabel;

    private ImageButton closeVideoButton;
    private TextView videoMuteText;

    private LinearLayout recordingLayout;
    private TextView recordingTimerText;

    private LinearLayout lockPeopleLayout;

    private LinearLayout switchLayout;

    /**
     * Null while the participant may unmute freely. The mic observer, onConfMgmtChanged and
     * onHandUpRequested set it, and the mute button branch of onClick switches on it.
     */
    private String handState = null;

    private boolean isFrontCamera = false;

    /**
     * Index of the incoming call or of the latest invite, passed back to answerCall. It stays -1
     * until one of them arrives, and each new invite overwrites it.
     */
    private int callIndex = -1;
    /**
     * Follows the pager: page 0 means speaker mode and any other page means gallery mode. It is
     * read when the more dialog opens.
     */
    private LayoutMode layoutMode = LayoutMode.MODE_SPEAKER;

    private String inviteNumber;

    private VideoInfo currentVideoInfo;

    /**
     * Latest list from onVideoDataSourceChange. sendDtmf2, the float window and the speaker-layout
     * checks read it.
     */
    private List<VideoInfo> videoInfos;

    /**
     * Last list received while page 0 or 1 was showing and no layout change was flagged.
     * onPageSelected replays it into the newly selected fragment.
     */
    private List<VideoInfo> cachedVideoInfos;

    /**
     * Changed flag of the latest data-source update. While it is true, the cache is neither
     * refreshed nor replayed on page switches.
     */
    private boolean videoInfoChanged;

    /**
     * Created in onCreate after the restart check and disposed in onDestroy; startCallTimer passes
     * the call-timer chain to it.
     */
    private CompositeDisposable disposables;

    private ControlsManager echoManager;

    private PhoneCallManager phoneCallManager;

    private CallHandler callHandler;

    /**
     * Each flag records that the phone-call handler, not the user, muted that device, so
     * onPhoneCallStop restores only those. applyMicEnable and applyVideoEnable clear their flag on
     * any later change, so a user choice made during the call is not undone.
     */
    private boolean isInPhoneCall = false;
    private AtomicBoolean micMutedByPhoneCall = new AtomicBoolean(false);
    private AtomicBoolean speakerMutedByPhoneCall = new AtomicBoolean(false);
    private AtomicBoolean videoMutedByPhoneCall = new AtomicBoolean(false);

    private FloatWindowController floatWindowManager;
    private Intent backgroundServiceIntent;
    /**
     * Exists so that bindService in initViewModels can keep BackgroundCallService bound for the
     * activity's lifetime. Both callbacks do nothing, and onDestroy unbinds before stopping the
     * service.
     */
    private final ServiceConnection backgroundServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private OrientationEventListener orientationListener;
    /**
     * Gates OrientationListener. It is switched off while the waiting-room fragment is shown and
     * back on once the call connects.
     */
    private boolean isOrientationListening = false;
    private ScreenShareController screenShareManager;
    /**
     * Images chosen for image sharing. onNewIntent replaces the list, and onShareStateChanged
     * hands it to shareContentView when sharing enters the receiving state.
     */
    private ArrayList<ImageParams> shareImages = new ArrayList<>();
    private String meetingNumber;

    /**
     * Kind of share in progress, changed only through setShareStarted. It decides what the share
     * button does, where whiteboard messages go and whether the lock-people bar shows.
     */
    private ShareState shareState = ShareState.NONE;
    private ShareContentView shareContentView;
    private StatisticsPanel statisticsPanel;
    private ViewPagerNoSlide videoPager;
    private VideoPagerAdapter videoPagerAdapter;
    private CirclePageIndicator pageIndicator;
    /**
     * A host mute or unmute that arrived before the call connected; true means muted.
     * onCallConnected combines it with the Intent's mic extra.
     */
    private Observable<Boolean> pendingMuteState;
    private RosterWrapper rosterWrapper;
    private TextView speakersText;
    private SubtitleLayout subtitleLayout;
    /**
     * Set by createLocalVideoInfo. onSpeakersChanged uses it to name the local user when they are
     * speaking.
     */
    private VideoInfo localVideoInfo;

    private View echoCancellationView;

    private DanmakuView danmakuView;
    private RemiderDanmuView reminderDanmuView;

    private CallShareDialog callShareDialog;
    private CallMoreDialog callMoreDialog;

    private MenuBarViewModel menuBarViewModel;
    private MeetingViewModel meetingViewModel;
    private FaceViewModel faceViewModel;

    private EffectViewModel effectViewModel;
    private ConfMgmtViewModel confMgmtViewModel;
    private ConfVoteViewModel confVoteViewModel;

    private SpecialEffectsFragment specialEffectsFragment;
    private FeedBackFragment feedBackFragment;
    private CallSettingsFragment callSettingsFragment;

    private FloatMicView floatMicView;
    private LinearLayout signLayout;
    private Button signButton;
    private TextView hasSignText;
    private ImageView copyNumberIcon;
    private LinearLayout answerLayout;
    private TextView answerDescText;
    private Button answerButton;
    private ErrorCode errorCodes;
    private Button enableVoiceButton;
    private PictureCellView pictureCellView;
    private ConfAnswerView confAnswerView;
    /**
     * Set when onCreate finishes at once for a relaunch. The lifecycle methods then skip their
     * work, because views, handler and view models were never created.
     */
    private boolean isRestarting = false;
    /**
     * These three observers are registered with observeForever, so unlike the lifecycle-bound ones
     * they must be removed by hand in onDestroy.
     */
    private Observer<Boolean> micMuteObserver;
    private Observer<Boolean> videoMuteObserver;
    private Observer<Boolean> annotationObserver;
    private WaitingRoomFragment waitingRoomFragment;
    private DoubleButtonDialog clearAnnotationDialog;
    private FaceAiSettingDialog faceAiSettingDialog;

    /**
     * Shared ClickHandler for most buttons; it forwards every click to onClick through
     * dispatchClick.
     */
    public final ClickHandler clickListener = new ClickHandler() {
        @Override
        public void handleClick(View view) {
            dispatchClick(view);
        }
    };

    /**
     * Reposted by updateStatistics, so the panel keeps refreshing until cancelStatisticsRefresh
     * removes it.
     */
    private final Runnable statisticsRunnable = () -> updateStatistics();

    /**
     * State 1 marks a phone call in progress. State 2 acts only after that, muting the mic, the
     * video (only while the mic was on) and the speaker. Each flag is set after its apply call,
     * because applyMicEnable and applyVideoEnable reset the flag first. Example: with mic and
     * video on, all three flags end true; with the mic already muted, only the speaker flag is
     * set.
     */
    @Override
    public void onPhoneCallStart(int state) {
        L.i(TAG, "onPhoneCallStart state: " + state);
        if (state == 1) {
            isInPhoneCall = true;
        }

        if (!this.isInPhoneCall) {
            return;
        }

        if (state == 2) {
            meetingViewModel.setPhoneCallActive(true);
            if (!menuBarViewModel.isMicMuted()) {
                if (!menuBarViewModel.isVideoMuted() &&
                        !menuBarViewModel.isVideoMutedByCall()) {
                    this.applyVideoEnable(true);
                    videoMutedByPhoneCall.set(true);
                }
                this.applyMicEnable(true);
                micMutedByPhoneCall.set(true);
            }
            // The speaker is muted on every state 2, whatever the mic and video state.
            NemoSDK.getInstance().setSpeakerMute(true);
            speakerMutedByPhoneCall.set(true);
        }
    }

    /**
     * Undoes only what onPhoneCallStart muted. The unmute goes through applyMicEnable(false) and
     * applyVideoEnable(false), which ask for permission again. The flags are then reset
     * unconditionally, so the next phone call starts clean.
     */
    @Override
    public void onPhoneCallStop() {
        L.i(TAG, "onPhoneCallStop");
        if (micMutedByPhoneCall.get()) {
            this.applyMicEnable(false);
        }
        if (videoMutedByPhoneCall.get()) {
            this.applyVideoEnable(false);
        }
        if (speakerMutedByPhoneCall.get()) {
            NemoSDK.getInstance().setSpeakerMute(false);
        }

        micMutedByPhoneCall.set(false);
        speakerMutedByPhoneCall.set(false);
        videoMutedByPhoneCall.set(false);

        isInPhoneCall = false;
        meetingViewModel.setPhoneCallActive(false);
    }

    /**
     * A relaunch from recents, or a recreation with saved state, does not resume the call: it
     * toasts, finishes the call screen and returns before any view exists, leaving isRestarting
     * true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lets the call screen show over the lock screen, turn the display on and keep it on for
        // the whole call.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent intent = getIntent();
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            L.i(TAG, "restart from history task. goto finish");
            isRestarting = true;
            Toast.makeText(this, AppResources.string.xy_str_meeting_finished, Toast.LENGTH_SHORT).show();
            SystemPermissionUtil.finishCall(this);
            return;
        } else if (savedInstanceState != null) {
            L.i(TAG, "restart from saveInstance. goto finish");
            isRestarting = true;
            Toast.makeText(this, AppResources.string.xy_str_meeting_finished, Toast.LENGTH_SHORT).show();
            SystemPermissionUtil.finishCall(this);
            return;
        }
        setContentView(AppResources.layout.xy_activity_call);
        new CallInitializer(this);

        // Order matters. bindViews creates the views that setClickListeners and initViewModels
        // use, and initViewModels creates callHandler, the view models and their observers before
        // the presenter starts delivering events.
        disposables = new CompositeDisposable();
        bindViews();
        setClickListeners();
        initViewModels();
        // Reports the starting display rotation to the SDK using the same codes as
        // applyOrientation: ROTATION_90 sends 3, ROTATION_270 sends 2, and anything else sends 0.
        int orientation = getWindowManager().getDefaultDisplay().getRotation();
        if (Surface.ROTATION_90 == orientation) {
            NemoSDK.getInstance().setOrientation(3);
        } else if (Surface.ROTATION_270 == orientation) {
            NemoSDK.getInstance().setOrientation(2);
        } else {
            NemoSDK.getInstance().setOrientation(0);
        }
        presenter.start();
    }

    @Override
    public void setPresenter(CallContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isRestarting) {
            return;
        }
    }

    /**
     * Mirrors onStop. It cancels a pending float-window show and hides the window 200 ms later,
     * forces landscape after 500 ms when landscape is locked, and on tablets restores the
     * orientation saved in onPause, where -1 means none was saved.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isRestarting) {
            return;
        }

        if (screenShareManager != null) {
            screenShareManager.onActivityResume();
        }
        if (menuBarViewModel.isLandscapeLocked()) {
            callHandler.sendEmptyMessageDelayed(CallHandler.MSG_FORCE_LANDSCAPE, 500);
        }
        callHandler.removeMessages(CallHandler.MSG_SHOW_FLOAT_WINDOW);
        callHandler.sendEmptyMessageDelayed(CallHandler.MSG_HIDE_FLOAT_WINDOW, 200);
        int orientation = meetingViewModel.getSavedOrientation();
        if (orientation != -1 && RomUtil.isTablet()) {
            setRequestedOrientation(orientation);
        }
    }

    /**
     * Saves the requested orientation so onResume can restore it on tablets.
     */
    @Override
    public void onPause() {
        super.onPause();
        meetingViewModel.saveOrientation(getRequestedOrientation());
    }

    /**
     * When the screen leaves the foreground, it cancels a pending hide and schedules the float
     * window 200 ms later. On API 23 and later without overlay permission, it also schedules a
     * minimize hint toast at 400 ms. While a screen share runs, the share controller is told the
     * activity stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isRestarting) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (screenShareManager != null && screenShareManager.isSharing()) {
                screenShareManager.onActivityStop();
            }
        }
        callHandler.removeMessages(CallHandler.MSG_HIDE_FLOAT_WINDOW);
        callHandler.sendEmptyMessageDelayed(CallHandler.MSG_SHOW_FLOAT_WINDOW, 200);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !SystemPermissionUtil.canDrawOverlays(this)) {
            callHandler.sendEmptyMessageDelayed(CallHandler.MSG_MINIMIZE_HINT, 400);
        }
    }

    /**
     * Back closes one overlay per press, in this order: feedback, settings, effects panel, answer
     * view, then the host-meeting panel. Outside a restart it never reaches super, so Back never
     * leaves the call.
     */
    @Override
    public void onBackPressed() {
        if (isRestarting) {
            super.onBackPressed();
            return;
        }
        if (meetingViewModel.isFeedbackShown()) {
            meetingViewModel.setFeedbackShown(false);
            return;
        }

        if (meetingViewModel.isSettingsShown()) {
            meetingViewModel.setSettingsShown(false);
            return;
        }
        if (this.effectViewModel.isPanelShown()) {
            effectViewModel.setPanelShown(false);
            return;
        }
        if (this.confAnswerView.isShowing()) {
            confAnswerView.setPanelVisible(false, false);
            return;
        }
        hideHostMeetingPanel();
    }

    /**
     * Clearing the bundle drops framework-saved state. The bundle itself is still non-null, which
     * makes onCreate finish a recreated screen.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.clear();
    }

    /**
     * Left empty without calling super, so the framework's default restore of view hierarchy state
     * does not run.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Teardown runs only if onCreate completed. Forever observers are removed, managers and
     * listeners are unregistered, queued handler work is dropped, and the dialogs and float mic
     * lose their references to this activity. The background service is unbound and stopped. The
     * call is hung up only if the presenter's connected flag was set.
     */
    @Override
    public void onDestroy() {
        L.i(TAG, "destroy");

        if (isRestarting) {
            super.onDestroy();
            return;
        }
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        this.menuBarViewModel.videoMuteData().removeObserver(this.videoMuteObserver);
        this.menuBarViewModel.micMuteData().removeObserver(this.micMuteObserver);
        this.confMgmtViewModel.annotationPermissionData().removeObserver(this.annotationObserver);

        if (screenShareManager != null) {
            screenShareManager.release();
        }

        hideFloatWindow();

        orientationListener.disable();
        echoManager.unregister(this);
        phoneCallManager.unregister(this);
        phoneCallManager.setListener((PhoneCallManager.Listener) null);
        callHandler.removeCallbacksAndMessages(null);
        // Each page fragment has onDestroy called on it directly here.
        for (VideoFragment fragment : videoPagerAdapter.getFragments()) {
            fragment.onDestroy();
        }
        unbindService(backgroundServiceConnection);
        stopService(backgroundServiceIntent);
        callMoreDialog.setCallback((EventCodes) null);
        callMoreDialog = null;
        callShareDialog.setListener(null);
        callShareDialog = null;
        floatMicView.setActionListener(null);
        if (faceAiSettingDialog != null) {
            faceAiSettingDialog.setFaceDetectListener(null);
            faceAiSettingDialog = null;
        }

        if (presenter.getConnectedFlag().get()) {
            NemoSDK.getInstance().hangup();
        }

        super.onDestroy();
    }

    /**
     * Looks up every view once and caches it in fields. It also builds the long-lived helpers tied
     * to views: the statistics panel, the video pager with its adapter and indicator, the two menu
     * dialogs and the share content view.
     */
    private void bindViews() {
        rootLayout = (ConstraintLayout) findViewById(AppResources.id.root);
        subtitleLayout = (SubtitleLayout) findViewById(AppResources.id.subtitle_layout);
        speakersText = (TextView) findViewById(AppResources.id.tv_speakers);
        controlGroup = findViewById(AppResources.id.group_visibility);
        networkStateIcon = (ImageView) findViewById(AppResources.id.network_state);
        networkTimerText = (TextView) findViewById(AppResources.id.network_state_timer);
        callNumberText = (TextView) findViewById(AppResources.id.tv_call_number);
        copyNumberIcon = (ImageView) findViewById(AppResources.id.iv_number_copy);

        dropCallText = (TextView) findViewById(AppResources.id.drop_call);
        moreButton = (ImageButton) findViewById(AppResources.id.hold_meeting_more);
        shareButton = (ImageButton) findViewById(AppResources.id.btn_more_share);
        hostMeetingButton = (ImageButton) findViewById(AppResources.id.btn_more_host_meeting);
        muteMicButton = (ImageButton) findViewById(AppResources.id.mute_mic_btn);
        muteMicLabel = (TextView) findViewById(AppResources.id.mute_mic_btn_label);

        closeVideoButton = (ImageButton) findViewById(AppResources.id.close_video);
        videoMuteText = (TextView) findViewById(AppResources.id.video_mute_text);
        recordingIcon = (ImageView) findViewById(AppResources.id.video_recording_icon);
        recordingLayout = (LinearLayout) findViewById(AppResources.id.conversation_recording_layout);
        recordingTimerText = (TextView) findViewById(AppResources.id.video_recording_timer);
        lockPeopleLayout = (LinearLayout) findViewById(AppResources.id.layout_lock_people);
        switchLayout = (LinearLayout) findViewById(AppResources.id.switch_layout);
        switchCameraButton = (ImageButton) findViewById(AppResources.id.switch_camera);
        minimizeButton = (ImageButton) findViewById(AppResources.id.minimize_window);
        switchSpeakerButton = (ImageButton) findViewById(AppResources.id.switch_speaker);
        switchSpeakerButton.setOnClickListener(clickListener);
        voiceModeLayout = (LinearLayout) findViewById(AppResources.id.layout_voice_mode);
        exitVoiceModeText = (TextView) findViewById(AppResources.id.exit_voice_mode);
        shareScreenView = findViewById(AppResources.id.share_screen);
        pictureCellView = (PictureCellView) findViewById(AppResources.id.pvc_video);

        inviteView = findViewById(AppResources.id.view_call_invite);
        inviteView.findViewById(AppResources.id.bt_invite_accept).setOnClickListener(clickListener);
        inviteView.findViewById(AppResources.id.bt_invite_drop).setOnClickListener(clickListener);
        inviteNumberText = (TextView) inviteView.findViewById(AppResources.id.tv_invite_number);

        callDetailView = findViewById(AppResources.id.view_call_detail);
        callDetailView.findViewById(AppResources.id.bt_call_drop).setOnClickListener(clickListener);
        callAcceptButton = (ImageButton) callDetailView.findViewById(AppResources.id.bt_call_accept);
        callNameText = (TextView) callDetailView.findViewById(AppResources.id.tv_call_name);
        callTipsText = (TextView) callDetailView.findViewById(AppResources.id.tv_call_tips);

        feccBar = (FeccBar) findViewById(AppResources.id.fecc_bar);
        feccBar.setFeccListener(new FeccListener());

        confAnswerView = (ConfAnswerView) findViewById(AppResources.id.conf_answer_view);
        confAnswerView.setMeetingActivity(this);

        dtmfView = findViewById(AppResources.id.dtmf);

        hostMeetingLayout = (LinearLayout) findViewById(AppResources.id.ll_host_meeting);
        hostMeetingToolbar =
            (ConstraintLayout) findViewById(AppResources.id.csl_host_meeting_toolbar);
        hostMeetingBackText =
            (TextView) findViewById(AppResources.id.tv_host_meeting_back);
        meetingHostWebView = (WebView) findViewById(AppResources.id.webview);
        // This WebView shows the meeting-management page that showHostMeetingPanel loads. Three
        // named JavaScript interfaces are removed, password saving and file access are off, and
        // JavaScript and DOM storage are on.
        WebSettings settings = meetingHostWebView.getSettings();
        meetingHostWebView.removeJavascriptInterface("accessibility");
        meetingHostWebView.removeJavascriptInterface("searchBoxJavaBridge");
        meetingHostWebView.removeJavascriptInterface("accessibilityTraversal");
        settings.setSavePassword(false);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        View statisticsInfoView = findViewById(AppResources.id.view_statistics_info);
        // The panel's close callback cancels the periodic refresh that updateStatistics schedules.
        statisticsPanel = new StatisticsPanel(statisticsInfoView, () -> cancelStatisticsRefresh());

        pageIndicator = (CirclePageIndicator) findViewById(AppResources.id.pager_indicator_video);
        videoPager = (ViewPagerNoSlide) findViewById(AppResources.id.video_pager);
        videoPagerAdapter = new VideoPagerAdapter(getSupportFragmentManager());
        videoPagerAdapter.setCallback(this);
        videoPager.setAdapter(videoPagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so paging does not
        // recreate their fragments.
        videoPager.setOffscreenPageLimit(3);
        pageIndicator.setViewPager(videoPager);
        pageIndicator.setOnPageChangeListener(new MyVideoPagerListener());

        echoCancellationView = findViewById(AppResources.id.layout_echo_cancellation);
        enableVoiceButton = (Button) findViewById(AppResources.id.enable_voice);
        danmakuView = (DanmakuView) findViewById(AppResources.id.meeting_ctrl_danmaku);
        reminderDanmuView = (RemiderDanmuView) findViewById(AppResources.id.inOutReminder);
        reminderDanmuView.setVisible(true);

        // Both menu dialogs are created once and reused for every open; onDestroy detaches their
        // listeners and drops them.
        callShareDialog = new CallShareDialog();
        callShareDialog.setListener(this);
        callShareDialog.setCancelable(true);
        callShareDialog.setStyle(DialogFragment.STYLE_NORMAL, AppResources.style.XYCallMenuDialogStyle);

        callMoreDialog = new CallMoreDialog();
        callMoreDialog.setCallback((EventCodes) this);
        callMoreDialog.setCancelable(true);
        callMoreDialog.setStyle(DialogFragment.STYLE_NORMAL, AppResources.style.XYCallMenuDialogStyle);

        floatMicView = (FloatMicView) findViewById(AppResources.id.float_mic_view);
        floatMicView.setActivity(this);
        floatMicView.setActionListener(this);
        signLayout = (LinearLayout) findViewById(AppResources.id.conversation_sign_layout);
        signButton = (Button) findViewById(AppResources.id.bt_sign);
        hasSignText = (TextView) findViewById(AppResources.id.tv_has_sign);
        answerLayout = (LinearLayout) findViewById(AppResources.id.conversation_answer_layout);
        answerDescText = (TextView) findViewById(AppResources.id.tv_answer_desc);
        answerButton = (Button) findViewById(AppResources.id.bt_anwer);
        phoneCallTipText = (TextView) findViewById(AppResources.id.tv_phone_call_tip);

        initShareView();
    }

    /**
     * Connects ShareContentView's annotation callbacks. Opening annotation makes this activity the
     * markbar listener, starts drawing and hides the DTMF keypad; pausing annotation reverses
     * that. Both re-run updateScanScroll, because isAnnotating decides whether the pager may
     * scroll.
     */
    private void initShareView() {
        shareContentView = (ShareContentView) findViewById(AppResources.id.call_share_scv);
        shareContentView.setOnClickListener(this);
        shareContentView.setAnnotationCallback(new AnnotationCallback() {
            @Override
            public void onOpenAnnotation() {
                L.i(TAG, "onOpenAnnotation");
                shareContentView.setMarkbarListener(XyCallActivity.this);
                shareContentView.startDrawing();
                shareContentView.showToolbar();
                if (dtmfKeypad != null && dtmfKeypad.isShowing()) {
                    dtmfKeypad.hide();
                }
                if (dtmfView != null) {
                    dtmfView.setVisibility(View.GONE);
                }
                updateScanScroll();
            }

            @Override
            public void onPauseAnnotation() {
                L.i(TAG, "onPauseAnnotation");
                shareContentView.clearMarkbarListener();
                shareContentView.stopDrawing();
                shareContentView.hideToolbar();
                updateScanScroll();
            }

            @Override
            public void onStopAnnotation() {
                L.i(TAG, "onStopAnnotation");
                shareContentView.setVisibility(View.GONE);
            }

            @Override
            public void onShareContentClicked(boolean touchPalette) {
                L.i(TAG, "onShareContentClicked");

                // A tap on the palette belongs to drawing, so only taps elsewhere toggle the menu
                // bar.
                if (!touchPalette) {
                    toggleMenuBar();
                }
            }

            @Override
            public void onPaletteRequested() {
                showClearAnnotationDialog(shareContentView.getPaletteView());
            }
        });
        shareContentView.setFragmentManager(getSupportFragmentManager());
    }

    /**
     * Built on first use and reused afterwards. It is not cancelable, so only its buttons act:
     * confirm clears the palette, cancel dismisses.
     */
    public void showClearAnnotationDialog(final PaletteView palette) {
        if (clearAnnotationDialog == null) {
            clearAnnotationDialog = new DoubleButtonDialog.Builder().setTag("callActivity_show_clear")
                    .setTitle(getResources().getString(AppResources.string.xy_clear_annotation_title))
                    .setContent((CharSequence) getResources().getString(AppResources.string.xy_clear_annotation_content))
                    .setPrimaryText(getResources().getString(AppResources.string.xy_sure))
                    .setSecondText(getString(AppResources.string.xy_cancel))
                    .build();
            clearAnnotationDialog.setButtonListener(new DoubleButtonDialog.ButtonClickListener() {
                @Override
                public void onPrimaryClick(Button button) {
                    palette.clear();
                }

                @Override
                public void onSecondClick(Button button) {
                    clearAnnotationDialog.dismiss();
                }
            });
            clearAnnotationDialog.setCancelable(false);
        }
        clearAnnotationDialog.showIn(this);
    }

    /**
     * Most buttons go through clickListener. The enable-voice button uses this activity as
     * listener directly, and the network icon opens the statistics panel.
     */
    private void setClickListeners() {
        copyNumberIcon.setOnClickListener(clickListener);
        dropCallText.setOnClickListener(clickListener);
        callAcceptButton.setOnClickListener(clickListener);

        shareButton.setOnClickListener(clickListener);
        hostMeetingButton.setOnClickListener(clickListener);
        muteMicButton.setOnClickListener(clickListener);
        closeVideoButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        lockPeopleLayout.setOnClickListener(clickListener);
        switchCameraButton.setOnClickListener(clickListener);
        minimizeButton.setOnClickListener(clickListener);

        feccBar.initButtons();

        exitVoiceModeText.setOnClickListener(clickListener);
        hostMeetingBackText.setOnClickListener(clickListener);
        signButton.setOnClickListener(clickListener);
        answerButton.setOnClickListener(clickListener);
        enableVoiceButton.setOnClickListener(this);

        networkStateIcon.setOnClickListener(view -> onNetworkStateClicked(view));
    }

    private void onNetworkStateClicked(View view) {
        updateStatistics();
    }

    /**
     * Sets up nearly all call machinery: handler, DTMF keypad, managers, SDK listeners, view
     * models and their observers, the background service and effect modules. It ends by showing
     * the incoming or outgoing call screen from Intent extras. callHandler is created first
     * because observers and the orientation listener post to it.
     */
    private void initViewModels() {
        callHandler = new CallHandler(this);

        // Digits typed on the keypad go to sendDtmf2, which targets the first remote video.
        dtmfKeypad = new DtmfKeypad(dtmfView, s -> sendDtmf2(s));

        loadErrorCodesInBackground();
        // Camera id 1 is treated as the front camera, here and in the switch_camera branch of
        // onClick.
        isFrontCamera = NemoSDK.defaultCameraId() == 1;
        floatWindowManager = new FloatWindowController(this);
        echoManager = new ControlsManager();
        echoManager.register(this);
        phoneCallManager = new PhoneCallManager();
        phoneCallManager.register((Context) this);
        phoneCallManager.setListener((PhoneCallManager.Listener) this);
        NemoSDK.getInstance().registerWhiteboardChangeListener(whiteboardListener);

        orientationListener = new OrientationListener(this);
        orientationListener.enable();
        isOrientationListening = true;
        // Each view model is scoped to this activity with NewInstanceFactory, so any code asking
        // the provider with this activity as owner gets the same instance.
        confVoteViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(ConfVoteViewModel.class);
        menuBarViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(MenuBarViewModel.class);
        meetingViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(MeetingViewModel.class);
        effectViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(EffectViewModel.class);
        confMgmtViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(ConfMgmtViewModel.class);
        faceViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory())
                .get(FaceViewModel.class);
        menuBarViewModel.setVirtualBgSupported(NemoSDK.getInstance().isSupportVirtualBg());

        // The local preview info and the adapter's local remote id are both built from the user id
        // with the SOFT suffix, the same form onAiFaceDetected compares against.
        videoPagerAdapter.setLocalVideo(createLocalVideoInfo());
        videoPagerAdapter.setLocalRemoteId(RemoteUri.generateUri(
                String.valueOf(NemoSDK.getInstance().getUserId()), "SOFT"));
        effectViewModel.panelData().observe(this, b -> updateSpecialEffectsPanel(b));
        menuBarViewModel.audioOnlyData().observe(this, b -> updateVoiceModeVisibility(b));
        menuBarViewModel.hideMenuData().observe(this, b -> onPanelStateChanged(b));
        // Applies the video mute flag; null counts as unmuted. The camera is always released and
        // is requested again only when unmuting. The page fragments, the button and the muteVideo
        // Intent extra then follow, so later getIntent reads, such as the waiting room's, see the
        // current state.
        videoMuteObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean muteState) {
                applyVideoMuteState(muteState);
            }

            public void applyVideoMuteState(Boolean muteState) {
                boolean muteVideo = muteState != null && muteState;
                NemoSDK.getInstance().setVideoMute(muteVideo);

                NemoSDK.getInstance().releaseCamera();
                if (!muteVideo) {
                    NemoSDK.getInstance().requestCamera();
                }

                videoPagerAdapter.setVideoMuted(muteVideo);
                if (muteVideo) {
                    closeVideoButton.setImageResource(AppResources.drawable.xy_close_video);
                    videoMuteText.setText(getResources().getString(AppResources.string.xy_open_video));
                } else {
                    closeVideoButton.setImageResource(AppResources.drawable.xy_video);
                    videoMuteText.setText(getResources().getString(AppResources.string.xy_close_video));
                }
                getIntent().putExtra("muteVideo", muteVideo);
            }
        };
        menuBarViewModel.videoMuteData().observeForever(videoMuteObserver);
        // Applies the mic flag; null counts as unmuted. During an active phone call, a mute is
        // sent with the MuteByPhoneCall reason. When the host has disabled self-unmute, a muted
        // mic turns the button into hand-up and sets handState to HAND_UP; otherwise the plain
        // muted icon shows. The muteMic extra keeps the Intent in step.
        micMuteObserver =  new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean muteState) {
                applyMicMuteState(muteState);
            }

            public void applyMicMuteState(Boolean muteState) {
                boolean muteMic = muteState != null && muteState;
                if (meetingViewModel.isPhoneCallActive() && muteMic) {
                    NemoSDK.getInstance().enableMic(true, true, "MuteByPhoneCall");
                } else {
                    NemoSDK.getInstance().enableMic(muteMic, true);
                }

                videoPagerAdapter.setMicMuted(muteMic);
                if (muteMic) {
                    if (confMgmtViewModel.isMuteDisabled()) {
                        muteMicButton.setImageResource(AppResources.drawable.xy_ic_toolbar_hand_up);
                        muteMicLabel.setText(getString(AppResources.string.xy_button_text_handup));
                        handState = MuteStatus.HAND_UP;
                        floatMicView.setHandState(true, false, false);
                    } else {
                        muteMicButton.setImageResource(AppResources.drawable.xy_ic_toolbar_mic_muted);
                        muteMicLabel.setText(getString(AppResources.string.xy_str_cancle_mute));
                    }
                } else {
                    muteMicButton.setImageResource(AppResources.drawable.xy_audio_mute_toobar_style);
                    muteMicLabel.setText(getString(AppResources.string.xy_button_text_mute));
                }
                getIntent().putExtra("muteMic", muteMic);
            }
        };
        menuBarViewModel.micMuteData().observeForever(micMuteObserver);
        menuBarViewModel.speakerMuteData().observe(this, b -> updateSpeakerMute(b));

        meetingViewModel.phoneCallTipData().observe(this, b -> updatePhoneCallTip(b));
        menuBarViewModel.menuBarVisibleData().observe(this, b -> updateControlsVisibility(b));
        menuBarViewModel.shareDialogData().observe(this, b -> onVideoStateChanged(b));
        menuBarViewModel.moreDialogData().observe(this, b -> onMicStateChanged(b));
        confMgmtViewModel.getVoteStartLiveData().observe(this, vote -> updateAnswerPanel(vote));
        confVoteViewModel.voteEndData().observe(this, v -> onVoteStateChanged(v));
        confMgmtViewModel.getPublishStartLiveData().observe(this, publish -> updatePublishPanel(publish));
        confMgmtViewModel.signedData().observe(this, b -> updateSignButtons(b));
        confMgmtViewModel.recordAllowedData().observe(this, b -> onHostStateChanged(b));
        meetingViewModel.settingsData().observe(this, b -> updateSettingsFragment(b));
        meetingViewModel.feedbackData().observe(this, b -> updateFeedbackFragment(b));
        confVoteViewModel.getVoteEntityLiveData().observe(this, entity -> ignoreVoteEntity(entity));
        menuBarViewModel.speakerLayoutData().observe(this, b -> updateDanmakuVisibility(b));

        confMgmtViewModel.hostData().observe(this, b -> updateBottomBarMeetingLabel(b));
        confMgmtViewModel.ownerData().observe(this, b -> updateBottomBarHostLabel(b));
        confMgmtViewModel.coHostData().observe(this, b -> updateBottomBarLabels(b));
        // Recomputes annotation availability when permission changes. If annotation is enabled but
        // not currently being sent, it is switched off and its marks removed: in the share view
        // when that is visible, otherwise in the video pages.
        annotationObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean annotationState) {
                applyAnnotationPermission(annotationState);
            }

            public void applyAnnotationPermission(Boolean annotationState) {
                updateAnnotationState();
                boolean annotationSending = menuBarViewModel.isAnnotationSending();
                boolean annotationEnable = menuBarViewModel.isAnnotationEnabled();
                if (!annotationSending && annotationEnable) {
                    menuBarViewModel.setAnnotationEnabled(false);
                    if (shareContentView.getVisibility() == View.VISIBLE) {
                        shareContentView.clearAnnotations();
                        shareContentView.setMarkbarVisiable(View.GONE);
                    } else {
                        videoPagerAdapter.setAnnotationVisible(false);
                    }
                }
            }
        };
        confMgmtViewModel.annotationPermissionData().observeForever(annotationObserver);
        meetingViewModel.speakersData().observe(this, list -> ignoreSpeakers(list));
        menuBarViewModel.speakerDeviceData().observe(this, type -> onSpeakerDeviceChanged(type));
        // Raw mic frames are turned into a meter level by onMicAudioData.
        NemoSDK.getInstance().setMicAudioDataListener((data, bitPerSample, channel, sampleRate, pts, frameCount) -> onMicAudioData(data, bitPerSample, channel, sampleRate, pts, frameCount));
        // Any menu state change hides the echo-cancellation prompt and clears its flag if the
        // prompt was up.
        echoManager.setListener(new ControlsManager.Listener() {
            @Override
            public void onMenuStateChanged(int prevState, int newState) {
                if (menuBarViewModel.isEchoCancelPopupShown()) {
                    setEchoCancelState(false);
                    if (echoCancellationView.getVisibility() == View.VISIBLE) {
                        echoCancellationView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Only the camera-evicted error is handled, and only while video is on; the resulting mute
        // is applied on the UI thread through runOnUiThread.
        NemoSDK.getInstance().setMediaEventCallback(new MediaEventCallback() {
            @Override
            public void onCameraError(final String code) {
                if (NemoSDKErrorCode.MEDIA_CAMERA_ERROR_EVICTED.getCode().equals(code)) {
                    if (menuBarViewModel.isVideoMuted()) {
                        return;
                    }
                    runOnUiThread(() -> evictCamera());
                }
            }

            private void evictCamera() {
                // close video when camera evicted
                applyVideoEnable(true);
            }
        });
        // Started as a foreground service on Android O and later and as a plain service before
        // that, then bound with BIND_IMPORTANT.
        backgroundServiceIntent = new Intent(this, BackgroundCallService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(backgroundServiceIntent);
        } else {
            startService(backgroundServiceIntent);
        }
        bindService(backgroundServiceIntent, backgroundServiceConnection, Context.BIND_IMPORTANT);

        EffectUtils.restoreBeautyEffects();
        EffectUtils.restoreVirtualBg();
        EffectUtils.restoreFilterEffect();
        // Local flip is turned on, while the electronic badge and face detection types 0 and 2
        // start off. onFaceDetectChanged turns those same types on when the user enables them.
        NemoSDK.getInstance().setLocalVideoFlip(true);
        NemoSDK.getInstance().enableElectronicBadge(false);
        NemoSDK.getInstance().enabledFaceDetectType(0, false);
        NemoSDK.getInstance().enabledFaceDetectType(2, false);
        // The isIncomingCall extra selects the flow. An incoming call reads callIndex (default
        // -1), the caller name and the caller number, which also serves as the meeting number.
        // An outgoing call reads the meeting number
        // from the number extra, which copyMeetingNumber and startRecording also use.
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isIncomingCall", false)) {
            int callIndex = intent.getIntExtra("callIndex", -1);
            this.callIndex = callIndex;
            String callerName = intent.getStringExtra("callerName");
            String callerNumber = intent.getStringExtra("callerNumber");
            callNumberText.setText(callerNumber);
            meetingNumber = callerNumber;
            Log.i(TAG, "showIncomingCallDialog=" + callIndex);
            onIncomingCall(callIndex, callerNumber, callerName);
        } else {
            meetingNumber = intent.getStringExtra("number");
            showCallOutGoing(meetingNumber);
            L.i(TAG, "outgoing number: " + meetingNumber);
        }
    }

    /**
     * Sends the key to the remote id of the first video; with no videos yet, the key is dropped.
     */
    private void sendDtmf2(String key) {
        if (videoInfos != null && videoInfos.size() > 0) {
            NemoSDK.getInstance().sendDtmf(videoInfos.get(0).getRemoteID(), key);
        }
    }

    /**
     * The fragment is created on first show and kept. When local video is muted, the camera is
     * otherwise off, so opening the panel requests it (asking for permission when missing) and
     * closing releases it. With video on, the camera is left alone.
     */
    private void updateSpecialEffectsPanel(Boolean show) {
        boolean needShow = show != null && show;
        if (needShow && specialEffectsFragment == null) {
            specialEffectsFragment = new SpecialEffectsFragment();
            specialEffectsFragment.setCloseClickListener(view -> closeEffectsPanel(view));
        }
        boolean videoSource = menuBarViewModel.isVideoMuted();
        if (videoSource) {
            if (needShow) {
                if (SystemPermissionUtil.hasPermission(this, "android.permission.CAMERA")) {
                    NemoSDK.getInstance().requestCamera();
                } else {
                    PermissionUtil.requestCameraPermission(this,
                            allow -> onCameraPermissionResult(allow));
                }
            } else {
                NemoSDK.getInstance().releaseCamera();
            }
        }
        EffectUtils.showOrHideFragment(getSupportFragmentManager(), specialEffectsFragment, AppResources.id.fl_container, needShow);
    }

    private void closeEffectsPanel(View view) {
        effectViewModel.setPanelShown(false);
    }

    /**
     * Logs the permission result, then requests the camera.
     */
    private static void onCameraPermissionResult(boolean allow) {
        L.i(TAG, "request camera permission result:" + allow);
        NemoSDK.getInstance().requestCamera();
    }

    private void updateVoiceModeVisibility(Boolean visible) {
        boolean show = visible != null && visible;
        voiceModeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Any hide-menu signal hides the bar whatever its value, then re-evaluates the float mic.
     */
    private void onPanelStateChanged(Boolean changed) {
        menuBarViewModel.setMenuBarVisible(false);
        scheduleFloatMicUpdate();
    }

    private static void updateSpeakerMute(Boolean mute) {
        boolean enable = mute != null && mute;
        NemoSDK.getInstance().setSpeakerMute(enable);
    }

    private void updatePhoneCallTip(Boolean visible) {
        phoneCallTipText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Showing the controls also refreshes FECC availability and restarts auto-hide: the pending
     * hideControlsRunnable is removed and posted again for HIDE_DELAY_MS. Every path re-evaluates
     * the float mic, which shows only while the bar is hidden.
     */
    private void updateControlsVisibility(Boolean visible) {
        boolean show = visible != null && visible;
        if (show) {
            controlGroup.setVisibility(View.VISIBLE);
            switchLayout.setVisibility(View.VISIBLE);
            feccBar.setVisibility(View.VISIBLE);
            updateFeccBarState();
            callHandler.removeCallbacks(hideControlsRunnable);
            callHandler.postDelayed(hideControlsRunnable, HIDE_DELAY_MS);
        } else {
            controlGroup.setVisibility(View.GONE);
            switchLayout.setVisibility(View.GONE);
            feccBar.setVisibility(View.GONE);
        }
        scheduleFloatMicUpdate();
    }

    /**
     * Receives share-dialog state; the value is unused and only the float mic is refreshed.
     */
    private void onVideoStateChanged(Boolean muted) {
        scheduleFloatMicUpdate();
    }

    /**
     * Receives more-dialog state; the value is unused and only the float mic is refreshed.
     */
    private void onMicStateChanged(Boolean muted) {
        scheduleFloatMicUpdate();
    }

    /**
     * A null vote hides both panels. Vote type 2 shows the sign panel and type 3 shows the answer
     * panel with the in-progress text. Other types change nothing.
     */
    private void updateAnswerPanel(VoteStartResponse vote) {
        if (vote == null) {
            signLayout.setVisibility(View.GONE);
            answerLayout.setVisibility(View.GONE);
        } else if (vote.getVoteType() == 2) {
            signLayout.setVisibility(View.VISIBLE);
        } else if (vote.getVoteType() == 3) {
            answerLayout.setVisibility(View.VISIBLE);
            answerDescText.setText(AppResources.string.xy_str_answer_in_progress);
        }
    }

    /**
     * Acts only on a true value and only while an answer is open: it clears the stored vote and
     * its end time, then closes the answer view.
     */
    private void onVoteStateChanged(Boolean started) {
        if (started == null || !started) {
            return;
        }
        if (confVoteViewModel.isAnswering()) {
            confMgmtViewModel.setVoteStart(null);
            confMgmtViewModel.setVoteEndTime(null);
            confAnswerView.reset();
        }
    }

    /**
     * Shares answerLayout with updateAnswerPanel; a published result swaps in the publish text.
     */
    private void updatePublishPanel(PublishStartResponse publish) {
        if (publish == null) {
            answerLayout.setVisibility(View.GONE);
        } else {
            answerLayout.setVisibility(View.VISIBLE);
            answerDescText.setText(AppResources.string.xy_str_answer_in_publish);
        }
    }

    /**
     * Null hides both controls; otherwise exactly one shows, the signed text after signing and the
     * sign button before.
     */
    private void updateSignButtons(Boolean signed) {
        if (signed == null) {
            hasSignText.setVisibility(View.GONE);
            signButton.setVisibility(View.GONE);
            return;
        }
        hasSignText.setVisibility(signed ? View.VISIBLE : View.GONE);
        signButton.setVisibility(signed ? View.GONE : View.VISIBLE);
    }

    /**
     * Fed by recordAllowedData. The record lock follows the permission only while no recording is
     * running and no local recording is active.
     */
    private void onHostStateChanged(Boolean host) {
        if (host == null) {
            return;
        }

        if (!menuBarViewModel.isRecording()) {
            if (meetingViewModel.isLocalRecording()) {
                return;
            }
            menuBarViewModel.setRecordLockVisible(host);
        }
    }

    /**
     * A fresh fragment is made on every show, while hiding toggles off the instance from the last
     * show.
     */
    private void updateSettingsFragment(Boolean visible) {
        boolean show = visible != null && visible;
        if (show) {
            callSettingsFragment = new CallSettingsFragment();
        }
        EffectUtils.showOrHideFragment(getSupportFragmentManager(), callSettingsFragment, AppResources.id.fl_container, show);
    }

    /**
     * Same pattern as the settings fragment: a new instance per show, with the last one used for
     * hiding.
     */
    private void updateFeedbackFragment(Boolean visible) {
        boolean show = visible != null && visible;
        if (show) {
            feedBackFragment = new FeedBackFragment();
        }
        EffectUtils.showOrHideFragment(getSupportFragmentManager(), feedBackFragment, AppResources.id.fl_container, show);
    }

    /**
     * Moves the danmaku up while the speaker layout is on and down otherwise.
     */
    private void updateDanmakuVisibility(Boolean visible) {
        if (visible) {
            danmakuView.moveUp();
        } else {
            danmakuView.moveDown();
        }
    }

    /**
     * All three role observers run the same check. Host, owner or co-host gets the host-meeting
     * label on both text views, and the value passed in is ignored, so a change to any one role
     * recomputes from all three.
     */
    private void updateBottomBarMeetingLabel(Boolean b) {
        boolean isHost = confMgmtViewModel.isHost() ||
                confMgmtViewModel.isOwner() || confMgmtViewModel.isCoHost();
        ((TextView) findViewById(AppResources.id.audio_only_text)).setText(isHost ?
                        AppResources.string.xy_bottom_bar_host_meeting : AppResources.string.xy_bottom_bar_meeting);
        ((TextView) findViewById(AppResources.id.tv_host_meeting)).setText(isHost ?
                        AppResources.string.xy_bottom_bar_host_meeting : AppResources.string.xy_bottom_bar_meeting);
    }

    /**
     * Same computation as updateBottomBarMeetingLabel, triggered by owner changes.
     */
    private void updateBottomBarHostLabel(Boolean b) {
        boolean isHost = confMgmtViewModel.isHost() ||
                confMgmtViewModel.isOwner() || confMgmtViewModel.isCoHost();
        ((TextView) findViewById(AppResources.id.audio_only_text)).setText(isHost ?
                AppResources.string.xy_bottom_bar_host_meeting : AppResources.string.xy_bottom_bar_meeting);
        ((TextView) findViewById(AppResources.id.tv_host_meeting)).setText(isHost ?
                AppResources.string.xy_bottom_bar_host_meeting : AppResources.string.xy_bottom_bar_meeting);
    }

    /**
     * Same computation again, triggered by co-host changes.
     */
    private void updateBottomBarLabels(Boolean b) {
        boolean isHost = confMgmtViewModel.isHost() ||
                confMgmtViewModel.isOwner() || confMgmtViewModel.isCoHost();
        ((TextView) findViewById(AppResources.id.audio_only_text)).setText(isHost ?
                AppResources.string.xy_bottom_bar_host_meeting : AppResources.string.xy_bottom_bar_meeting);
        ((TextView) findViewById(AppResources.id.tv_host_meeting)).setText(isHost ?
                AppResources.string.xy_bottom_bar_host_meeting : AppResources.string.xy_bottom_bar_meeting);
    }

    /**
     * Device types 1 to 4 pick the icon and the device word for the tip: speaker, earpiece,
     * Bluetooth, wired headset. Any open device dialog is dismissed on every update.
     */
    private void onSpeakerDeviceChanged(Integer type) {
        speakerChangeCount++;
        int speakerInt = type;
        String tip = null;
        switch (speakerInt) {
            case 1:
                switchSpeakerButton.setImageResource(AppResources.drawable.xy_meeting_ic_speaker_spk);
                tip = getString(
                        AppResources.string.xy_meeting_str_speaker_device_tip,
                        getString(AppResources.string.xy_meeting_str_speaker_device_speaker).toLowerCase()
                );
                break;
            case 2:
                switchSpeakerButton.setImageResource(AppResources.drawable.xy_meeting_ic_speaker_ear);
                tip = getString(
                        AppResources.string.xy_meeting_str_speaker_device_tip,
                        getString(AppResources.string.xy_meeting_str_speaker_device_ear).toLowerCase()
                );
                break;
            case 3:
                switchSpeakerButton.setImageResource(AppResources.drawable.xy_meeting_ic_speaker_bluetooth);
                tip = getString(
                        AppResources.string.xy_meeting_str_speaker_device_tip,
                        getString(AppResources.string.xy_meeting_str_speaker_device_bt).toLowerCase()
                );
                break;
            case 4:
                switchSpeakerButton.setImageResource(AppResources.drawable.xy_meeting_ic_speaker_earphone);
                tip = getString(
                        AppResources.string.xy_meeting_str_speaker_device_tip,
                        getString(AppResources.string.xy_meeting_str_speaker_device_wired_headset).toLowerCase()
                );
                break;
            default:
                break;
        }
        // tip stays null for unknown types, so no toast shows. The first update is also silent,
        // because the count is then 1.
        if (!StringUtil.isEmpty(tip) && speakerChangeCount > 1) {
            Toast.makeText(this, tip, Toast.LENGTH_SHORT).show();
        }
        this.dismissSpeakerDeviceDialog();
    }

    /**
     * Reads the buffer as 16-bit little-endian samples in byte pairs and keeps the largest
     * positive value; negative samples never exceed the starting 0. The peak becomes a meter level
     * from 3000 to 8000, which is pushed to the float mic and the mute button drawable.
     */
    private void onMicAudioData(byte[] data, int bitPerSample, int channel, int sampleRate, int pts, int frameCount) {
        short level = 0;
        for (int i = 0; i < data.length; i += 2) {
            short temp = (short) (data[i] & 0xff);
            short temp1 = (short) (data[i+1] & 0xff);
            short k = (short) (temp | (temp1 << 8));
            if (k > level) {
                level = k;
            }
        }
        // 20·log10 of the peak, truncated, clamped to 0..100, then mapped to 3000 + 50 per step.
        // Example: peak 1000 gives 60 and level 6000; peak 32767 gives 90 and level 7500. Silence
        // gives log10(0) = −Infinity, which casts to Integer.MIN_VALUE, is clamped to 0 and gives
        // level 3000.
        double randomDouble = Math.log10(level) * 20;
        int currentChannelLevel = (int) randomDouble;
        currentChannelLevel = Math.max(currentChannelLevel, 0);
        currentChannelLevel = Math.min(currentChannelLevel, 100);
        currentChannelLevel = 3000 + currentChannelLevel * 50;
        final int level2 = currentChannelLevel;
        boolean isMuted = menuBarViewModel.isMicMuted();
        // Level and mute state are captured here and handed to updateMicLevel on the main
        // thread, as it changes views (the frames come on the engine's audio thread).
        runOnUiThread(() -> updateMicLevel(level2, isMuted));
    }

    private void updateMicLevel(int level, boolean muted) {
        floatMicView.onVolumeChanged(level, muted);
        Drawable drawable = muteMicButton.getDrawable();
        if (drawable != null) {
            drawable.setLevel(level);
        }
    }

    /**
     * Parsing the asset runs on the IO executor, so onCreate is not held up.
     */
    private void loadErrorCodesInBackground() {
        ThreadManager.getInstance().getIoExecutor().execute(() -> parseErrorCodes());
    }

    private void parseErrorCodes() {
        AssetManager assets = getAssets();
        try (InputStream is = assets.open("errorcode.json")) {
            byte[] bytes = new byte[1024];
            // collect all bytes first so multi-byte characters are not split between reads
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            int count = 0;
            while ((count = is.read(bytes)) != -1) {
                content.write(bytes, 0, count);
            }
            String errors = new String(content.toByteArray());
            if (StringUtil.isEmpty(errors)) {
                return;
            }
            // errorCodes stays null if the asset is missing, unreadable or empty, and both error
            // lookups check for null first.
            errorCodes = JsonUtil.toObject(errors, ErrorCode.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideControls() {
        menuBarViewModel.setMenuBarVisible(false);
    }

    /**
     * Called from onCallConnected. It returns early when disposables was never created. Each value
     * the chain delivers reaches updateCallTimer, which shows it formatted by
     * TimeFormatUtils.formatClock.
     */
    private void startCallTimer() {
        if (disposables == null) {
            return;
        }
        if (!disposables.isDisposed()) {
            disposables.clear();
        }
        disposables.add(Observable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> updateCallTimer(l)));
    }

    private void updateCallTimer(Long t) throws Exception {
        networkTimerText.setText(TimeFormatUtils.formatClock(t.longValue()));
    }

    /**
     * Flips the lock of the speaker fragment on page 0 and mirrors it into landscapeLocked, which
     * onResume and onDanmuPushed read.
     */
    private void toggleSpeakerFragmentMode() {
        SpeakerVideoFragment frag = (SpeakerVideoFragment) videoPagerAdapter
                .getFragment(0);
        boolean locked = frag.isLocked();
        if (locked) {
            frag.setLocked(false);
            menuBarViewModel.setLandscapeLocked(false);
        } else {
            frag.setLocked(true);
            menuBarViewModel.setLandscapeLocked(true);
        }
    }

    private void dispatchClick(View view) {
        onClick(view);
    }

    /**
     * Central dispatcher keyed by view id. onEvent also calls it with muteMicButton, to reuse the
     * mute and hand logic.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (AppResources.id.drop_call == id) {
            onHangupClicked();
        } else if (AppResources.id.bt_call_drop == id) {
            NemoSDK.getInstance().hangup();
        } else if (AppResources.id.bt_call_accept == id) {
            L.i(TAG, "inviteCallIndex::: " + callIndex);
            // Conference-management state is reset before answering the incoming call at
            // callIndex.
            confMgmtViewModel.clearAll();
            NemoSDK.getInstance().answerCall(callIndex, true);
        } else if (AppResources.id.hold_meeting_more == id) {
            if (layoutMode == LayoutMode.MODE_GALLERY) {
                menuBarViewModel.setSpeakerMode(false);
                menuBarViewModel.setSpeakerLayoutEnabled(false);
            } else {
                menuBarViewModel.setSpeakerMode(true);
                menuBarViewModel.setSpeakerLayoutEnabled(true);
            }

            // The speaker-layout option is offered only when the page-0 fragment is in speaker
            // layout, at least one video exists and page 0 is current.
            boolean enableLauncherLayout = ((SpeakerVideoFragment) videoPagerAdapter.getFragment(0)).isSpeakerLayout()
                    && this.videoInfos != null && this.videoInfos.size() > 0 && videoPagerAdapter.getCurrentIndex() == 0;
            menuBarViewModel.setSpeakerLayoutEnabled(enableLauncherLayout);
            showMoreDialog();
        } else if (AppResources.id.mute_mic_btn == id) {
            // While self-unmute is allowed, the button toggles the mic. Otherwise it steps
            // handState: raise hand, lower hand, or end the speech, each returning to a state the
            // next press continues from.
            if (!confMgmtViewModel.isMuteDisabled()) {
                this.applyMicEnable(!menuBarViewModel.isMicMuted());
            } else {
                switch (handState) {
                    case MuteStatus.HAND_UP:
                        NemoSDK.getInstance().handUp();
                        handState = MuteStatus.HAND_DOWN;
                        muteMicButton.setImageResource(AppResources.drawable.xy_ic_toolbar_handdown);
                        muteMicLabel.setText(getString(AppResources.string.xy_button_text_handdown));
                        floatMicView.setHandState(false, true, false);
                        break;
                    case MuteStatus.HAND_DOWN:
                        NemoSDK.getInstance().handDown();
                        handState = MuteStatus.HAND_UP;
                        muteMicButton.setImageResource(AppResources.drawable.xy_ic_toolbar_hand_up);
                        muteMicLabel.setText(getString(AppResources.string.xy_button_text_handup));
                        floatMicView.setHandState(true, false, false);
                        break;
                    case MuteStatus.END_SPEACH:
                        NemoSDK.getInstance().endSpeech();
                        handState = MuteStatus.HAND_UP;
                        muteMicButton.setImageResource(AppResources.drawable.xy_ic_toolbar_hand_up);
                        muteMicLabel.setText(getString(AppResources.string.xy_button_text_handup));
                        floatMicView.setHandState(true, false, false);
                        break;
                    default:
                        break;
                }
            }

        } else if (AppResources.id.close_video == id) {
            this.applyVideoEnable(!menuBarViewModel.isVideoMuted());
        } else if (AppResources.id.btn_more_host_meeting == id) {
            menuBarViewModel.setMenuBarVisible(false);
            if (hostMeetingLayout.getVisibility() == View.VISIBLE) {
                hideHostMeetingPanel();
            } else {
                showHostMeetingPanel();
            }
        } else if (AppResources.id.btn_more_share == id) {
            // Refreshes content and annotation flags, then acts on the current share: with none it
            // opens the share dialog, otherwise it stops that share.
            updateShareMenu();
            stopShare(shareState);
        } else if (AppResources.id.layout_lock_people == id) {
            // Unlocks the locked participant, then hides the lock bar; updateLockLayout runs in
            // between on the new adapter state.
            videoPagerAdapter.unlockLayout();
            updateLockLayout();
            lockPeopleLayout.setVisibility(View.GONE);
        } else if (AppResources.id.switch_camera == id) {
            // Passes the id of the other camera: 0 when the front camera (1) is active, 1
            // otherwise.
            NemoSDK.getInstance().switchCamera(isFrontCamera ? 0 : 1);
            isFrontCamera = !isFrontCamera;
        } else if (AppResources.id.bt_invite_accept == id) {
            L.i(TAG, "alex invite accept");
            // Answers or declines the invite whose index onInviteReceived stored. Accepting shows
            // the invite's number as the call number.
            NemoSDK.getInstance().answerCall(callIndex, true);
            inviteView.setVisibility(View.GONE);
            callNumberText.setText(inviteNumber);
        } else if (AppResources.id.bt_invite_drop == id) {
            L.i(TAG, "alex invite drop");
            NemoSDK.getInstance().answerCall(callIndex, false);
            inviteView.setVisibility(View.GONE);
        } else if (AppResources.id.exit_voice_mode == id) {
            // Leaving audio-only restores the SDK's own mic state and the remembered video mute.
            // When video is on, the camera is released and requested again.
            menuBarViewModel.setAudioOnly(false);
            updateLayerAudioOnly(false);
            NemoSDK.getInstance().switchCallMode(false);

            NemoSDK.getInstance().enableMic(NemoSDK.getInstance().isMicMuted(), true);
            NemoSDK.getInstance().setVideoMute(menuBarViewModel.isVideoMuted());

            if (!menuBarViewModel.isVideoMuted()) {
                NemoSDK.getInstance().releaseCamera();
                NemoSDK.getInstance().requestCamera();
            }
        } else if (AppResources.id.tv_host_meeting_back == id) {
            onBackPressed();
        } else if (AppResources.id.bt_sign == id) {
            VoteStartResponse vote = confMgmtViewModel.getVoteStart();
            if (vote != null) {
                onSignStart(vote);
            }
        } else if (AppResources.id.bt_anwer == id) {
            // Vote and publish are both checked, so when both exist both branches run. An existing
            // answer view is reshown instead of starting a new one.
            VoteStartResponse vote = confMgmtViewModel.getVoteStart();
            if (vote != null) {
                if (confVoteViewModel.hasAnswerView()) {
                    confAnswerView.setPanelVisible(false, true);
                } else {
                    onAnswerStart(vote);
                }
            }
            PublishStartResponse answer = confMgmtViewModel.getPublishStart();
            if (answer != null) {
                if (confVoteViewModel.hasAnswerView()) {
                    confAnswerView.setPanelVisible(false, true);
                } else {
                    onPublishStart(answer);
                }
            }

        } else if (AppResources.id.iv_number_copy == id) {
            copyMeetingNumber();
        } else if (AppResources.id.minimize_window == id) {
            // With float permission it goes home and shows the float window; otherwise it only
            // asks for the permission.
            if (FloatPermissionChecker.getInstance().hasPermission(this)) {
                try {
                    SystemPermissionUtil.goHome(this);
                    showFloatWindow();
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                FloatWindowManager3.showPermissionDialog(this);
            }
        } else if (AppResources.id.enable_voice == id) {
            // The enable-voice button dismisses the echo prompt, unmutes (asking for audio
            // permission) and clears the popup flag set by onEchoCancelChanged.
            echoCancellationView.setVisibility(View.GONE);
            this.applyMicEnable(false);
            setEchoCancelState(false);
        } else if (id == AppResources.id.switch_speaker) {
            int speakerType = menuBarViewModel.getSpeakerDevice();
            boolean bluetoothConnected = NemoSDK.getInstance().isBlueToothConnected();
            if (speakerType == 4) {
                Toast.makeText(this,
                        AppResources.string.xy_meeting_str_speaker_device_wired_headset_using,
                        Toast.LENGTH_SHORT).show();
            } else if (speakerType == 3) {
                this.showSpeakerDeviceDialog();
            } else if (speakerType == 1) {
                if (bluetoothConnected) {
                    this.showSpeakerDeviceDialog();
                } else {
                    NemoSDK.getInstance().switchSpeakerDevice(2);
                }
            } else if (speakerType == 2) {
                if (bluetoothConnected) {
                    this.showSpeakerDeviceDialog();
                } else {
                    NemoSDK.getInstance().switchSpeakerDevice(1);
                }
            }
        }
    }

    /**
     * The member count includes this user, so one is subtracted. Example: count 1 gives 0, and the
     * call hangs up at once. With others present, host, owner or co-host get the close-meeting
     * dialog. Other members get the record-leave dialog while their local recording runs, and hang
     * up directly otherwise.
     */
    private void onHangupClicked() {
        int size = meetingViewModel.getMemberCount();
        size -= 1;
        boolean isMultiUsers = size > 0;
        if (!isMultiUsers) {
            L.i("leaveMeeting for hangupEndMeeting");
            NemoSDK.getInstance().hangup();
            return;
        }
        if (confMgmtViewModel.isOwner() || confMgmtViewModel.isHost() || confMgmtViewModel.isCoHost()) {
            showCloseMeetingDialog();
        } else {
            if (meetingViewModel.isLocalRecording() && menuBarViewModel.isRecording()) {
                showRecordLeaveDialog();
            } else {
                L.i("leaveMeeting for hangupEndMeeting");
                NemoSDK.getInstance().hangup();
            }
        }
    }

    /**
     * Three choices: the primary button calls hangup(false), the second calls hangup(), and the
     * third has an empty handler. The dialog is not cancelable.
     */
    private void showRecordLeaveDialog() {
        final RecordLeaveDialog recordLeaveDialog = new RecordLeaveDialog.ArgsBuilder()
                .setTitle(getString(AppResources.string.xy_str_leave_meeting_record))
                .setPrimaryButton(getString(AppResources.string.xy_str_text_contion_record_leave))
                .setSecondButton(getString(AppResources.string.xy_str_text_stop_record_leave))
                .setThirdButton(getString(AppResources.string.xy_str_text_not_leave))
                .setCloseVisible(false)
                .build();
        recordLeaveDialog.setCancelable(false);
        recordLeaveDialog.setButtonListener(new RecordLeaveDialog.ButtonListener() {
            @Override
            public void onPrimaryClick(TextView primary) {
                L.i(TAG, "leaveMeeting for showStopRecordDialog");
                NemoSDK.getInstance().hangup(false);
            }

            @Override
            public void onSecondClick(TextView second) {
                L.i("leaveMeeting for showStopRecordDialog");
                NemoSDK.getInstance().hangup();
            }

            @Override
            public void onThirdClick(TextView third) {

            }
        });
        recordLeaveDialog.show(getSupportFragmentManager(), "showStopRecordDialog");

    }

    /**
     * Shows the float window only when the call is connected, no float cell is already showing and
     * float permission is granted.
     */
    private void checkAndShowFloatWindow() {
        L.i(TAG, "showFloatWindow, isFloatCellShow : " + FloatWindowManager3.isFloatWindowShown());
        if (presenter == null || !presenter.getConnectedFlag().get()) {
            return;
        }
        if (FloatWindowManager3.isFloatWindowShown()) {
            return;
        }
        if (FloatPermissionChecker.getInstance().hasPermission(this)) {
            showFloatWindow();
        }
    }

    private void hideFloatWindow() {
        L.i(TAG, "hideFloatWindow, isFloatCellShow : " + FloatWindowManager3.isFloatWindowShown());
        if (floatWindowManager != null && floatWindowManager.isShowing()) {
            floatWindowManager.dismiss();
        }
    }

    /**
     * Skipped while a screen share runs. Otherwise the window starts with the current mic and
     * phone-call video state and the chosen video.
     */
    public void showFloatWindow() {
        if (screenShareManager != null && screenShareManager.isSharing()) {
            return;
        }
        VideoInfo floatVideoInfo = findFloatVideoInfo();
        floatWindowManager.show(false, menuBarViewModel.isVideoMutedByCall(),
                menuBarViewModel.isMicMuted(), floatVideoInfo);
    }

    /**
     * Prefers the video matching the adapter's current remote id or the selected cell, and falls
     * back to the adapter's default info.
     */
    private VideoInfo findFloatVideoInfo() {
        VideoInfo info = floatWindowManager.findVideoInfo(videoInfos, videoPagerAdapter.getCurrentRemoteId(),
                currentVideoInfo == null ? "" : currentVideoInfo.getRemoteID());
        return info == null ? videoPagerAdapter.getDefaultInfo() : info;
    }

    /**
     * Runs only while a float cell is showing. Priority: the content stream when a content
     * participant exists; else the video matching the current remote id; else the active speaker;
     * else the first video; else the default info.
     */
    private void updateFloatWindowVideo(List<VideoInfo> videoInfos) {
        if (!FloatWindowManager3.isFloatWindowShown()) {
            return;
        }
        if (floatWindowManager == null) {
            return;
        }
        if (videoPagerAdapter.getContentParticipantId() > 0) {
            L.i(TAG, "float hasVideoContent:");
            for (VideoInfo videoInfo : videoInfos) {
                if (videoInfo.isContent()) {
                    floatWindowManager.updateVideo(videoInfo);
                    break;
                }
            }
            L.i(TAG, "float hasVideoContent but not found!");
        } else {
            if (StringUtil.isNotEmpty(videoPagerAdapter.getCurrentRemoteId())) {
                for (VideoInfo videoInfo : videoInfos) {
                    if (videoPagerAdapter.getCurrentRemoteId().equals(videoInfo.getRemoteID())) {
                        floatWindowManager.updateVideo(videoInfo);
                        return;
                    }
                }
            } else {
                for (VideoInfo videoInfo : videoInfos) {
                    if (videoInfo.isActiveSpeaker()) {
                        floatWindowManager.updateVideo(videoInfo);
                        return;
                    }
                }
                if (videoInfos.size() > 0) {
                    floatWindowManager.updateVideo(videoInfos.get(0));
                } else {
                    floatWindowManager.updateVideo(videoPagerAdapter.getDefaultInfo());
                }
            }
        }
    }

    /**
     * Fills the share template with user name, current time as yyyy-MM-dd HH:mm and the meeting
     * number taken from the launch Intent, copies it as plain text and toasts.
     */
    private void copyMeetingNumber() {
        String userName = NemoSDK.getInstance().getUserName();
        String meetingNo = this.meetingNumber;
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        String conferenceNumberSharingText = String.format(getString(
                AppResources.string.xy_str_meeting_share), userName, date, meetingNo);
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("", conferenceNumberSharingText));
        }
        Toast.makeText(this, AppResources.string.xy_str_conference_copy_number_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Created once and reused. It is shown only when not already added or visible, and the
     * settings listener is attached after show.
     */
    private void showFaceAiSettings() {
        if (faceAiSettingDialog == null) {
            faceAiSettingDialog = new FaceAiSettingDialog();
            faceAiSettingDialog.setCancelable(true);
            faceAiSettingDialog.setStyle(DialogFragment.STYLE_NORMAL,
                    AppResources.style.XYFaceSettingDialogStyle);
        }
        if (!faceAiSettingDialog.isAdded() && !faceAiSettingDialog.isVisible()) {
            faceAiSettingDialog.show(getFragmentManager(), "FaceAiSettingDialog");
            faceAiSettingDialog.setFaceDetectListener((type, enable) -> onFaceDetectChanged(type, enable));
        }
    }

    /**
     * LOCAL_NAMEPLATE toggles the badge together with detection type 2. REMOTE_FACE toggles type
     * 0, tells the adapter and redraws the current page.
     */
    private void onFaceDetectChanged(String type, boolean enable) {
        if (LOCAL_NAMEPLATE.equals(type)) {
            NemoSDK.getInstance().enableElectronicBadge(enable);
            NemoSDK.getInstance().enabledFaceDetectType(2, enable);
        } else if (REMOTE_FACE.equals(type)) {
            NemoSDK.getInstance().enabledFaceDetectType(0, enable);
            videoPagerAdapter.setRemoteFaceEnabled(enable);
            videoPagerAdapter.getFragment(videoPagerAdapter.getCurrentIndex()).refresh();
        }
    }

    private void requestImagePermission() {
        PermissionUtil.requestStoragePermission(this, allowed -> openImageChooser(allowed));
    }

    /**
     * Puts 17 in the requestCode extra while starting with result code 2. The chosen images come
     * back through onNewIntent, which reads that extra: 17 for image sharing and 18 for feedback.
     */
    private void openImageChooser(boolean granted) {
        if (granted) {
            Intent intent = new Intent(this, MultipleImageChooserForShareImgActivity.class);
            int request = 17;
            intent.putExtra("requestCode", request);
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Acts on the current share kind. NONE opens the share dialog. IMAGE stops dual stream 3, the
     * type onNewIntent started. SCREEN stops dual stream 0 only if capture is running. WHITEBOARD
     * asks for confirmation first.
     */
    private void stopShare(ShareState state) {
        switch (state) {
            case NONE:
                showShareDialog();
                break;
            case IMAGE:
                NemoSDK.getInstance().dualStreamStop(3);
                break;
            case SCREEN:
                if (screenShareManager != null && screenShareManager.isSharing()) {
                    NemoSDK.getInstance().dualStreamStop(0);
                }
                break;
            case WHITEBOARD:
                CustomAlertDialog dialog = new CustomAlertDialog(this);
                dialog.builder()
                    .setTitle(getString(AppResources.string.xy_exit_white_board_title))
                    .setMsg(getString(AppResources.string.xy_exit_white_board_content))
                    .setPositiveButton(getString(AppResources.string.xy_sure),
                            view -> stopWhiteboard2((View) view))
                    .setNegativeButton(getString(AppResources.string.xy_cancel),
                            view -> ignoreClick((View) view))
                    .setCancelable(false)
                    .show();
                break;
            default:
                break;
        }
    }

    private static void stopWhiteboard2(View view) {
        NemoSDK.getInstance().stopWhiteboard();
    }

    /**
     * The flags are set before the isShowing check, so the float mic and menu bar update even when
     * the dialog is already up.
     */
    private void showShareDialog() {
        menuBarViewModel.setMenuBarVisible(false);
        menuBarViewModel.setShareDialogShowing(true);
        if (callShareDialog.isDialogShowing()) {
            return;
        }
        callShareDialog.show(getFragmentManager(), "callShareDialog");
    }


    /**
     * Same pattern as showShareDialog, for the more dialog.
     */
    private void showMoreDialog() {
        menuBarViewModel.setMenuBarVisible(false);
        menuBarViewModel.setMoreDialogShowing(true);
        if (callMoreDialog.isShowing2()) {
            return;
        }
        callMoreDialog.show(getFragmentManager(), "callMoreDialog");
    }

    /**
     * A new dialog each time, not cancelable. The chosen language code goes to the SDK, while its
     * display text goes to the view model and the subtitle view.
     */
    public void showSubtitleSettings() {
        SubtitleSetDialog dialog = new SubtitleSetDialog();
        dialog.setCancelable(false);
        dialog.setStyle(DialogFragment.STYLE_NORMAL, AppResources.style.XYCallMenuDialogStyle);
        dialog.setListener(new SubtitleSetDialog.SubtitleSetListener() {
            @Override
            public void onSure(String language, String text) {
                NemoSDK.getInstance().setSubtitleLanguage(language);
                dialog.dismissAllowingStateLoss();
                meetingViewModel.setSubtitleLanguageName(text);
                meetingViewModel.setSubtitleLanguage(language);
                subtitleLayout.setSubtitleLanguage(text);
            }

            @Override
            public void onCancel() {
                dialog.dismissAllowingStateLoss();
            }
        });
        dialog.show(getFragmentManager(), "subtitleSetDialog");
    }

    /**
     * Handles menu-dialog codes: 31 whiteboard, 41 screen share (controller created on first use),
     * 27 image share, 4 and 5 start and stop recording, 25 audio-only, 49 annotation toolbar, 39
     * DTMF keypad, 222 settings, 53 speaker lock, 62 effects, 33 and 232 mute button, 59 face
     * settings, 237 subtitles. Other codes are ignored.
     */
    @Override
    public void onEvent(int code, Bundle data) {
        if (31 == code) {
            NemoSDK.getInstance().startWhiteboard();
        } else if (41 == code) {
            if (screenShareManager == null) {
                screenShareManager = new ScreenShareController(this);
            }
            screenShareManager.startShare();
        } else if (27 == code) {
            requestImagePermission();
        } else if (4 == code) {
            startRecording(true);
        } else if (5 == code) {
            startRecording(false);
        } else if (25 == code) {
            PermissionUtil.requestAudioPermission(this, allowed -> onAudioOnlyResult(data, allowed));
        } else if (49 == code) {
            boolean enable = menuBarViewModel.isAnnotationEnabled();
            if (shareContentView.getVisibility() == View.VISIBLE) {
                shareContentView.setMarkbarVisiable(enable ? View.VISIBLE : View.GONE);
            } else {
                videoPagerAdapter.setAnnotationVisible(enable);
            }
        } else if (39 == code) {
            dtmfView.setVisibility(View.VISIBLE);
        } else if (222 == code) {
            meetingViewModel.setSettingsShown(true);
        } else if (53 == code) {
            toggleSpeakerFragmentMode();
        } else if (62 == code) {
            effectViewModel.setPanelShown(true);
        } else if (33 == code || 232 == code) {
            onClick(muteMicButton);
        } else if (59 == code) {
            showFaceAiSettings();
        } else if (237 == code) {
            showSubtitleSettings();
        }
    }

    /**
     * Runs after the audio permission prompt. Only when granted does it apply the audio-only flag
     * from the bundle. Returning to video with video on restarts the camera.
     */
    private void onAudioOnlyResult(Bundle data, boolean allowed) {
        if (allowed) {
            boolean audioOnly = data.getBoolean("key_call_audio_only_flag");
            menuBarViewModel.setAudioOnly(audioOnly);
            updateLayerAudioOnly(audioOnly);

            NemoSDK.getInstance().switchCallMode(audioOnly);
            if (!audioOnly && !menuBarViewModel.isVideoMuted()) {
                NemoSDK.getInstance().releaseCamera();
                NemoSDK.getInstance().requestCamera();
            }
        }
    }

    /**
     * 开始或者结束录制
     */
    public void startRecording(boolean record) {
        // true starts a local recording of meetingNumber; the RecordCallback results are passed on
        // through an Observable chain to the private handlers below. false clears the local flag,
        // stops the recording and toasts at once.
        if (record) {
            Context context = this;
            NemoSDK.getInstance().startRecord(meetingNumber, new RecordCallback() {
                @Override
                public void onSuccess() {
                    Observable.just(Integer.valueOf(0)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                            temp -> onRecordSuccess(temp));
                }

                private void onRecordSuccess(Integer temp) throws Exception {
                    meetingViewModel.setLocalRecording(true);
                }

                @Override
                public void onFailed(String errorCode) {
                    Observable.just(Integer.valueOf(0)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                            temp -> onRecordFailed(errorCode, temp));
                }

                // A failure resets the same UI and flags as the idle branch of
                // onRecordStateChanged, then shows the error code in a long toast.
                private void onRecordFailed(String errorCode, Integer temp) throws Exception {
                    meetingViewModel.setLocalRecording(false);
                    recordingIcon.clearAnimation();
                    recordingLayout.setVisibility(View.GONE);
                    menuBarViewModel.setRecordLockVisible(confMgmtViewModel.isRecordAllowed());
                    menuBarViewModel.setRecording(false);
                    Toast.makeText(
                            context,
                            "Record fail: " + errorCode,
                            Toast.LENGTH_LONG).show();
                }
            });
        } else {
            meetingViewModel.setLocalRecording(false);
            NemoSDK.getInstance().stopRecord();
            Toast.makeText(this,
                    getString(AppResources.string.xy_third_conf_record_notice),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the outgoing-call panel without an accept button. The background depends on the
     * muteVideo extra. The number goes to both labels and to the view model.
     */
    @Override
    public void showCallOutGoing(String callNumber) {
        callDetailView.setVisibility(View.VISIBLE);
        if (getIntent().getBooleanExtra("muteVideo", false)) {
            callDetailView.setBackgroundResource(AppResources.drawable.xy_cell_bg_default);
        }else{
            callDetailView.setBackgroundResource(AppResources.drawable.xy_bg_outgoing_shadow);
        }

        callTipsText.setText(getString(AppResources.string.xy_call_to));
        callAcceptButton.setVisibility(View.GONE);
        L.i(TAG, "showCallOutGoing callNumber: " + callNumber);
        callNameText.setText(callNumber);
        callNumberText.setText(callNumber);

        meetingViewModel.setCallNumber(callNumber);
    }

    /**
     * Shows the caller's name, or the number when the name is empty, and exposes the accept button
     * that answers callIndex.
     */
    @Override
    public void onIncomingCall(int callIndex, String callerNumber, String callerName) {
        callDetailView.setVisibility(View.VISIBLE);
        callDetailView.setBackgroundColor(Color.BLACK);
        callTipsText.setText(getString(AppResources.string.xy_incoming_call));
        callNameText.setText(StringUtil.isEmpty(callerName) ? callerNumber : callerName);
        callAcceptButton.setVisibility(View.VISIBLE);

        meetingViewModel.setCallNumber(callerNumber);
    }

    /**
     * STATE:200 counts as a normal end, and any other state is looked up in the zh_CN error table.
     * Before finishing, every SDK listener set in initViewModels is cleared and camera, mic and
     * layout are released.
     */
    @Override
    public void onCallDisconnected(String state) {
        String errorStr = null;
        if (!"STATE:200".equals(state)) {
            if (errorCodes != null && !errorCodes.getZh_CN().isEmpty()) {
                errorStr = (String) errorCodes.getZh_CN().get(state);
            }
        }
        if (StringUtil.isNotEmpty(errorStr)) {
            Toast.makeText(this, errorStr, Toast.LENGTH_SHORT).show();
        }
        NemoSDK.getInstance().releaseLayout();
        NemoSDK.getInstance().releaseCamera();
        NemoSDK.getInstance().releaseAudioMic();
        NemoSDK.getInstance().setNemoSDKListener(null);
        NemoSDK.getInstance().registerWhiteboardChangeListener(null);
        NemoSDK.getInstance().setInteractiveEventCallback(null);
        NemoSDK.getInstance().setMicAudioDataListener(null);
        NemoSDK.getInstance().setMediaEventCallback(null);

        SystemPermissionUtil.finishCall(this);
    }

    /**
     * Leaves the waiting room if needed, hides the call panel, starts the timer and shows the
     * menu. It then applies the mute choices from the Intent, merged with any host mute that
     * arrived earlier.
     */
    @Override
    public void onCallConnected() {
        if (meetingViewModel.isInWaitingRoom()) {
            meetingViewModel.setInWaitingRoom(false);
            EffectUtils.showOrHideFragment(getSupportFragmentManager(), waitingRoomFragment, AppResources.id.fl_container, false);
            isOrientationListening = true;
        }
        callDetailView.setVisibility(View.GONE);
        startCallTimer();
        menuBarViewModel.setMenuBarVisible(true);
        boolean muteVideo = getIntent().getBooleanExtra("muteVideo", false);
        boolean muteMic = getIntent().getBooleanExtra("muteMic", false);

        if (pendingMuteState != null) {
            pendingMuteState.subscribe(muteMicState -> onMuteCheckResult(muteMic, muteVideo, muteMicState),
                    e -> ignoreError(e));
        } else {
            this.applyMicMute(muteVideo, muteMic);
        }
        speakersText.setVisibility(View.VISIBLE);
        speakersText.setText(getString(
                AppResources.string.xy_str_speakers, getString(AppResources.string.xy_str_speakers_none)));
        // Set only after the mute state is applied, and before AI caption support is read.
        presenter.getConnectedFlag().set(true);
        menuBarViewModel.setAiCaptionSupported(NemoSDK.getInstance().isSupportAiCaption());
    }

    /**
     * The mic ends muted if the Intent asked for it or the pending host state was true. Example:
     * muteMic false and pending true give a muted mic.
     */
    private void onMuteCheckResult(boolean muteMic, boolean muteVideo, Boolean pendingMute) throws Exception {
        this.applyMicMute(muteVideo, muteMic || pendingMute.booleanValue());
    }

    /**
     * The video decision comes first and the audio decision follows it, so with video on the
     * camera permission prompt completes before the audio one starts.
     */
    private void applyMicMute(boolean muteVideo, boolean muteMic) {
        if (muteVideo) {
            // disable camera if mute mic or mute mic & video
            this.applyVideoEnable(true);
            this.applyAudioState(muteMic);
        } else {
            PermissionUtil.requestCameraPermission(this, allowed -> applyVideoMute2(muteMic, allowed));
        }
    }

    /**
     * A denied camera permission leaves video muted instead of failing.
     */
    private void applyVideoMute2(boolean muteMic, boolean allowed) {
        if (allowed) {
            this.applyVideoEnable(false);
        } else {
            this.applyVideoEnable(true);
        }
        this.applyAudioState(muteMic);
    }

    /**
     * true mutes at once; false asks for audio permission first and unmutes only if it is granted.
     */
    private void applyAudioState(boolean muteAudio) {
        if (muteAudio) {
            this.applyMicEnable(true);
        } else {
            PermissionUtil.requestAudioPermission(this, allowed -> setMicMuted(allowed));
        }
    }

    private void setMicMuted(boolean allowed) {
        if (allowed) {
            this.applyMicEnable(false);
        } else {
            this.applyMicEnable(true);
        }
    }

    /**
     * The argument means mute, not enable. Muting is immediate, while unmuting asks for audio
     * permission and then requests the mic. The phone-call flag is cleared first, so
     * onPhoneCallStop will not undo this choice.
     */
    private void applyMicEnable(boolean mute) {
        micMutedByPhoneCall.set(false);
        if (!mute) {
            PermissionUtil.requestAudioPermission(this, allowed -> applyMicEnableResult(allowed));
        } else {
            menuBarViewModel.setMicMuted(true);
        }
    }

    private void applyMicEnableResult(boolean allowed) {
        if (allowed) {
            NemoSDK.getInstance().requestAudioMic();
            menuBarViewModel.setMicMuted(false);
        } else {
            menuBarViewModel.setMicMuted(true);
        }
    }

    /**
     * The argument means mute. Muting is immediate and unmuting waits for camera permission; as
     * with the mic, the phone-call flag is cleared first.
     */
    private void applyVideoEnable(boolean mute) {
        videoMutedByPhoneCall.set(false);
        if (!mute) {
            PermissionUtil.requestCameraPermission(this, allowed -> applyVideoEnableResult(allowed));
        } else {
            menuBarViewModel.setVideoMuted(true);
        }
    }

    private void applyVideoEnableResult(boolean allowed) {
        if (allowed) {
            menuBarViewModel.setVideoMuted(false);
        } else {
            menuBarViewModel.setVideoMuted(true);
        }
    }

    private void setEchoCancelState(boolean shown) {
        menuBarViewModel.setEchoCancelPopupShown(shown);
    }

    /**
     * Levels 1 to 4 choose the signal icon; any other level leaves the current icon.
     */
    @Override
    public void showNetworkLevel(int level) {
        if (networkStateIcon == null) {
            return;
        }
        if (level == 1) {
            networkStateIcon.setImageResource(AppResources.drawable.xy_network_state_one);
        } else if (level == 2) {
            networkStateIcon.setImageResource(AppResources.drawable.xy_network_state_two);
        } else if (level == 3) {
            networkStateIcon.setImageResource(AppResources.drawable.xy_network_state_three);
        } else if (level == 4) {
            networkStateIcon.setImageResource(AppResources.drawable.xy_network_state_four);
        }
    }

    @Override
    public void showVideoStatus(int status) {
        if (status == VideoStatus.VIDEO_STATUS_NORMAL) {
            Toast.makeText(this, getString(AppResources.string.xy_video_status_normal), Toast.LENGTH_SHORT).show();
        } else if (status == VideoStatus.VIDEO_STATUS_LOW_AS_LOCAL_BW) {
            Toast.makeText(this, getString(AppResources.string.xy_video_status_as_low_local_bw), Toast.LENGTH_SHORT).show();
        } else if (status == VideoStatus.VIDEO_STATUS_LOW_AS_LOCAL_HARDWARE) {
            Toast.makeText(this, getString(AppResources.string.xy_video_status_as_low_local_hardware), Toast.LENGTH_SHORT).show();
        } else if (status == VideoStatus.VIDEO_STATUS_LOW_AS_REMOTE) {
            Toast.makeText(this, getString(AppResources.string.xy_video_status_as_low_local_remote), Toast.LENGTH_SHORT).show();
        } else if (status == VideoStatus.VIDEO_STATUS_NETWORK_ERROR) {
            Toast.makeText(this, getString(AppResources.string.xy_video_status_network_error), Toast.LENGTH_SHORT).show();
        } else if (status == VideoStatus.VIDEO_STATUS_LOCAL_WIFI_ISSUE) {
            Toast.makeText(this, getString(AppResources.string.xy_video_status_local_wifi_issue), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * "[]" means nobody is queued ahead, and a transfer notice shows. Otherwise brackets are
     * stripped and quotes become spaces. Example: ["A","B"] becomes " A , B " inside the two
     * template parts.
     */
    @Override
    public void showQueueNotice(String names) {
        if ("[]".equals(names)) {
            Toast.makeText(this, AppResources.string.xy_im_notification_ccs_transfer, Toast.LENGTH_SHORT).show();
        } else {
            String nameList = names.replace("[", "").replace("]", "").replace('"', ' ').replace('"', ' ');
            Toast.makeText(this,
                    String.format("%s%s%s", getResources().getString(AppResources.string.xy_queen_top_part), nameList,
                            getResources().getString(AppResources.string.xy_queen_bottom_part)), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Local faces are handled only for a non-content selected cell with local or remote face
     * features on; isSelf tells whether that cell is this user. Remote faces need remote features
     * on or a type-2 param. In both cases a negative participant id or null param is ignored.
     */
    @Override
    public void onAiFaceDetected(AIParam param, boolean isLocal) {
        if (isLocal) {
            L.i(TAG, "localFaceDetected: " + param);
            if (param != null && param.getParticipantId() >= 0L) {
                if (currentVideoInfo != null && !currentVideoInfo.isContent()) {
                    if (!faceViewModel.isBroadcastLocal() && !faceViewModel.isShowRemote()) {
                        return;
                    }
                    boolean isSelf = RemoteUri.generateUri(String.valueOf(NemoSDK.getInstance().getUserId()), "SOFT")
                            .equals(currentVideoInfo.getRemoteID());
                    presenter.handleLocalFace(param, isSelf);
                    return;
                }
            }
            return;
        }
        L.i(TAG, "onAiFace: " + param);
        if (param != null && param.getParticipantId() >= 0L) {
            if (currentVideoInfo != null && !currentVideoInfo.isContent()
                    && (faceViewModel.isShowRemote() || param.getType() == 2)) {
                boolean isCurrent = param.getCallUri().equals(currentVideoInfo.getRemoteID());
                presenter.handleRemoteFace(param, isCurrent);
            }
        }
    }

    /**
     * A new invite replaces callIndex and inviteNumber, so accept and drop always act on the
     * latest one.
     */
    @Override
    public void onInviteReceived(int inviteCallIndex, String callUri, String callName) {
        callIndex = inviteCallIndex;
        inviteView.setVisibility(View.VISIBLE);
        inviteNumber = callUri;
        inviteNumberText.setText(StringUtil.isEmpty(callName) ? callUri : callName);
    }

    /**
     * Only a case-insensitive "push" action with content adds a message and starts the scroll; any
     * other action stops and clears all messages. In landscape-locked mode the danmaku is moved
     * up.
     */
    @Override
    public void onDanmuPushed(String color, String uid, String content, String displayType, String fontSize, String dateTime, String displayName,
                              String type, String fontFamily) {
        TextStyle2 danmuInfo;
        danmuInfo = new TextStyle2(content, color, uid, displayType, fontSize, type, fontFamily,
                dateTime, displayName);
        if (danmuInfo.getContent() != null && danmuInfo.getAction() != null
                && danmuInfo.getAction().equalsIgnoreCase("push")) {
            danmakuView.addDanmu(danmuInfo);
            danmakuView.startShow();
            if (menuBarViewModel.isLandscapeLocked()) {
                danmakuView.moveUp();
            }
        } else {
            danmakuView.stopShow();
            danmakuView.clearDanmu();
        }
    }

    /**
     * Type "in" and "out" pick the join or leave text; other types are still listed with no
     * description.
     */
    @Override
    public void onInOutMeeting(List<InOutMeetingInfo> inOutMeetingInfos) {
        if (inOutMeetingInfos != null && inOutMeetingInfos.size() > 0) {
            List<DanmuInfo> inOutList = new ArrayList<>(inOutMeetingInfos.size());
            for (InOutMeetingInfo inOutMeetingInfo : inOutMeetingInfos) {
                DanmuInfo info = new DanmuInfo();
                info.title = inOutMeetingInfo.name;
                if ("in".equals(inOutMeetingInfo.type)) {
                    info.desc = getString(AppResources.string.xy_danmu_join_meeting);
                } else if ("out".equals(inOutMeetingInfo.type)) {
                    info.desc = getString(AppResources.string.xy_danmu_left_meeting);
                }
                inOutList.add(info);
            }

            if (reminderDanmuView != null) {
                if (!reminderDanmuView.isHasShowed()) {
                    reminderDanmuView.setHasShowed(true);
                }
                reminderDanmuView.addDanmuList(inOutList);
            }
        }
    }

    @Override
    public void onInviteLockChanged(boolean invitable) {
        Toast.makeText(this, getString(invitable ?
                AppResources.string.xy_str_meeting_invite_locked : AppResources.string.xy_str_meeting_invite_unlocked),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInviteCancelled() {
        inviteView.setVisibility(View.GONE);
    }

    /**
     * Only the muteVideoQuery tone is handled, and only while video is on. With the effects panel
     * open, a dialog is added with the tone as its tag, and its button closes the panel; otherwise
     * a toast shows.
     */
    @Override
    public void onQueryMute(String tone) {
        // 停止相机采集，弹窗提示
        if ("muteVideoQuery".equals(tone)) {
            if (!menuBarViewModel.isVideoMuted()) {
                this.applyVideoEnable(true);
                if (effectViewModel.isPanelShown()) {
                    String msg = getString(AppResources.string.xy_str_conf_mute_tip);
                    String ok = getString(AppResources.string.xy_string_dialog_ok);
                    SingleButtonDialog dialog = new SingleButtonDialog.ArgsBuilder()
                            .setContent(msg).setButtonText(ok).setShowClose(false).build();
                    dialog.setButtonListener(new SingleButtonDialog.ButtonListener() {
                        @Override
                        public void onPrimaryClick(Button primary) {
                            effectViewModel.setPanelShown(false);
                        }

                        @Override
                        public void onCloseClick(ImageView main) {

                        }
                    });
                    getSupportFragmentManager().beginTransaction().add(dialog, tone).commitAllowingStateLoss();
                } else {
                    Toast.makeText(this, AppResources.string.xy_str_conf_mute_tip, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The reason is passed through an Observable chain to showKickOutReason, which toasts it.
     */
    @Override
    public void onKickedOut(int sessionId, String reason) {
        Observable.just(Integer.valueOf(0)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                temp -> showKickOutReason(reason, temp));
    }

    private void showKickOutReason(String reason, Integer temp) throws Exception {
        Toast.makeText(this, "kick out reason: " + reason, Toast.LENGTH_SHORT).show();
    }

    /**
     * When no operation is given but the mute-disabled flag changed, the operation is inferred
     * from the current mic. Example: mic muted and self-unmute newly disabled give "mute", so the
     * force-mute toast shows and handState becomes HAND_UP. Before connection, mute and unmute are
     * stored in pendingMuteState instead of being applied.
     */
    @Override
    public void onConfMgmtChanged(ConfMgmtState confMgmtState) {
        if (StringUtil.isEmpty(confMgmtState.operation) && confMgmtViewModel.isMuteDisabled() != confMgmtState.muteIsDisabled) {
            confMgmtState.operation = menuBarViewModel.isMicMuted() ? "mute" : "unmute";
        }
        confMgmtViewModel.setMuteDisabled(confMgmtState.muteIsDisabled);
        if ("mute".equalsIgnoreCase(confMgmtState.operation)) {
            if (confMgmtState.muteIsDisabled) {
                Toast.makeText(this,
                        getString(AppResources.string.xy_meeting_management_charimanmode_forcemute_tip),
                        Toast.LENGTH_LONG).show();
                handState = MuteStatus.HAND_UP;
                floatMicView.setHandState(true, false, false);
            } else {
                Toast.makeText(this,
                        getString(AppResources.string.xy_meeting_management_charimanmode_mute_tip),
                        Toast.LENGTH_LONG).show();
                handState = null;
                floatMicView.clearHandState();
            }
            if (presenter.getConnectedFlag().get()) {
                this.applyMicEnable(true);
            } else {
                pendingMuteState = Observable.just(Boolean.valueOf(true));
            }
        } else if ("unmute".equalsIgnoreCase(confMgmtState.operation)) {
            if (confMgmtState.muteIsDisabled) {
                handState = MuteStatus.END_SPEACH;
                floatMicView.setHandState(false, false, true);
            } else {
                handState = null;
                floatMicView.clearHandState();
            }
            if (presenter.getConnectedFlag().get()) {
                // An unmute without audio permission keeps the mic muted rather than prompting.
                if (PermissionUtil.hasAudioPermission(this)) {
                    this.applyMicEnable(false);
                } else {
                    this.applyMicEnable(true);
                }
            } else {
                pendingMuteState = Observable.just(Boolean.valueOf(false));
            }
        }

        // Only "on" and "off" change the muted-speaker marker; other values leave it as it was.
        if ("on".equals(confMgmtState.isMuteSpeaker)) {
            findViewById(AppResources.id.isMuteSpeaker).setVisibility(View.VISIBLE);
        } else if ("off".equals(confMgmtState.isMuteSpeaker)) {
            findViewById(AppResources.id.isMuteSpeaker).setVisibility(View.GONE);
        }
        if (menuBarViewModel != null) {
            // Picture sharing and annotation also require content to be allowed, so disabling
            // content disables them too.
            menuBarViewModel.setContentEnabled(!confMgmtState.contentIsDisabled);
            menuBarViewModel.setPictureEnabled(!confMgmtState.contentIsDisabled && !confMgmtState.pictureIsDisabled);
            menuBarViewModel.setWhiteboardEnabled(!confMgmtState.whiteboardIsDisabled);
            confMgmtViewModel.setAnnotationAllowed(!confMgmtState.contentIsDisabled && !confMgmtState.annotationIsDisabled);
            confMgmtViewModel.setRecordAllowed(!confMgmtState.recordIsDisabled);
            menuBarViewModel.setFeccDisabled(confMgmtState.feccIsDisabled);
        }
        // Chairman mode shows when a chairman uri is present or the chairman went offline.
        boolean isChairman = !StringUtil.isEmpty(confMgmtState.chairmanUri) ||
                "chairman_offline".equals(confMgmtState.uriReason);
        findViewById(AppResources.id.ll_chairman_mode).setVisibility(isChairman ? View.VISIBLE : View.GONE);
        videoPagerAdapter.setChairman(confMgmtState.chairmanUri, isChairman);
        updateScanScroll();
        if (!StringUtil.isEmpty(confMgmtState.reName)) {
            videoPagerAdapter.setReName(confMgmtState.reName);
        }
    }

    private void updateScanScroll() {
        boolean showRemoteVideo = !TextUtils.isEmpty(videoPagerAdapter.getCurrentRemoteId()) &&
                !videoPagerAdapter.getCurrentRemoteId().equals(
                        String.valueOf(NemoSDK.getInstance().getUserId()).concat("@SOFT"));
        if (showRemoteVideo || shareState == ShareState.WHITEBOARD
                || videoPagerAdapter.isShowingContent()
                || shareContentView.isAnnotating()
                || videoPagerAdapter.getCount() == 1
        ) {
            int currentIndex = videoPagerAdapter.getCurrentIndex();
            if (currentIndex != 0) {
                videoPager.setCurrentItem(0);
            }
            videoPager.setScanScroll(false);
            pageIndicator.setVisibility(View.GONE);
            L.i(TAG, "doesLockScreen: true");
        } else {
            videoPager.setScanScroll(true);
            pageIndicator.setVisibility(View.VISIBLE);
            L.i(TAG, "doesLockScreen: false");
        }
    }

    /**
     * Posted rather than run directly, so the refresh happens after the current callback returns
     * and sees every flag it set.
     */
    private void scheduleFloatMicUpdate() {
        callHandler.post(() -> refreshFloatMic());
    }

    /**
     * The float mic shows only while the menu bar is hidden and neither menu dialog nor annotation
     * is active; otherwise it is hidden.
     */
    private void refreshFloatMic() {
        boolean muted = menuBarViewModel.isMicMuted();
        if (!menuBarViewModel.isShareDialogShowing() && !menuBarViewModel.isMoreDialogShowing()
                && !menuBarViewModel.isAnnotationEnabled()) {
            floatMicView.updateVisibility(!menuBarViewModel.isMenuBarVisible(), muted);
            return;
        }
        floatMicView.updateVisibility(false, muted);
    }

    @Override
    public void onHandUpRequested() {
        muteMicButton.setImageResource(AppResources.drawable.xy_ic_toolbar_hand_up);
        muteMicLabel.setText(getString(AppResources.string.xy_button_text_handup));
        handState = MuteStatus.HAND_UP;
        floatMicView.setHandState(true, false, false);
    }

    /**
     * Clears dialogs, the call panel and danmaku, then shows the waiting-room fragment. When
     * connected, the mute flags come from the view model; before that, from Intent extras
     * defaulting to true. Orientation tracking pauses until onCallConnected.
     */
    @Override
    public void onInviteLockChanged2(String roomName) {
        VoteDialogHelper.dismiss();
        PermissionUtil.dismissPermissionDialogs(this);
        callDetailView.setVisibility(View.GONE);

        if (confVoteViewModel.hasAnswerView()) {
            confAnswerView.setPanelVisible(true, false);
        }
        danmakuView.stopShow();
        danmakuView.clearDanmu();
        meetingViewModel.setInWaitingRoom(true);
        waitingRoomFragment = new WaitingRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("reason", roomName);
        bundle.putBoolean("muteVideo", presenter.getConnectedFlag().get() ? this.menuBarViewModel.isVideoMuted() : getIntent().getBooleanExtra("muteVideo", true));
        bundle.putBoolean("muteAudio", presenter.getConnectedFlag().get() ? this.menuBarViewModel.isMicMuted() : getIntent().getBooleanExtra("muteMic", true));
        waitingRoomFragment.setArguments(bundle);
        EffectUtils.showOrHideFragment(getSupportFragmentManager(), waitingRoomFragment, AppResources.id.fl_container, true);
        isOrientationListening = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the vote, resets the signed flag and shows the sign dialog; confirming signs in
     * through the SDK.
     */
    @Override
    public void onSignStart(VoteStartResponse vote) {
        String title = getString(AppResources.string.xy_sign_name);
        String content = getString(AppResources.string.xy_sign_content1);
        String timeLeft = getString(AppResources.string.xy_sign_time_left);
        String action = getString(AppResources.string.xy_action_sign);
        confMgmtViewModel.setVoteStart(vote);
        confMgmtViewModel.setSigned(false);
        VoteDialogHelper.dismiss();
        boolean endAuto = vote.isEndAuto();
        long remain = 0L;
        // The end time is fixed on the first show, so reopening shows what is left. Example:
        // duration 60 s stores now+60000 and remain 60000; reopened 20 s later, remain is 40000;
        // after expiry the difference is negative and remain stays 0.
        if (endAuto) {
            long duration;
            if (confMgmtViewModel.getVoteEndTime() == null) {
                duration = vote.getDuration() * 1000L;
                confMgmtViewModel.setVoteEndTime(Long.valueOf(System.currentTimeMillis() + duration));
                remain = duration;
            } else {
                duration = confMgmtViewModel.getVoteEndTime() - System.currentTimeMillis();
                if (duration >= 0L) {
                    remain = duration;
                }
            }
        }
        VoteDialogHelper.showVoteDialog(this, title, content, timeLeft, remain, action, new VoteDialogHelper.DialogCallback() {
            @Override
            public void onConfirm() {
                NemoSDK.getInstance().signIn(vote);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Clears the vote state, then shows the end time as HH:mm:ss, colored within the result text.
     * A parse failure skips the dialog.
     */
    @Override
    public void onSignStop(VoteStopResponse response) {
        confMgmtViewModel.setVoteStart(null);
        confMgmtViewModel.setSigned(false);
        confMgmtViewModel.setVoteEndTime(null);
        VoteDialogHelper.dismiss();
        try {
            String time = DateFormatHelper.format(response.getEndUtcTime(), "HH:mm:ss");
            String text = String.format(getString(AppResources.string.xy_sign_content2), time);
            SpannableString content = new SpannableString(text);
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#3876FF")), text.indexOf(time),
                    text.indexOf(time) + time.length(), 0);
            String title = getString(AppResources.string.xy_sign_complete);
            String button = getString(AppResources.string.xy_bind_nemo_succeed_dialog);
            VoteDialogHelper.showResultDialog(this, title, response.getEndUtcTime(), content, button);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null response means the request failed. SUCCESS and VOTE_REPEAT both mark the user signed;
     * every other status only picks a message, and unknown statuses get the generic failure text.
     */
    @Override
    public void onSignResult(SignResultResponse response) {
        if (response == null) {
            confMgmtViewModel.setSigned(false);
            Toast.makeText(this, getString(AppResources.string.xy_http_connect_failure_exception), Toast.LENGTH_SHORT).show();
            return;
        }
        VoteDialogHelper.dismiss();
        String message;
        if ("SUCCESS".equals(response.getStatus())) {
            message = getString(AppResources.string.xy_sign_success);
            confMgmtViewModel.setSigned(true);
        } else if ("UNKNOWN_ERROR".equals(response.getStatus())) {
            message = getString(AppResources.string.xy_unknown_error);
        } else if ("INVALID_INPUT".equals(response.getStatus())) {
            message = getString(AppResources.string.xy_invalid_input);
        } else if ("INVALID_USER_ID".equals(response.getStatus())) {
            message = String.format(getString(AppResources.string.xy_invalid_user_id), RomUtil.getDeviceId(this));
        } else if ("INVALID_ENTERPRISE_ID".equals(response.getStatus())) {
            message = getString(AppResources.string.xy_invalid_enterprise_id);
        } else if ("INVALID_CONFERENCE_NO".equals(response.getStatus())) {
            message = getString(AppResources.string.xy_invalid_conference_no);
        } else if ("INVALID_MEETING_ID".equals(response.getStatus())) {
            message = getString(AppResources.string.xy_invalid_meeting_id);
        } else if ("SERVER_EXCEPTION".equals(response.getStatus())) {
            message = getString(AppResources.string.xy_server_exception);
        } else if ("VOTE_NOT_FOUND".equals(response.getStatus())) {
            message = getString(AppResources.string.xy_vote_not_found);
        } else if ("VOTE_EXPIRED".equals(response.getStatus())) {
            message = getString(AppResources.string.xy_vote_expired);
        } else if ("VOTE_DELETED".equals(response.getStatus())) {
            message = getString(AppResources.string.xy_vote_deleted);
        } else if ("VOTE_INVALID".equals(response.getStatus())) {
            message = getString(AppResources.string.xy_vote_invalid);
        } else if ("VOTE_REPEAT".equals(response.getStatus())) {
            message = getString(AppResources.string.xy_vote_repeat);
            confMgmtViewModel.setSigned(true);
        } else {
            message = getString(AppResources.string.xy_vote_fail);
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void resetSpeakerText() {
        speakersText.setText(getString(AppResources.string.xy_str_speakers, getString(AppResources.string.xy_str_speakers_none)));
    }

    /**
     * Uses the same end-time logic as onSignStart; confirming opens the answer page through
     * openVoteAnswer.
     */
    @Override
    public void onAnswerStart(VoteStartResponse vote) {
        L.i(TAG, "onAnswerStart");
        confMgmtViewModel.setVoteStart(vote);
        String title = getString(AppResources.string.xy_answer_name);
        String content = getString(AppResources.string.xy_tips_to_answer);
        String timeLeft = getString(AppResources.string.xy_answer_left_time);
        String action = getString(AppResources.string.xy_start_to_answer);
        boolean endAuto = vote.isEndAuto();
        long remain = 0L;
        if (endAuto) {
            long duration;
            if (confMgmtViewModel.getVoteEndTime() == null) {
                duration = vote.getDuration() * 1000L;
                confMgmtViewModel.setVoteEndTime(Long.valueOf(System.currentTimeMillis() + duration));
                remain = duration;
            } else {
                duration = confMgmtViewModel.getVoteEndTime() - System.currentTimeMillis();
                if (duration >= 0L) {
                    remain = duration;
                }
            }
        }
        VoteDialogHelper.dismiss();
        VoteDialogHelper.showVoteDialog(this, title, content, timeLeft, remain, action, new VoteDialogHelper.DialogCallback() {
            @Override
            public void onConfirm() {
                openVoteAnswer(vote);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Builds a VoteEntity around the answer URL from the SDK and publishes it to
     * confVoteViewModel.
     */
    private void openVoteAnswer(VoteStartResponse vote) {
        String voteAnswer = NemoSDK.getInstance().getVoteAnswer(vote);
        VoteEntity entity = new VoteEntity();
        entity.setVoteType(vote.getVoteType());
        entity.setWebViewUrl(voteAnswer);
        entity.setTitle(getString(AppResources.string.xy_answer));
        entity.setProcessType(vote.getProcessType());
        if (confVoteViewModel != null) {
            confVoteViewModel.setVoteEntity(entity);
        }
    }

    /**
     * Clears the vote and its end time and closes the answer view before showing the end-time
     * result dialog.
     */
    @Override
    public void onAnswerStop(VoteStopResponse response) {
        L.i(TAG, "onAnswerStop");
        VoteDialogHelper.dismiss();
        confMgmtViewModel.setVoteStart(null);
        confMgmtViewModel.setVoteEndTime(null);
        confAnswerView.reset();
        try {
            String time = DateFormatHelper.format(response.getEndUtcTime(), "HH:mm:ss");
            String text = String.format(getString(AppResources.string.xy_answer_end_time), time);
            SpannableString content = new SpannableString(text);
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#3876FF")), text.indexOf(time),
                    text.indexOf(time) + time.length(), 0);
            String title = getString(AppResources.string.xy_answer_end);
            String button = getString(AppResources.string.xy_bind_nemo_succeed_dialog);
            VoteDialogHelper.showResultDialog(this, title, response.getEndUtcTime(), content, button);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Published results have no countdown, so the dialog gets 0 remaining.
     */
    @Override
    public void onPublishStart(PublishStartResponse publish) {
        confMgmtViewModel.setPublishStart(publish);
        String title = getString(AppResources.string.xy_publish_answer_title);
        String content = getString(AppResources.string.xy_publish_answer_content);
        String timeLeft = getString(AppResources.string.xy_answer_left_time);
        String action = getString(AppResources.string.xy_view_result);
        VoteDialogHelper.dismiss();
        VoteDialogHelper.showVoteDialog(this, title, content, timeLeft, 0L, action, new VoteDialogHelper.DialogCallback() {
            @Override
            public void onConfirm() {
                openPublishVote(publish);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void openPublishVote(PublishStartResponse publish) {
        String votePublish = NemoSDK.getInstance().getVotePublish(publish);
        VoteEntity entity = new VoteEntity();
        entity.setVoteType(publish.getVoteType());
        entity.setWebViewUrl(votePublish);
        entity.setTitle(getString(AppResources.string.xy_str_answer_publish));
        if (confVoteViewModel != null) {
            confVoteViewModel.setVoteEntity(entity);
        }
    }

    /**
     * Collapses any open answer view, clears the publish and closes the view.
     */
    @Override
    public void onPublishStop(PublishStopResponse response) {
        VoteDialogHelper.dismiss();
        if (confVoteViewModel.hasAnswerView()) {
            confAnswerView.setPanelVisible(true, false);
        }
        confMgmtViewModel.setPublishStart(null);
        confAnswerView.reset();
    }

    /**
     * Each speaker's uri is matched against roster device ids and the local video; names are
     * joined with a separator character. The text falls back to "none" after 5 s, and each update
     * cancels the previous fallback. An empty list or missing roster shows "none" at once.
     */
    @Override
    public void onSpeakersChanged(List<Speaker> speakers) {
        if (speakers != null && !speakers.isEmpty() && rosterWrapper != null) {
            callHandler.removeCallbacks(speakerRefreshRunnable);
            ArrayList<Roster> rosters = rosterWrapper.getRosters();
            StringBuilder names = new StringBuilder();
            for (Speaker speaker : speakers) {
                for (Roster roster : rosters) {
                    if (speaker.getCallUri().equals(roster.getDeviceId())) {
                        names.append(roster.getDeviceName());
                        names.append("\uff1b");
                    }
                }
                if (localVideoInfo != null && speaker.getCallUri().equals(localVideoInfo.getRemoteID())) {
                    names.append(localVideoInfo.getRemoteName());
                    names.append("\uff1b");
                }
            }
            speakersText.setText(getString(AppResources.string.xy_str_speakers, names.toString()));
            callHandler.postDelayed(speakerRefreshRunnable, 5000L);
            return;
        }
        speakersText.setText(getString(AppResources.string.xy_str_speakers, getString(AppResources.string.xy_str_speakers_none)));
    }

    /**
     * Repeated reports of the same device are dropped, so the device observer and its toast fire
     * only on real changes.
     */
    @Override
    public void onAudioDeviceChanged(int type) {
        if (menuBarViewModel.getSpeakerDevice() == type) {
            return;
        }
        menuBarViewModel.setSpeakerDevice(type);
    }

    @Override
    public void onFacesUpdated(List<FaceView> faceViews) {
        videoPagerAdapter.setFaces(faceViews);
    }

    @Override
    public void onAiCaption(AICaptionInfo aiRecognition) {
        subtitleLayout.addCaption(aiRecognition);
    }

    /**
     * Only session 0 is handled. Type 0 replaces the list. Type 1 applies adds, then deletions by
     * deviceId, then field updates, so a device both added and deleted in one batch ends removed.
     * Other types leave the list unchanged.
     */
    @Override
    public void onRosterChanged(BulkRosterWrapper bulkRosterWrapper) {
        if (bulkRosterWrapper.sessionId != 0) {
            return;
        }
        List<BulkRoster> rosters = meetingViewModel.getRosters();
        if (rosters == null) {
            rosters = new ArrayList<>();
        }
        if (bulkRosterWrapper.rosterType == 0) {
            rosters.clear();
            rosters.addAll(bulkRosterWrapper.addRosters);
        } else if (bulkRosterWrapper.rosterType == 1) {
            rosters.addAll(bulkRosterWrapper.addRosters);

            // delete
            for (String needRemoveUid : bulkRosterWrapper.deleteRosters) {
                Iterator<BulkRoster> iterator = rosters.iterator();
                while (iterator.hasNext()) {
                    BulkRoster roster = iterator.next();
                    if (roster.deviceId.equals(needRemoveUid)) {
                        iterator.remove();
                    }
                }
            }

            // change, onHold,isAudioMute,isVideoMute,participantId,deviceAlias,deviceName,deviceType
            for (BulkRoster nowBulkRoster : bulkRosterWrapper.changeRosters) {
                for (BulkRoster originRoster : rosters) {
                    if (originRoster.deviceId.equals(nowBulkRoster.deviceId)) {
                        originRoster.participantId = nowBulkRoster.participantId;
                        originRoster.deviceAlias = nowBulkRoster.deviceAlias;
                        originRoster.deviceName = nowBulkRoster.deviceName;
                        originRoster.deviceType = nowBulkRoster.deviceType;
                        originRoster.isAudioMute = nowBulkRoster.isAudioMute;
                        originRoster.isVideoMute = nowBulkRoster.isVideoMute;
                        originRoster.onHold = nowBulkRoster.onHold;
                    }
                }
            }
        }
        meetingViewModel.setRosters(rosters);
    }

    /**
     * Only size updates for the current content participant are applied.
     */
    @Override
    public void onVideoStreamInfo(VideoStreamInfo videoStreamInfo) {
        L.i(TAG, "handleVideoStreamInfo, participantId:" + videoStreamInfo.getParticipantId()
                + ",contentPid:" + videoPagerAdapter.getContentParticipantId());

        if (videoPagerAdapter.getContentParticipantId() == videoStreamInfo.getParticipantId()) {
            videoPagerAdapter.updateContentSize(videoStreamInfo.getWidth(), videoStreamInfo.getHeight(),
                    videoStreamInfo.getOriginalWidth(), videoStreamInfo.getOriginalHeight());
        }
    }

    /**
     * When the echo prompt appears, an unmuted mic is muted and the popup flag set; the
     * enable-voice button reverses both.
     */
    @Override
    public void onEchoCancelChanged(boolean has) {
        echoCancellationView.setVisibility(has ? View.VISIBLE : View.GONE);
        if (has) {
            //声学回音互斥提示恢复静音，声学回音降噪popup flag修改为true
            if (!menuBarViewModel.isMicMuted()) {
                this.applyMicEnable(true);
            }
            setEchoCancelState(true);
        }
    }

    @Override
    public void onShareLockChanged(boolean lock) {
        confMgmtViewModel.setShareLocked(lock);
    }

    @Override
    public void onAnnotationLockChanged(boolean lock) {
        confMgmtViewModel.setAnnotationLocked(lock);
    }

    @Override
    public void onRecordLockChanged(boolean lock) {
        confMgmtViewModel.setRecordLocked(lock);
    }

    /**
     * The acting state shows a blinking icon (alpha 1 to 0 over 500 ms, reversing forever) and the
     * recorder's name.
     */
    @Override
    public void onRecordStateChanged(ConfRecordState state) {
        L.i(TAG, "showRecordStatusNotification: " + state.toString());
        if (RecordingState.RECORDING_STATE_ACTING.equals(state.state)) {
            Animation mAnimation = new AlphaAnimation(1.0f, 0.0f);
            mAnimation.setDuration(500);
            mAnimation.setFillBefore(true);
            mAnimation.setInterpolator(new LinearInterpolator());
            mAnimation.setRepeatCount(Animation.INFINITE);
            mAnimation.setRepeatMode(Animation.REVERSE);
            recordingLayout.setVisibility(View.VISIBLE);
            recordingIcon.startAnimation(mAnimation);
            recordingTimerText.setText(String.format(getString(AppResources.string.xy_recording_text_recording), state.displayName));
            // The record lock shows only when this user owns the recording, it is local and
            // recording is allowed.
            boolean showRecordLock = state.isRecordingOwner && meetingViewModel.isLocalRecording()
                    && confMgmtViewModel.isRecordAllowed();
            menuBarViewModel.setRecordLockVisible(showRecordLock);
            menuBarViewModel.setRecording(true);
        } else if (RecordingState.RECORDING_STATE_IDLE.equals(state.state)) {
            recordingIcon.clearAnimation();
            recordingLayout.setVisibility(View.GONE);
            menuBarViewModel.setRecordLockVisible(confMgmtViewModel.isRecordAllowed());
            menuBarViewModel.setRecording(false);
            meetingViewModel.setLocalRecording(false);

            String errorStr = null;
            String reason = state.reason;
            // As in onCallDisconnected, STATE:200 is a normal stop, and other reasons are looked
            // up in the zh_CN error table.
            if (!"STATE:200".equals(reason)) {
                if (errorCodes != null && !errorCodes.getZh_CN().isEmpty()) {
                    errorStr = (String) errorCodes.getZh_CN().get(reason);
                }
            }
            if (StringUtil.isNotEmpty(errorStr)) {
                Toast.makeText(this, errorStr, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Audio-only dims and disables the video button (image alpha 50 of 255, text alpha 0.5) and
     * tells every page fragment, along with the current video mute.
     */
    private void updateLayerAudioOnly(boolean enable) {
        List<VideoFragment> fragments = videoPagerAdapter.getFragments();
        boolean muteVideo = menuBarViewModel.isVideoMuted();
        for (VideoFragment frag : fragments) {
            frag.setMuted(enable, muteVideo);
        }

        closeVideoButton.setEnabled(!enable);
        closeVideoButton.setImageAlpha(enable ? 0x32 : 0xff);
        videoMuteText.setEnabled(!enable);
        videoMuteText.setAlpha(enable ? 0.5f : 1.0f);

        menuBarViewModel.setAudioOnly(enable);
    }

    /**
     * Describes the local stream as a received layout muted by the user and named after this user.
     * It also stores the result in localVideoInfo for speaker names.
     */
    private VideoInfo createLocalVideoInfo() {
        VideoInfo info = new VideoInfo();
        info.setLayoutVideoState("kLayoutStateReceived");
        info.setDataSourceID(NemoSDK.getLocalVideoStreamID());
        info.setVideoMuteReason("MuteByUser");
        info.setRemoteName(NemoSDK.getInstance().getUserName());
        info.setParticipantId((int) NemoSDK.getInstance().getUserId());
        info.setRemoteID(RemoteUri.generateUri(
                String.valueOf(NemoSDK.getInstance().getUserId()), "SOFT"));
        localVideoInfo = info;
        return info;
    }

    /**
     * Always returns {0, 0}.
     */
    @Override
    public int[] getDefaultSize() {
        int displayWidth = 0;
        int displayHeight = 0;

        return new int[]{displayWidth, displayHeight};
    }

    /**
     * Idle tears down image sharing and stops annotation. Receiving shows the shared images, sets
     * the markbar from the annotation flag and starts annotation. No-bandwidth and every other
     * state only toast.
     */
    @Override
    public void onShareStateChanged(NemoSDKListener.NemoDualState status) {
        if (status == NemoSDKListener.NemoDualState.NEMO_DUAL_STAT_IDLE) {
            menuBarViewModel.setImageSharing(false);
            setShareStarted(false, ShareState.IMAGE);
            shareContentView.clearAnnotations();
            shareContentView.clearImages();
            shareContentView.setVisibility(View.GONE);

            NemoSDK.getInstance().stopAnnotation();
        } else if (status
                == NemoSDKListener.NemoDualState.NEMO_DUAL_STATE_RECEIVING) {
            menuBarViewModel.setImageSharing(true);
            setShareStarted(true, ShareState.IMAGE);
            shareContentView.setMarkbarVisiable(menuBarViewModel.isAnnotationEnabled() ? View.VISIBLE : View.GONE);
            shareContentView.setVisibility(View.VISIBLE);
            shareContentView.setImages(this.shareImages);
            NemoSDK.getInstance().startAnnotation();
        } else if (status == NemoSDKListener.NemoDualState.NEMO_DUAL_STATE_NOBANDWIDTH) {
            Toast.makeText(
                    this, getString(AppResources.string.xy_str_share_no_band_width), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(
                    this, getString(AppResources.string.xy_str_share_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 1234 carries the screen-capture consent, passed to the controller only on RESULT_OK. 1235
     * returns from the overlay settings and is checked against the current permission.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1234 == requestCode) {
            if (resultCode == RESULT_OK) {
                if (screenShareManager != null) {
                    screenShareManager.onCaptureResult(requestCode, resultCode, data);
                }
            } else {
                Toast.makeText(this, getString(AppResources.string.xy_str_share_cancel), Toast.LENGTH_LONG).show();
            }
        } else if (1235 == requestCode) {
            if (Settings.canDrawOverlays(this)) {
                if (screenShareManager != null) {
                    screenShareManager.onOverlayPermissionGranted();
                }
            } else {
                Toast.makeText(this, getString(AppResources.string.xy_str_permission_overlay), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces the stored Intent, so later getIntent reads see the new extras. Request 17 replaces
     * shareImages and, if any arrived, starts dual stream 3. Request 18 sends the images to the
     * feedback fragment.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        L.i(TAG, "onNewIntent");
        setIntent(intent);
        if (intent.hasExtra("ContentSendImages.DATA")) {
            int requestCode = intent.getIntExtra("requestCode", 17);
            if (requestCode == 17) {
                if (shareImages != null) {
                    shareImages.clear();
                }
                shareImages = intent.getParcelableArrayListExtra("ContentSendImages.DATA");
                if (shareImages == null) {
                    shareImages = new ArrayList<>();
                }
                if (!shareImages.isEmpty()) {
                    L.i(TAG, "start share image size: " + shareImages.size());
                    NemoSDK.getInstance().dualStreamStart(3, true);
                    shareContentView.setImages((List) shareImages);
                }
            } else if (requestCode == 18) {
                ArrayList<ImageParams> feedbackImages = intent.getParcelableArrayListExtra("ContentSendImages.DATA");
                if (feedBackFragment != null) {
                    feedBackFragment.onImagesSelected(feedbackImages);
                }
            }
        }
    }

    /**
     * Idle hides the share view, stops capture and content audio. Receiving shows the share view
     * on API 23 and later, moves the task back and notifies the controller. From Android Q,
     * content audio is captured through RecordService's MediaProjection.
     */
    @Override
    public void onScreenShareChanged(NemoSDKListener.NemoDualState status) {
        ScreenShareFloatManager.getInstance().init(this);
        if (status == NemoSDKListener.NemoDualState.NEMO_DUAL_STAT_IDLE) {
            shareScreenView.setVisibility(View.GONE);
            setShareStarted(false, ShareState.SCREEN);
            if (screenShareManager != null && screenShareManager.isSharing()) {
                L.i(TAG, "updateShareScreen stop");
                screenShareManager.stopShare();
            }
            NemoSDK.getInstance().stopCaptureContentAudio();
        } else if (status == NemoSDKListener.NemoDualState.NEMO_DUAL_STATE_RECEIVING) {
            setShareStarted(true, ShareState.SCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                shareScreenView.setVisibility(View.VISIBLE);
                SystemPermissionUtil.moveTaskToBack(this);
                if (screenShareManager != null) {
                    screenShareManager.onShareStarted();
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaProjection mediaProjection = RecordService.getMediaProjection2();
                NemoSDK.getInstance().startCaptureContentAudio(mediaProjection);
            }
        } else {
            Toast.makeText(this,
                    getString(AppResources.string.xy_str_share_tip), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every orientation change re-lays out the host panel, FECC bar, share menu, float mic and
     * answer view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.i("VideoFragment onConfigChanged:: " + newConfig.orientation);
        L.i("VideoFragment orientation:: " + getResources().getConfiguration().orientation);

        updateHostMeetingLayout();
        updateFeccBarLayout();
        updateShareMenu();
        updateFloatMic();
        updateFeccBar();
    }

    private void updateFeccBar() {
        if (confAnswerView != null) {
            confAnswerView.adjustLayoutForOrientation();
        }
    }

    private void updateFloatMic() {
        if (floatMicView != null && floatMicView.isShowing()) {
            floatMicView.resetAudioView();
        }
    }

    /**
     * Fixes the bar at 280×180 dp. Landscape anchors it to the end, centered vertically. Portrait
     * anchors it to the bottom across the width with a 32 dp margin.
     */
    private void updateFeccBarLayout() {
        if (rootLayout == null) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) feccBar.getLayoutParams();
        layoutParams.width = DensityUtil3.dp2px(this, 280.0F);
        layoutParams.height = DensityUtil3.dp2px(this, 180.0F);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.endToEnd = rootLayout.getId();
            layoutParams.topToTop = rootLayout.getId();
            layoutParams.bottomToBottom = rootLayout.getId();
            layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
        } else {
            layoutParams.endToEnd = rootLayout.getId();
            layoutParams.bottomToBottom = rootLayout.getId();
            layoutParams.startToStart = rootLayout.getId();
            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.bottomMargin = DensityUtil3.dp2px(this, 32.0F);
        }
        feccBar.setLayoutParams(layoutParams);
    }

    /**
     * Content counts as showing while images are shared or a content participant exists (id
     * greater than 0).
     */
    private void updateShareMenu() {
        if (menuBarViewModel.isImageSharing()) {
            menuBarViewModel.setContentShowing(true);
        } else {
            boolean videoAvailable = videoPagerAdapter.getContentParticipantId() > 0;
            menuBarViewModel.setContentShowing(videoAvailable);
        }
        updateAnnotationState();
        boolean enableLauncherLayout = ((SpeakerVideoFragment) videoPagerAdapter.getFragment(0)).isSpeakerLayout()
                && this.videoInfos != null && this.videoInfos.size() > 0 && videoPagerAdapter.getCurrentIndex() == 0;
        menuBarViewModel.setSpeakerLayoutEnabled(enableLauncherLayout);
    }

    /**
     * Annotation is offered only with content or image sharing and permission; the screen-share
     * float manager gets the permission alone.
     */
    private void updateAnnotationState() {
        boolean annotationAvailable = videoPagerAdapter.hasContent();
        boolean annotationEnabledByPermission = confMgmtViewModel.isAnnotationAllowed();

        boolean annotationAvailableWithoutPermission = annotationAvailable ||
                menuBarViewModel.isImageSharing();
        menuBarViewModel.setAnnotationAvailable(annotationAvailableWithoutPermission && annotationEnabledByPermission);
        ScreenShareFloatManager.getInstance().setAnnotationEnabled(annotationEnabledByPermission);
    }

    /**
     * Buckets the sensor angle. Below 45 or above 315 means portrait (code 0, unless landscape is
     * locked). Between 225 and 315 means landscape (code 3), and between 45 and 135 means reverse
     * landscape (code 2). Example: 300 gives landscape; 180, the exact boundaries and -1 (no
     * reading) change nothing.
     */
    private void applyOrientation(int rotation) {
        int currentOrientation = getResources().getConfiguration().orientation;
        if ((rotation >= 0 && rotation < 45) || rotation > 315) {
            if (currentOrientation != Configuration.ORIENTATION_PORTRAIT
                    && currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    && !menuBarViewModel.isLandscapeLocked()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoPagerAdapter.setLandscape(false);
                NemoSDK.getInstance().setOrientation(0);
            }
            ScreenShareFloatManager.getInstance().onOrientationChanged(true);
        } else if (rotation > (180 + 45) && rotation < (360 - 45)) {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                videoPagerAdapter.setLandscape(true);
                NemoSDK.getInstance().setOrientation(3);
            }
            ScreenShareFloatManager.getInstance().onOrientationChanged(false);
        } else if (rotation > 45 && rotation < (180 - 45)) {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                videoPagerAdapter.setLandscape(true);
                NemoSDK.getInstance().setOrientation(2);
            }
            ScreenShareFloatManager.getInstance().onOrientationChanged(false);
        }
    }

    /**
     * Applies landscape and SDK code 3 only if the configuration is not already landscape.
     */
    private void forceLandscape() {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            NemoSDK.getInstance().setOrientation(3);
            videoPagerAdapter.setLandscape(true);
        }
    }

    /**
     * The FECC button shows only when the selected remote video is on, not audio-only, supports
     * pan/tilt or step, no image share is running and FECC is permitted. Zoom and pan/tilt
     * controls follow the remote capabilities.
     */
    private void updateFeccBarState() {
        if (currentVideoInfo != null) {
            int feccOri = currentVideoInfo.getFeccOri();
            boolean isAudioOnly = "kLayoutStateReceivedAudioOnly"
                    .equals(currentVideoInfo.getLayoutVideoState());
            boolean isFeccSupport = feccBar.supportsPanTilt(feccOri) || feccBar.supportsStep(feccOri);
            L.i(TAG, "isFeccSupport: " + isFeccSupport);
            boolean enabledByRemote = !currentVideoInfo.isVideoMute()
                    && !isAudioOnly
                    && isFeccSupport;
            boolean isMe = menuBarViewModel.isImageSharing();
            boolean enabledByPermission = menuBarViewModel.isFeccEnabled();
            boolean enable = enabledByRemote && !isMe && enabledByPermission;
            feccBar.setFECCButtonVisible(enable);

            feccBar.setZoomInOutVisible(feccBar.supportsZoom(feccOri));
            feccBar.setPanTiltEnabled(
                    feccBar.supportsPanTilt(feccOri), feccBar.supportsStep(feccOri));
        } else {
            feccBar.setFECCButtonVisible(false);
        }
    }

    /**
     * Loads the meeting-management URL from the SDK. All further navigation stays in the WebView,
     * and any SSL error cancels the load.
     */
    private void showHostMeetingPanel() {
        hostMeetingLayout.setVisibility(View.VISIBLE);
        updateHostMeetingLayout();
        String meetingHost = NemoSDK.getInstance().getMeetingHost();
        L.i(TAG, "meetingHost url: " + meetingHost);
        meetingHostWebView.loadUrl(meetingHost);
        meetingHostWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                meetingHostWebView.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
    }

    /**
     * Acts only when the panel is visible: it hides it and reloads the WebView.
     */
    private void hideHostMeetingPanel() {
        if (hostMeetingLayout != null && hostMeetingLayout.getVisibility() == View.VISIBLE) {
            hostMeetingLayout.setVisibility(View.GONE);
            meetingHostWebView.loadUrl("");
        }
    }

    /**
     * Landscape makes the panel a square at the end, through the "h,1:1" ratio, and hides its
     * toolbar. Portrait spans the full width with the toolbar shown.
     */
    private void updateHostMeetingLayout() {
        if (hostMeetingLayout == null || hostMeetingLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) hostMeetingLayout.getLayoutParams();
        layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.endToEnd = rootLayout.getId();
        layoutParams.topToTop = rootLayout.getId();
        layoutParams.bottomToBottom = rootLayout.getId();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.dimensionRatio = "h,1:1";
            hostMeetingToolbar.setVisibility(View.GONE);
        } else {
            layoutParams.dimensionRatio = null;
            layoutParams.startToStart = rootLayout.getId();
            hostMeetingToolbar.setVisibility(View.VISIBLE);
        }
        hostMeetingLayout.setLayoutParams(layoutParams);
    }

    /**
     * Stopping always resets shareState to NONE, whatever kind is passed in.
     */
    private void setShareStarted(boolean started, ShareState stateNow) {
        int shareDesc = AppResources.string.xy_str_share_stop;
        int shareIcon = AppResources.drawable.xy_finish_share;
        if (started) {
            shareState = stateNow;
            ((TextView) findViewById(AppResources.id.tv_share)).setText(getString(shareDesc));
            shareButton.setImageResource(shareIcon);
        } else {
            shareState = ShareState.NONE;
            shareIcon = AppResources.drawable.xy_share;
            shareButton.setImageResource(shareIcon);
            ((TextView) findViewById(AppResources.id.tv_share)).setText(getString(AppResources.string.xy_str_share));
        }
    }

    private void cancelStatisticsRefresh() {
        callHandler.removeCallbacks(statisticsRunnable);
    }

    /**
     * A null statistics snapshot does nothing. Otherwise the panel shows and a refresh is queued
     * every TIMER_DELAY_MS, replacing any queued one.
     */
    private void updateStatistics() {
        NewStatisticsInfo info = NemoSDK.getInstance().getStatisticsInfo();
        if (info == null) {
            return;
        }
        statisticsPanel.show();
        statisticsPanel.setStatistics(info);

        callHandler.removeCallbacks(statisticsRunnable);
        callHandler.postDelayed(statisticsRunnable, TIMER_DELAY_MS);
    }

    /**
     * Keeps the roster for speaker names, updates the member count and hides the page indicator
     * for a single member.
     */
    @Override
    public void onRosterCount(int count, RosterWrapper rosterWrapper) {
        this.rosterWrapper = rosterWrapper;

        meetingViewModel.setMemberCount(count);
        ((TextView) findViewById(AppResources.id.tv_meeting_members)).setText(String.valueOf(count));
        this.videoPagerAdapter.setMemberCount(count);
        this.videoPagerAdapter.setRosters(rosterWrapper);

        pageIndicator.notifyDataSetChanged();
        pageIndicator.setVisibility(count == 1 ? View.GONE : View.VISIBLE);
        videoPagerAdapter.getFragment(videoPagerAdapter.getCurrentIndex()).refresh();
        updateScanScroll();
    }

    /**
     * Updates only the current page's fragment. Pages 0 and 1 also keep the list as cache when the
     * layout did not change, so switching between them can redraw at once.
     */
    @Override
    public void onVideoDataSourceChange(final List<VideoInfo> videoInfos, boolean changed) {
        this.videoInfoChanged = changed;
        L.i(TAG, "showVideoDataSourceChange currentPagerIndex: "
                + videoPagerAdapter.getCurrentIndex());
        L.i(TAG, "showVideoDataSourceChange videoInfos size: " + videoInfos.size());
        this.videoInfos = videoInfos;
        if ((videoPagerAdapter.getCurrentIndex() == 0
                || videoPagerAdapter.getCurrentIndex() == 1)
                && !this.videoInfoChanged) {
            cachedVideoInfos = videoInfos;
        }

        VideoFragment fragment = videoPagerAdapter.getFragment(videoPagerAdapter.getCurrentIndex());
        fragment.updateVideos(videoInfos, this.videoInfoChanged);
        updateLockLayout();

        meetingViewModel.setVideoCount(this.videoInfos.size());
        updateFloatWindowVideo(this.videoInfos);
    }

    @Override
    public boolean onVideoCellLongPress(VideoCell cell) {
        return false;
    }

    /**
     * Returning false leaves the tap to other handlers after toggling the menu bar.
     */
    @Override
    public boolean onCellTapped(VideoCell cell) {
        toggleMenuBar();
        return false;
    }

    @Override
    public void onGroupStateChanged(boolean enable) {
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void onPageShown(int pageIndex, int count) {
        updateLockLayout();
        VideoFragment videoFragment = videoPagerAdapter.getFragment(pageIndex);
        videoFragment.refresh();
    }

    /**
     * The lock bar shows while the current page has a locked participant, except during a
     * whiteboard share.
     */
    private void updateLockLayout() {
        int currentIndex = videoPagerAdapter.getCurrentIndex();
        int lockedPid = videoPagerAdapter.getLockedParticipantId(currentIndex);
        L.i(TAG, "updateLockLayout page: " + videoPagerAdapter.getCurrentIndex() + ", locked pid: " + lockedPid);
        if (lockedPid != 0) {
            lockPeopleLayout.setVisibility(shareState == ShareState.WHITEBOARD ?
                    View.GONE : View.VISIBLE);
        } else {
            lockPeopleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The tapped cell becomes currentVideoInfo, which FECC commands, face handling and the float
     * window use.
     */
    @Override
    public void onCellSelected(VideoCell cell) {
        meetingViewModel.setFocusedCell(cell);
        currentVideoInfo = cell != null ? cell.getLayoutInfo() : null;
        updateFeccBarState();
        updateShareMenu();
    }

    /**
     * Ending a scroll turns annotation off and hides its toolbar in the share view or the video
     * pages.
     */
    @Override
    public void onScrollEnd(long posX, long posY) {
        menuBarViewModel.setAnnotationEnabled(false);
        if (shareContentView.getVisibility() == View.VISIBLE) {
            shareContentView.setMarkbarVisiable(View.GONE);
        } else {
            videoPagerAdapter.setAnnotationVisible(false);
        }
    }

    @Override
    public void onVideoCellGroupClicked(View view) {
        toggleMenuBar();
    }

    @Override
    public void onScreenTapped() {
        toggleMenuBar();
    }

    @Override
    public void onMarkbarExpand(MarkToolbar toolbar, boolean enableScanDash) {
        L.i(TAG, "onMarkbarExpand: " + enableScanDash);
        updateScanScroll();
        toggleMenuBar();
    }

    /**
     * While annotating, landscape stays locked.
     */
    @Override
    public void onAnnotationStateChanged(boolean started) {
        menuBarViewModel.setLandscapeLocked(started);
    }

    /**
     * On the first scroll at rest, the initial page is treated as page 0.
     */
    public class MyVideoPagerListener extends ViewPager.SimpleOnPageChangeListener {
        boolean isFirstScroll = true;

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
            L.i(TAG, "onPageScrolled:: " + isFirstScroll);
            // on the first scroll, treat the resting position as page 0
            if (isFirstScroll && positionOffset == 0
                    && positionOffsetPixels == 0) {
                onPageSelected(0);
                isFirstScroll = false;
            }
        }

        /**
         * Sets the layout mode and current index, then replays cached videos into page 0 or 1 when
         * no layout change is pending. The new fragment is refreshed and activated, and the
         * speaker-layout, lock and share flags are recomputed for it.
         */
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            L.i(TAG, "onPageSelected:: " + position);
            layoutMode = position == 0 ? LayoutMode.MODE_SPEAKER
                    : LayoutMode.MODE_GALLERY;
            videoPagerAdapter.setCurrentIndex(position);
            meetingViewModel.setPageIndex(position);
            VideoFragment fragment = videoPagerAdapter.getFragment(position);
            if (!videoInfoChanged) {
                if (position == 0 || position == 1) {
                    fragment.updateVideos(cachedVideoInfos, false);
                }
            }
            fragment.refresh();
            fragment.activate();

            boolean enableLauncherLayout = position == 0 && ((SpeakerVideoFragment) fragment).isSpeakerLayout()
                    && XyCallActivity.this.videoInfos != null && XyCallActivity.this.videoInfos.size() > 0
                    && videoPagerAdapter.getCurrentIndex() == 0;
            menuBarViewModel.setSpeakerLayoutEnabled(enableLauncherLayout);
            updateLockLayout();
            updateShareMenu();
        }
    }

    /**
     * Toggling the menu also closes the DTMF keypad (clearing typed digits) and the host panel.
     */
    private void toggleMenuBar() {
        menuBarViewModel.setMenuBarVisible(!menuBarViewModel.isMenuBarVisible());
        if (dtmfView.getVisibility() == View.VISIBLE) {
            dtmfView.setVisibility(View.GONE);
            dtmfKeypad.clear();
        }
        hideHostMeetingPanel();
    }

    private Runnable speakerRefreshRunnable = () -> resetSpeakerText();

    /**
     * Each callback is passed on through an Observable chain to a handler below; the error handlers
     * are empty.
     */
    private WhiteboardChangeListener whiteboardListener = new WhiteboardChangeListener() {
        @Override
        public void onWhiteboardStart() {
            Observable.just(Integer.valueOf(0)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    temp -> applyWhiteboardStart(temp), error -> onStartError(error));
        }

        // Whiteboard start pins the pager to page 0 and pauses all pages. Overlay permission is
        // requested when it is missing and no screen share runs. Landscape is forced after 500 ms.
        public void applyWhiteboardStart(Integer temp) throws Exception {
            L.i(TAG, "onWhiteboardStart");
            menuBarViewModel.setWhiteboardActive(true);
            videoPager.setScanScroll(false);
            videoPager.setCurrentItem(0, false);
            pageIndicator.setVisibility(View.GONE);
            videoPagerAdapter.pauseAll();
            setShareStarted(true, ShareState.WHITEBOARD);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!SystemPermissionUtil.canDrawOverlays(XyCallActivity.this)) {
                    if (screenShareManager == null || !screenShareManager.isSharing()) {
                        SystemPermissionUtil.requestOverlayPermission(XyCallActivity.this);
                    }
                }
            }
            callHandler.sendEmptyMessageDelayed(CallHandler.MSG_FORCE_LANDSCAPE, 500);
        }

        private void onStartError(Throwable error) throws Exception {
        }

        @Override
        public void onWhiteboardStop() {
            L.i(TAG, "onWhiteboardStop");
            Observable.just(Integer.valueOf(0)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    temp -> applyWhiteboardStop(temp), error -> onStopError(error));
        }

        public void applyWhiteboardStop(Integer temp) throws Exception {
            menuBarViewModel.setWhiteboardActive(false);
            videoPager.setScanScroll(true);
            pageIndicator.setVisibility(View.VISIBLE);
            videoPagerAdapter.resumeAll();

            setShareStarted(false, ShareState.WHITEBOARD);
        }

        private void onStopError(Throwable error) throws Exception {
        }

        // Single messages go to the share view during image sharing and to the video pages when
        // nothing or a whiteboard is shared; they are dropped during screen sharing.
        @Override
        public void onWhiteboardMessage(String msg) {
            L.i(TAG, "onWhiteboardMessage: " + msg);
            if (shareState == ShareState.IMAGE) {
                shareContentView.onWhiteboardMessage(msg);
            } else if (shareState != ShareState.SCREEN) {
                Observable.just(Integer.valueOf(0)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        temp -> showWhiteboardMessage(msg, temp), error -> onMessageError(error));
            }
        }

        public void showWhiteboardMessage(String msg, Integer temp) throws Exception {
            videoPagerAdapter.showWhiteboardMessage(msg, shareState);
        }

        private void onMessageError(Throwable error) throws Exception {
        }

        // Batches go to the share view during image sharing, or are drawn by the screen-share
        // controller (API 21 and later), or go to the video pages otherwise.
        @Override
        public void onWhiteboardMessages(ArrayList<String> messages) {
            L.i(TAG, "onWhiteboardMessages: " + messages);
            if (shareState == ShareState.IMAGE) {
                shareContentView.onWhiteboardMessages(messages, 1500L);
            } else if (shareState == ShareState.SCREEN) {
                if (screenShareManager == null) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    screenShareManager.drawAnnotations(messages);
                }
            } else {
                Observable.just(Integer.valueOf(0)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        temp -> showWhiteboardMessages(messages, temp), error -> onMessagesError(error));
            }
        }

        public void showWhiteboardMessages(ArrayList<String> messages, Integer temp) throws Exception {
            videoPagerAdapter.showWhiteboardMessages(messages, shareState);
        }

        private void onMessagesError(Throwable error) throws Exception {
        }

        @Override
        public void onAnnotationSending() {
            L.i(TAG, "onAnnotationSending");
            Observable.just(Integer.valueOf(0)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    temp -> applyAnnotationSending(temp), error -> onAnnotationError(error));
        }

        // Only outside any share are annotations passed to the video pages.
        private void applyAnnotationSending(Integer temp) throws Exception {
            if (shareState == ShareState.NONE) {
                videoPagerAdapter.onAnnotationSending();
            }
        }

        private void onAnnotationError(Throwable error) throws Exception {
        }
    };

    /**
     * Any open chooser is dismissed first, so only one exists; the choice is sent to the SDK.
     */
    private void showSpeakerDeviceDialog() {
        dismissSpeakerDeviceDialog();
        speakerDeviceDialog = new SpeakerDeviceDialog();
        speakerDeviceDialog.setSpeakerDeviceSelectListener(data -> switchSpeakerDevice2(data));
        speakerDeviceDialog.show(getSupportFragmentManager(), "SpeakerDeviceDialog");
    }

    private static void switchSpeakerDevice2(int data) {
        NemoSDK.getInstance().switchSpeakerDevice(data);
    }

    /**
     * The reference is cleared only when the dialog had been added; otherwise it is kept.
     */
    private void dismissSpeakerDeviceDialog() {
        if (speakerDeviceDialog != null && speakerDeviceDialog.isAdded()) {
            speakerDeviceDialog.dismissAllowingStateLoss();
            speakerDeviceDialog = null;
        }
    }

    /**
     * Replaces any previous dialog, including one found by tag in the fragment manager, and
     * commits at once. Only the owner may end the meeting for everyone.
     */
    private void showCloseMeetingDialog() {
        if (closeMeetingDialog != null) {
            closeMeetingDialog.dismissAllowingStateLoss();
            closeMeetingDialog = null;
        }
        closeMeetingDialog = new CloseMeetingDialog();
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment prev = fragmentManager.findFragmentByTag("closeMeetingDialog");
            if (prev != null) {
                ft.remove(prev).commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            fragmentManager.beginTransaction().add(closeMeetingDialog, "closeMeetingDialog")
                    .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }
        closeMeetingDialog.setExtraVisible(confMgmtViewModel.isOwner());
        closeMeetingDialog.setCloseMeetingListener(new CloseMeetingDialog.CloseMeetingListener() {
            @Override
            public void onLeaveMeeting() {
                dismissCloseMeetingDialog();
                if (meetingViewModel.isLocalRecording() && menuBarViewModel.isRecording()) {
                    showRecordLeaveDialog();
                } else {
                    NemoSDK.getInstance().hangup();
                }
            }

            @Override
            public void onOverMeeting() {
                dismissCloseMeetingDialog();
                NemoSDK.getInstance().endMeeting()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                endMeetingResponse -> onEndMeetingResult(endMeetingResponse),
                                exception -> onEndMeetingError(exception));
            }

            // Code 26 and 25 show specific failures and 0 shows nothing; a null response means
            // failure.
            public void onEndMeetingResult(EndMeetingResponse endMeetingResponse) throws Exception {
                if (endMeetingResponse != null) {
                    switch (endMeetingResponse.getCode()) {
                        case 26:
                            Toast.makeText(XyCallActivity.this,
                                    AppResources.string.xy_string_not_meeting_owner, Toast.LENGTH_SHORT).show();
                            break;
                        case 25:
                            Toast.makeText(XyCallActivity.this,
                                    AppResources.string.xy_string_not_cloud_meeting, Toast.LENGTH_SHORT).show();
                            break;
                        case 0:
                        default:
                            break;
                    }
                } else {
                    Toast.makeText(XyCallActivity.this, AppResources.string.xy_string_end_meeting_fail,
                            Toast.LENGTH_SHORT).show();
                }
            }

            private void onEndMeetingError(Throwable exception) throws Exception {
                Toast.makeText(XyCallActivity.this, AppResources.string.xy_string_end_meeting_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel2() {
                dismissCloseMeetingDialog();
            }
        });
    }

    private void dismissCloseMeetingDialog() {
        if (closeMeetingDialog != null) {
            closeMeetingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Posted with HIDE_DELAY_MS by updateControlsVisibility and removed on each new show.
     */
    private Runnable hideControlsRunnable = () -> hideControls();

    private static void ignoreVoteEntity(VoteEntity entity) {
    }

    private static void ignoreError(Throwable temp) throws Exception {
    }

    private static void ignoreClick(View view) {
    }

    private static void ignoreSpeakers(List anObject) {
    }

    /**
     * Maps FeccBar action types to far-end camera commands for the selected cell's participant,
     * always with 10 as the last argument; unknown types are ignored.
     */
    private class FeccListener implements UserActionListener {
        @Override
        public void onUserAction(int type, Bundle data) {
            switch (type) {
                case 12:
                    NemoSDK.getInstance().farEndHardwareControl(
                            currentVideoInfo.getParticipantId(), FECCCommand.FECC_TURN_LEFT, 10);
                    break;
                case 13:
                    NemoSDK.getInstance().farEndHardwareControl(
                            currentVideoInfo.getParticipantId(), FECCCommand.FECC_TURN_RIGHT, 10);
                    break;
                case 14:
                    NemoSDK.getInstance().farEndHardwareControl(
                            currentVideoInfo.getParticipantId(), FECCCommand.FECC_TURN_STOP, 10);
                    break;
                case 15:
                    NemoSDK.getInstance().farEndHardwareControl(
                            currentVideoInfo.getParticipantId(), FECCCommand.FECC_STEP_LEFT, 10);
                    break;
                case 16:
                    NemoSDK.getInstance().farEndHardwareControl(
                            currentVideoInfo.getParticipantId(), FECCCommand.FECC_STEP_RIGHT, 10);
                    break;
                case 20:
                    NemoSDK.getInstance().farEndHardwareControl(
                            currentVideoInfo.getParticipantId(), FECCCommand.TILT_CAMERA_TURN_UP, 10);
                    break;
                case 21:
                    NemoSDK.getInstance().farEndHardwareControl(
                            currentVideoInfo.getParticipantId(), FECCCommand.TILT_CAMERA_TURN_DOWN, 10);
                    break;
                case 22:
                    NemoSDK.getInstance().farEndHardwareControl(
                            currentVideoInfo.getParticipantId(), FECCCommand.TILT_CAMERA_STEP_UP, 10);
                    break;
                case 23:
                    NemoSDK.getInstance().farEndHardwareControl(
                            currentVideoInfo.getParticipantId(), FECCCommand.TILT_CAMERA_STEP_DOWN, 10);
                    break;
                case 24:
                    NemoSDK.getInstance().farEndHardwareControl(
                            currentVideoInfo.getParticipantId(), FECCCommand.TILT_CAMERA_TURN_STOP, 10);
                    break;
                case 34:
                    NemoSDK.getInstance().farEndHardwareControl(
                            currentVideoInfo.getParticipantId(), FECCCommand.FECC_ZOOM_IN, 10);
                    break;
                case 35:
                    NemoSDK.getInstance().farEndHardwareControl(
                            currentVideoInfo.getParticipantId(), FECCCommand.FECC_ZOOM_OUT, 10);
                    break;
                case 36:
                    NemoSDK.getInstance().farEndHardwareControl(
                            currentVideoInfo.getParticipantId(), FECCCommand.FECC_STEP_ZOOM_IN, 10);
                    break;
                case 37:
                    NemoSDK.getInstance().farEndHardwareControl(
                            currentVideoInfo.getParticipantId(), FECCCommand.FECC_STEP_ZOOM_OUT, 10);
                    break;
                case 38:
                    NemoSDK.getInstance().farEndHardwareControl(
                            currentVideoInfo.getParticipantId(), FECCCommand.FECC_ZOOM_TURN_STOP, 10);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a finished activity alive;
     * messages arriving after it is collected are dropped. onDestroy also removes all pending
     * messages.
     */
    public static class CallHandler extends Handler {

        public static final int MSG_MINIMIZE_HINT = 60004;
        public static final int MSG_ORIENTATION_CHANGED = 60001;
        public static final int MSG_FORCE_LANDSCAPE = 60005;
        private static final int MSG_SHOW_FLOAT_WINDOW = 60006;
        private static final int MSG_HIDE_FLOAT_WINDOW = 60007;


        private final WeakReference<XyCallActivity> activityRef;

        public CallHandler(XyCallActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            XyCallActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_ORIENTATION_CHANGED:
                    activity.applyOrientation(msg.arg1);
                    break;
                case MSG_MINIMIZE_HINT:
                    Toast.makeText(activity,
                            activity.getString(AppResources.string.xy_video_call_minimize),
                            Toast.LENGTH_SHORT).show();
                    break;
                case MSG_FORCE_LANDSCAPE:
                    activity.forceLandscape();
                    break;
                case MSG_SHOW_FLOAT_WINDOW:
                    activity.checkAndShowFloatWindow();
                    break;
                case MSG_HIDE_FLOAT_WINDOW:
                    activity.hideFloatWindow();
                    break;
                default:
                    break;
            }
        }
    }

    class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        /**
         * Each reading replaces the queued one and is delivered 100 ms later, so only the last
         * reading in a burst reaches applyOrientation.
         */
        @Override
        public void onOrientationChanged(int rotation) {
            if (isOrientationListening) {
                // 翻转时，取消上一次的事件。
                callHandler.removeMessages(CallHandler.MSG_ORIENTATION_CHANGED);
                Message message = callHandler.obtainMessage(CallHandler.MSG_ORIENTATION_CHANGED, rotation, 0);
                callHandler.sendMessageDelayed(message, 100);
            }
        }
    }

}
