/*
 * Runs the one-to-one VoIP call screen for both caller and callee, from dialing or ringing through
 * talking to the end of the call. onCreate checks the arguments and consumes the ConferenceState
 * active flag, then registers sensors and receivers and attaches the fragment as a listener on the
 * ConfVoipService engine. onActivityCreated gets an existing session or starts a new one through
 * fetchSession, and lays out the UI for that session's state. From then on, engine callbacks,
 * buttons, headset keys and broadcasts move the UI through updateUiForState. Every ending path
 * goes through destroyUi and finishCall, which run only once because of the destroyed flag.
 * Cleanup in resetCall also runs once, whether reached from reallyDestroyUi or onDestroy, and
 * ringingAsync lets a reason tone keep playing after the screen is torn down.
 */
package com.alibaba.android.teleconf.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkui.activity.BaseUIActivity;
import com.alibaba.android.teleconf.activities.TeleConfGlobalDialogActivity;
import com.alibaba.android.teleconf.data.VoipCallParams;
import com.alibaba.android.teleconf.operation.BaseFloatingManager;
import com.alibaba.android.teleconf.operation.RemindCallDialog;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.android.teleconf.sdk.idl.model.UserInfoCard;
import com.alibaba.android.teleconf.widget.DotsProgressBar;
import com.alibaba.android.teleconf.widget.MenuDialog;
import com.alibaba.android.teleconf.widget.TeleConfCallControlLayout;
import com.alibaba.android.teleconf.widget.TeleVideoAnimationFrameLayout;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.openav.external.AVError;
import com.alibaba.wukong.openav.external.IAVService;
import com.alibaba.wukong.openav.external.IAVSession;
import com.alibaba.android.dingtalkbase.widgets.VoiceModeManager;
import com.alibaba.wukong.openav.external.utils.VoipRinger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.PermissionHelper;
import taurus.AppContextHolder;
import taurus.DataCallback;
import taurus.ActivityUtils;
import taurus.Tracker2;
import taurus.LongParser;
import taurus.JsonUtils3;
import taurus.PermissionChecker;
import taurus.NetworkMonitor2;
import taurus.StringUtils2;
import taurus.Logger3;
import taurus.ResourceIds4;
import taurus.KeyValuePair;
import taurus.ConferenceState;
import taurus.FirstUseFlags;
import taurus.StateListener;
import taurus.ConferenceNotifier;
import taurus.ContactUtils;
import taurus.DingUtils;
import taurus.ConfTaskHelper;
import taurus.IMUtils;
import taurus.VoipStatistics;
import taurus.Logger6;
import taurus.CallLauncher;
import taurus.PendingCallback;
import taurus.ReplyMenuDialog;
import taurus.QuickReplyApi;
import taurus.SystemCallHelper;
import taurus.TeleConfManager;
import taurus.TeleConfMenuManager;
import taurus.TeleConfHelper;
import taurus.TeleConfTools;
import taurus.VoipCallManager;
import taurus.VoipFloatingManager;
import taurus.VideoConfVolume;
import taurus.ConferenceFeatureFlags;
import taurus.CloudContactManager;
import taurus.ConfCallbacks;
import taurus.TeleAlertStatistic;
import taurus.TeleConfStatistics;
import taurus.DateTextFormatter;
import taurus.MediaButtonManager;
import taurus.AppLogger;
import taurus.ConferenceDialogs;
import taurus.PermissionUtils;
import taurus.ConfUtils4;
import taurus.MainThreadHandler3;
import taurus.ConfServiceLocator;
import taurus.ConfCallController;
import taurus.ConfStateHolder;
import taurus.ProximityScreenHelper;
import taurus.ConfVoipService;

/**
 * Registers itself with the engine under five listener interfaces in initAvSdk and removes them in
 * releaseAvSdk. The single-letter a, b, c and d overloads below are those callbacks and differ
 * only in their parameter lists. It is also the SensorEventListener for the proximity sensor.
 */
public class TeleVoipWaitingFragment extends DingtalkBaseFragment implements SensorEventListener,
        IAVService.c, IAVService.d, IAVService.e, IAVService.f, IAVService.h {
    private static final String TAG = TeleVoipWaitingFragment.class.getSimpleName();
    /**
     * Ring types understood by startRinging. Each one selects a raw resource, looping and in-call
     * mode there.
     */
    private static final int RING_CALLING = 0;
    private static final int RING_HANGUP = 1;
    private static final int RING_CALLING_SUFFIX = 2;
    private static final int RING_INCOMING = 3;
    /**
     * Quality boundary for the network callback. Both sides must be strictly above it for the
     * warning tip to be hidden.
     */
    private static final int WEAK_NETWORK_THRESHOLD = 50;
    /**
     * A proximity reading below this value, and also below the sensor's maximum range, counts as
     * the phone being held at the ear.
     */
    private static final float NEAR_DISTANCE_THRESHOLD = 5.0F;
    /**
     * Delay before leaving the screen after an error that has no fail page. The low-volume check
     * also reuses it as its delay.
     */
    private static final long FAILURE_EXIT_DELAY_MS = 2000L;
    private static final int VIBRATE_DURATION_MS = 100;
    /**
     * First check for an unanswered outgoing call. callTimeoutRunnable then waits
     * CONTINUE_CALL_DELAY_MS more, so the second hint appears about 35 seconds after the CALLING
     * layout starts the timer.
     */
    private static final int CALLING_TIMEOUT_MS = 20000;
    private static final int CONTINUE_CALL_DELAY_MS = 15000;
    private static final int ONE_SECOND_MS = 1000;
    /**
     * How long the network must stay bad before startNetworkTipLoop shows the disconnect toast.
     */
    private static final int NETWORK_DISCONNECT_MS = 5000;
    /**
     * Joined with the current nick to build the default call extra for a non-PSTN call when no
     * extra was passed in.
     */
    private static final String CALL_ID_PREFIX = "n_";
    /**
     * Stream checkLowVolume reads instead of STREAM_VOICE_CALL while bluetoothSco is set.
     */
    private static final int BLUETOOTH_SCO_STREAM = 6;
    private static final int TOAST_MARGIN_DP = 80;
    /**
     * How long the remote PSTN incoming and ended notices stay before updateNetworkFlowTip
     * replaces them.
     */
    private static final long PSTN_NOTICE_DELAY_MS = 10000L;
    private static final long PSTN_ENDED_DELAY_MS = 3000L;
    /**
     * Session for this call, set once fetchSession delivers it. Almost every handler returns early
     * while it is null.
     */
    private IAVSession session;
    /**
     * Engine service. It is set in initAvSdk and nulled in releaseAvSdk, and after that every
     * engine-dependent handler does nothing.
     */
    private ConfCallController voipEngine;
    private String userName;
    private String mediaId;
    private String userMobile;
    /**
     * Ringer for the tone this screen is playing. releaseRinger nulls it, so the next tone builds
     * a new one.
     */
    private VoipRinger ringer;
    /**
     * True while the ringer has been told that a system call is ringing. The hang-up and off-hook
     * cases use it so they act on the ringer only once.
     */
    private boolean phoneRinging = false;

    private SensorManager sensorManager;
    private View remindReplyView;
    private View rejectMessageView;
    private View parentView;
    private View callingTitleLayout;
    private TeleConfCallControlLayout callControlLayout;
    private TextView secondStateView;
    private AvatarImageView avatarView;
    private TextView nickView;
    private TextView positionView;
    private TextView companyView;
    private TextView callTimeView;
    private TextView callStateView;
    /**
     * Set when a reason tone starts. It stops callTimeoutRunnable from replacing the ended text
     * with the not-around hint.
     */
    private boolean reasonRinging = false;
    private boolean muted = false;
    private View callBackView;
    /**
     * Set on the first entry into finishCall. Every later destroyUi or endCallThen is then
     * ignored.
     */
    private boolean destroyed = false;
    /**
     * Stops acceptCall from answering twice, for example after a second tap or a headset button
     * press.
     */
    private boolean answered;
    private String uid;
    /**
     * Last state the UI was laid out for, not the live session state. updateUiForState compares
     * against it, and HOLD here means the callee has already accepted.
     */
    private IAVSession.AVCallState callState;
    private boolean isCaller;
    private String conversationId;
    private DotsProgressBar dotsProgressBar;
    private TextView warnTipView;
    /**
     * Makes resetCall run only once, although both reallyDestroyUi and onDestroy call it.
     */
    private boolean resetDone = false;
    /**
     * Last value from the network-change callback. A false value forces the local weak-network tip
     * and keeps the disconnect loop going.
     */
    private boolean networkGood = true;
    /**
     * Tells apart the first and second runs of callTimeoutRunnable.
     */
    private boolean callContinued = false;
    private BroadcastReceiver stateReceiver;
    private boolean bluetoothConnected = false;
    private boolean headsetPlugged;
    private boolean bluetoothSco = false;
    /**
     * Set when device or media init fails while the phone is ringing. acceptCall then ends the
     * call instead of answering it.
     */
    private boolean deviceInitFailed = false;
    /**
     * When false, finishCall does not call hangupCall. It is cleared when the remote side has
     * already ended the call, and when the user leaves for a message, a Ding or a system call
     * after the outgoing call stopped ringing.
     */
    private boolean reportHangup = true;
    /**
     * Time the disconnect loop last started. The loop measures its 5 second window from this
     * value.
     */
    private long networkChangeTime;
    /**
     * Permission result read once in initAvSdk and passed to ringer.startVibrating when a system call starts
     * ringing.
     */
    private boolean ringerAvailable = false;
    /**
     * Last proximity verdict from onSensorChanged. The screen-on receiver uses it to decide
     * whether the proximity controller should be on.
     */
    private boolean nearEar = false;
    /**
     * These switches are read once in initFeatureFlags. Five of them are also pushed to the engine
     * in initAvSdk: the calling prefix, speaker default, ring back, proximity and auto answer.
     */
    private boolean useCallingPrefix = false;
    private boolean speakerDefaultEnabled = false;
    private boolean ringBackEnabled = false;
    private boolean proximityEnabled = false;
    private boolean callBackVisible = false;
    private boolean audioModeSwitchEnabled = false;
    private boolean autoAnswerEnabled = false;
    /**
     * Created on first use and then reused, so startNetworkTipLoop can cancel a pending run before
     * posting again.
     */
    private Runnable networkTipRunnable;
    private boolean voipToPstn = false;
    private boolean callToPstn;
    private boolean callToRobot;
    /**
     * JSON routing data from the arguments. It is passed to the engine for outgoing calls, and
     * readArguments parses dingId from it.
     */
    private String userToUser;
    private String effectiveCallerId;
    private String companyName;
    private String userPosition;
    /**
     * True while a reason tone keeps playing after the fail page has opened. While it is set,
     * finishCall and resetCall leave the ringer and the engine for the tone's completion callback
     * to release.
     */
    private boolean ringingAsync = false;
    /**
     * Vibrate setting of the incoming ring that was last started. startRinging compares against it
     * so it does not restart an identical ring.
     */
    private boolean ringIncomingState = false;
    /**
     * Host activity, when it implements StateListener. It is told when the TALKING flip animation
     * starts and ends.
     */
    private StateListener fragmentListener;
    /**
     * Proximity sensor state, which only moves from Preparation to Ready to Running inside
     * onSensorChanged. Other handlers turn on the proximity controller only when it is Running.
     */
    private SensorStatus sensorStatus = SensorStatus.Preparation;
    /**
     * When true, the talking UI waits for both the answer callback and the first audio frame. The
     * value comes from a feature flag in onCreate.
     */
    private boolean waitForMediaReady = true;
    /**
     * The two halves of the answer gate. Whichever arrives second triggers switchToTalking.
     */
    private boolean answerReceived = false;
    private boolean firstFrameReceived = false;
    private View switchToBizCallView;
    private View dingDetailView;
    /**
     * Taken from the userToUser JSON and used by bindDingDetail to open the Ding detail page.
     */
    private String dingId;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        waitForMediaReady = ConferenceFeatureFlags.isTeleconfEnableAudioFirstFrame();
        // Must run first, because isInvalidCall, initViews and initAvSdk all depend on the uid,
        // role and PSTN fields it fills in.
        readArguments();

        // Finishes when the user id is missing or not positive, or when nothing armed
        // ConferenceState. A fragment created again after the flag was consumed therefore closes
        // itself.
        boolean invalid = isInvalidCall();
        boolean active = ConferenceState.getInstance().isActive();
        if (!active || invalid) {
            Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"The call is from auto/user invalid: ", String.valueOf(active), ",", String.valueOf(invalid)}));
            finishActivity();
            return;
        }
        // Uses up the one-shot active flag, so the same launch cannot open a second call screen.
        ConferenceState.getInstance().setActive(false);

        // initFeatureFlags sets context, which registerSensorAndReceivers needs, and also sets the
        // flags that initAvSdk passes to the engine, so these three calls must stay in this order.
        initFeatureFlags();
        registerSensorAndReceivers();
        initAvSdk();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates getLayoutId into mFragmentView. initViews then finds the views
        // and attaches the listener fields, which field initializers have already set.
        super.onCreateView(inflater, container, savedInstanceState);
        initViews(mFragmentView);
        return mFragmentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads title and organization in the background. They are shown under the name and also
        // passed to the fail page.
        loadUserCard();
        // When the engine is missing, this callback receives null, and onSession closes the
        // screen.
        fetchSession(new DataCallback<IAVSession>() {
            @Override
            public void onDataReceived(IAVSession iavSession) {
                onSession(iavSession);
            }

            // A null session arrives when the engine was never started, when a callee has no
            // matching session, or when startCall did not return 0. In each case the screen
            // closes.
            public void onSession(IAVSession sessionArg) {
                session = sessionArg;
                if (session == null || voipEngine == null) {
                    Logger3.log("tele_conf", TAG, "VoIP was canceled quickly and finish ");
                    finishActivity();
                    return;
                }
                // Needs the session's business type to tell whether this is a Ding call, so it
                // runs here and not in initViews.
                updateDingLayout();

                IAVSession.AVCallState state = session.j();
                boolean isCallingState = state == IAVSession.AVCallState.CALLING;
                if (state == IAVSession.AVCallState.CALLING || state == IAVSession.AVCallState.CALLED) {
                    updateCallUi(false);

                    if (isCallingState) {
                        // Starts the unanswered-call timer. resetCall removes it when the screen
                        // goes away.
                        MainThreadHandler3.getHandler().postDelayed(callTimeoutRunnable, CALLING_TIMEOUT_MS);
                        // The caller hears the ringback through the earpiece.
                        voipEngine.disableHandsFree();
                        Logger3.log("tele_conf", TAG, "Turn off speaker when voip calling");
                    } else {
                        // Incoming path: the invite page view is tracked with the call id, and the
                        // ring is routed to the speaker unless a bluetooth headset is carrying
                        // audio.
                        String callId = session.e();
                        Map<String, String> map = new HashMap<>();
                        map.put("callId", callId);
                        Tracker2.getTracker().ctrlClicked(null, "phone_voip_invite_recv_page", map);

                        if (!voipEngine.isBluetoothConnected()) {
                            voipEngine.enableHandsFree();
                            Logger3.log("tele_conf", TAG, "Turn on speaker when voip called");
                        }

                    }
                    // The ring starts 500 ms later, and only if the activity is still alive and
                    // the session is still CALLING or CALLED. A call cancelled in that window
                    // stays silent.
                    MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!ActivityUtils.isActivityAlive(getActivity())) {
                                Logger3.log("tele_conf", TAG, "Activity destroyed when playing ring");
                                return;
                            }

                            IAVSession.AVCallState state = session.j();
                            if (IAVSession.AVCallState.CALLING == state || IAVSession.AVCallState.CALLED == state) {
                                // A ringer left in VoipCallManager by an earlier screen is stopped
                                // first. This screen's ringer then takes its place there, so later
                                // code can stop it globally.
                                if (VoipCallManager.getInstance().getRinger() != null) {
                                    VoipCallManager.getInstance().stopRinging();
                                }
                                Logger3.log("tele_conf", TAG, "Playing start ring " + isCallingState);
                                startRinging(isCallingState ? RING_CALLING : RING_INCOMING, false);

                                if (!isCallingState) {
                                    VoipStatistics.getInstance().getIncomingFlow().switchFlowStep(session.e(), "2");
                                }

                                if (ringer != null) {
                                    VoipCallManager.getInstance().setRinger(ringer);
                                }
                            } else {
                                Logger3.log("tele_conf", TAG, "No ring because invalid state " + state);
                            }
                        }
                    }, 500L);
                } else if (state == IAVSession.AVCallState.TALKING) {
                    // Re-entering a call that is already talking. Route, headset, mute and device
                    // name are read back from the engine before the talking layout is drawn, so
                    // the buttons match the live call.
                    bluetoothConnected = voipEngine.isBluetoothConnected();
                    headsetPlugged = voipEngine.isHeadsetPlugged();
                    voiceMode = voipEngine.getVoiceMode();
                    bluetoothName = getBluetoothDeviceName();
                    if (voipEngine.isMuted()) {
                        muted = true;
                    }
                    updateCallUi(false);
                } else if (state == IAVSession.AVCallState.HOLD) {
                    // A session on HOLD, as fetchSession leaves it when the microphone permission
                    // is denied, is shown with the calling layout.
                    updateUiForState(false, IAVSession.AVCallState.CALLING);
                }
            }

            @Override
            public void onException(String errCode, String reason) {
                Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Make call exp: ", errCode, ",", reason}));
            }

            @Override
            public void onProgress(Object iavSession, int i) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts audio-focus tracking with audioFocusListener. unregisterFloatingCallback stops it
        // in resetCall.
        registerFloatingCallback();

        // The floating window that onStop may have shown is hidden while the screen is visible
        // again.
        VoipFloatingManager.getInstance().hideFloatingType(BaseFloatingManager.FloatingType.FLOATING_VOIP);
        if (ConferenceFeatureFlags.isScreenOffNotificationAndroid()) {
            ConferenceNotifier.getInstance(getContext()).stopNotificationService();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing unless the session state changed while the screen was hidden, because
        // updateUiForState only reacts to changes.
        updateCallUi(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"VoIP frg STOP, call id:", session == null ? null : session.e()}));

        // Only a live call that has not been torn down keeps running outside the screen. Otherwise
        // the floating window is hidden and the route menu is dismissed.
        if (isCallActive() && !destroyed) {
            // With this flag on, the floating window's call data is always set. With it off, the
            // data is set only when the floating window is actually shown.
            boolean proximityBackground = ConferenceFeatureFlags.isProximityBackgroundAllowed();
            if (proximityBackground) {
                showFloatingWindow();
            }
            // Uses the floating window when the screen is locked during CALLING or TALKING, or
            // when the screen is on. Otherwise it falls back to the
            // screen-off notification.
            if (shouldShowFloating()) {
                if (!proximityBackground) {
                    showFloatingWindow();
                }
                // The floating window's layout callback is the same focus listener, so route
                // recovery keeps working while the call is minimized.
                VoipFloatingManager.getInstance().setLayoutCallback(audioFocusListener);
                VoipFloatingManager.getInstance().showFloatingType(BaseFloatingManager.FloatingType.FLOATING_VOIP);
                Logger3.log("tele_conf", TAG, "Show floating view in onStop");
            } else {
                showScreenOffNotification();
            }
        } else {
            VoipFloatingManager.getInstance().hideFloatingType(BaseFloatingManager.FloatingType.FLOATING_VOIP);
            Logger3.log("tele_conf", TAG, "Stop floating view in onStop");

            if (audioModeMenu != null) {
                audioModeMenu.dismissAll();
                audioModeMenu = null;
            }
        }
    }

    private void showFloatingWindow() {
        // Long.parseLong only runs while a session exists, which needs an engine, which onCreate
        // only starts after isInvalidCall accepted uid.
        VoipFloatingManager.getInstance().setCallInfo(Long.parseLong(uid), userName, mediaId, isCaller, voipToPstn, userToUser, callParams);
    }

    private boolean shouldShowFloating() {
        // On a locked screen, a floating window is used only for CALLING or TALKING, so a ringing
        // incoming call (CALLED) is not minimized. On an unlocked screen, the result is whatever
        // whether the screen is on.
        if (TeleConfHelper.isScreenLocked(context)) {
            return session != null && (session.j() == IAVSession.AVCallState.TALKING ||
                    session.j() == IAVSession.AVCallState.CALLING);
        }
        return TeleConfTools.isScreenOn(context);
    }

    private void showScreenOffNotification() {
        // The notification is used only when its flag is on, the screen is off
        // and the call is CALLING or TALKING. The numeric argument is passed through as
        // it is.
        if (ConferenceFeatureFlags.isScreenOffNotificationAndroid() && !TeleConfTools.isScreenOn(context)) {
            if (session != null && (session.j() == IAVSession.AVCallState.TALKING ||
                    session.j() == IAVSession.AVCallState.CALLING)) {
                Logger3.log("tele_conf", TAG, "showNotificationWhileScreenOff");
                ConferenceNotifier.getInstance(getContext()).startNotificationService(166923, userName);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"VoIP frg destroy, call id:", session == null ? null : session.e()}));

        // resetCall is idempotent. This call does nothing when reallyDestroyUi has already cleaned
        // up, and it is the only cleanup when the activity is destroyed some other way.
        resetCall();
    }

    @Override
    public int getLayoutId() {
        return ResourceIds4.LayoutRes.teleconf_waiting_for_voip_call_v2;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a host that implements StateListener gets the flip callbacks. onDetach clears the
        // reference so a detached host is never called.
        if (activity instanceof StateListener) {
            fragmentListener = (StateListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentListener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events before the session exists, or after the engine is released, are ignored and do
        // not advance sensorStatus.
        if (session == null || voipEngine == null) {
            return;
        }

        // The platform reports proximity in centimetres in values[0].
        float distance = event.values[0];
        Logger3.log("tele_conf", TAG, "onSensorChanged distance: " + distance + "; " + (event.sensor != null ? event.sensor.toString() : ""));
        // The first reading moves the state from Preparation to Ready. A first reading of exactly
        // 0 is treated as a disabled sensor and drops the state back to Preparation, so the
        // controller is never started by a sensor that only reports 0.
        if (SensorStatus.Preparation == sensorStatus) {
            sensorStatus = SensorStatus.Ready;
            if (0.0F == distance) {
                Logger3.log("tele_conf", TAG, "onSensorChanged proximity sensor disabled .");
                sensorStatus = SensorStatus.Preparation;
                return;
            }
        }

        // Ready becomes Running, and only then is the proximity controller switched on, and only
        // during CALLING or TALKING. The other handlers check for Running before they enable it
        // again.
        if (SensorStatus.Ready == sensorStatus) {
            Logger3.log("tele_conf", TAG, "onSensorChanged proximity sensor startup.");
            sensorStatus = SensorStatus.Running;
            IAVSession.AVCallState state = session.j();
            if (state == IAVSession.AVCallState.CALLING || state == IAVSession.AVCallState.TALKING) {
                ProximityScreenHelper.enable(context);
            }
        }
        float maximumRange = event.sensor.getMaximumRange();
        // Example: with a maximum range of 5.0, a reading of 3.0 is near and 5.0 is not. With a
        // maximum range of 1.0, a reading of 3.0 is not near.
        nearEar = distance >= 0.0D && distance < NEAR_DISTANCE_THRESHOLD && distance < maximumRange;
    }

    @Override
    public boolean a(final IAVService.b errAction) {
        // Returning false without acting leaves a null report to the engine.
        if (errAction == null) return false;

        // errAction.a holds the error code and errAction.b its message. handleCallError later
        // reads errAction.c as the reject info.
        final int code = errAction.a;
        String msg = StringUtils2.join(new String[]{"Error code ", String.valueOf(code), " cause " + errAction.b});
        Logger3.log("tele_conf", TAG, msg);
        // Any real error fails the pending callback. The 9 is passed through as it is.
        if (code != AVError.ErrorCode.Err_NoErr.Value()) {
            PendingCallback.fail(9, errAction.b);
        }
        // Codes that have their own tone, plus missing microphone permission and non-friend, are
        // not reported as exceptions.
        if (shouldReportException(code)) {
            reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VOIP_EXCEPTION, code, errAction.b);
        }

        // blocked marks the codes that have a reason tone; see hasReasonRing.
        boolean blocked = hasReasonRing(code);
        String reason;
        // The branches below only choose failReason, the text that showEndedTitle and the fail
        // page display. An unlisted code leaves it empty, and showEndedTitle later replaces that
        // with the generic ended text.
        if (code == AVError.ErrorCode.Err_SignalBusy.Value() ||
                code == AVError.ErrorCode.Err_SignalReject.Value() ||
                code == AVError.ErrorCode.Err_SignalRemoteDoNotDisturb.Value() ||
                code == AVError.ErrorCode.Err_SignalLocalInLive.Value()) {
            Logger3.log("tele_conf", TAG, "Call failed, errorCode:" + code);
            reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_remote_is_reject_title);
        } else if (code == AVError.ErrorCode.Err_SignalLocalInPSTN.Value() || code == AVError.ErrorCode.Err_SignalLocalInConference.Value() || code == AVError.ErrorCode.Err_SignalLocalInBusinessConf.Value() || code == AVError.ErrorCode.Err_SignalLocalInVideoConf.Value() || code == AVError.ErrorCode.Err_SignalLocalInVoIP.Value()) {
            reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_remote_busy_title);
        } else if (code == AVError.ErrorCode.Err_SignalTimeout.Value()) {
            Logger3.log("tele_conf", TAG, "Call failed, errorCode:" + code);
            // Timeouts only explain themselves to the caller. The callee gets an empty reason,
            // which becomes the generic ended text.
            if (isCaller) {
                reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_remote_no_accept_title);
            } else {
                reason = "";
            }
        } else if (code == AVError.ErrorCode.Err_SignalCallingTimeout.Value()) {
            Logger3.log("tele_conf", TAG, "Call failed no ring, errorCode:" + code);
            if (isCaller) {
                reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_remote_no_ring_title);
            } else {
                reason = "";
            }
        } else if (code == AVError.ErrorCode.Err_NetDisconnect.Value() || code == AVError.ErrorCode.Err_NetRemoteRecvDataTimeout.Value()) {
            reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_local_badnet_title);
            // Only a full disconnect also raises the connect-timeout alarm; a remote receive
            // timeout does not.
            if (code == AVError.ErrorCode.Err_NetDisconnect.Value()) {
                reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VOIP_CONNECT_TIMEOUT, code, errAction.b);
            }
        } else if (code == AVError.ErrorCode.Err_NetConnectFailed.Value()) {
            reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_local_badnet_title);
        } else if (code == AVError.ErrorCode.Err_NetRecvDataTimeout.Value() || code == AVError.ErrorCode.Err_NetRemoteMediaTimeout.Value()) {
            reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_voip_call_did_broken);
        } else if (code == AVError.ErrorCode.Err_PhoneInInterruption.Value() || code == AVError.ErrorCode.Err_DeviceInterruption.Value()) {
            reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_remote_interrupt_title);
        } else if (code == AVError.ErrorCode.Err_DeviceInitFailed.Value() || code == AVError.ErrorCode.Err_MediaInitFailed.Value()) {
            Logger3.log("tele_conf", TAG, "Device init failed");
            reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_fail_title);

            // The failure is tracked with the current uid and the time. If this phone is still
            // ringing (CALLED), the method returns true without tearing anything down. The user
            // can still tap accept, and acceptCall then sees deviceInitFailed and ends the call
            // with the init-fail text.
            long myUid = ContactUtils.getCurrentUid2();
            long currentTimeMillis = System.currentTimeMillis();
            Map<String, String> map = new HashMap<>();
            map.put("uid", Long.toString(myUid));
            map.put("time", Long.toString(currentTimeMillis));
            Tracker2.getTracker().ctrlClicked("phone_voip_device_init_fail", map);

            deviceInitFailed = true;
            if (session != null && session.j() == IAVSession.AVCallState.CALLED) {
                return true;
            }
        } else if (code == AVError.ErrorCode.Err_SignalInconvenience.Value()) {
            reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.and_conf_voip_remote_reject_tip);
        } else if (code == AVError.ErrorCode.Err_SignalArriveImmediately.Value()) {
            reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.and_conf_voip_remote_reject_tip);
        } else if (code == AVError.ErrorCode.Err_SignalCallbackLater.Value()) {
            reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.and_conf_voip_remote_reject_tip);
        } else if (code == AVError.ErrorCode.Err_SignalTopManagementModel.Value()) {
            Logger3.log("tele_conf", TAG, "The user is top manager.");
            reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_remote_is_manager_title);
        } else if (code == AVError.ErrorCode.Err_SignalHidenInAddressList.Value()) {
            Logger3.log("tele_conf", TAG, "The user is hide in address.");
            reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_remote_limit_title);
        } else if (code == AVError.ErrorCode.Err_SignalNoAuthorization.Value()) {
            Logger3.log("tele_conf", TAG, "The user is black list no auth");
            reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_remote_is_blacked_title_v2);
        } else if (code == AVError.ErrorCode.Err_SignalNonFriend.Value()) {
            Logger3.log("tele_conf", TAG, "The user is black list no friend");
            reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_remote_is_blacked_title);
        } else if (code == AVError.ErrorCode.Err_SignalNoMicAuth.Value()) {
            Logger3.log("tele_conf", TAG, "The remote mic is no auth.");
            reason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_remote_no_mic_authority_title);
        } else {
            reason = "";
        }
        failReason = reason;

        // Both sets can overlap. Err_SignalBusy, for example, is in both, while the interruption
        // codes only have a tone.
        final boolean showFailPage = shouldShowFailPage(code);
        if (showFailPage || blocked) {
            if (blocked) {
                showEndedTitle();
                // When the tone finishes, the callback disables the buttons and ends the UI on the
                // main thread. With the speaker-switch fix flag, it also releases both ringers,
                // restores hands-free, releases the engine and clears ringingAsync. Without the
                // flag, it opens the fail page if this code has one.
                boolean ringing = playReasonRing(code, new VoipRinger.RingCompletionListener() {
                    @Override
                    public void onComplete(boolean finished) {
                        if (finished) {
                            MainThreadHandler3.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    callControlLayout.setControlsEnabled(false);
                                    destroyUi(true, code);
                                    if (ConferenceFeatureFlags.isFixPriorSpeakerSwitch()) {
                                        releaseRinger();
                                        VoipCallManager.getInstance().stopRinging();
                                        if (voipEngine != null && !voipEngine.isHandsFree()) {
                                            voipEngine.enableHandsFree();
                                        }
                                        releaseAvSdk();
                                        ringingAsync = false;
                                    } else if (showFailPage) {
                                        handleCallError(errAction);
                                    }
                                }
                            });
                        }
                    }
                });
                // Without the fix flag, a tone that is playing defers all teardown to its
                // callback.
                if (!ConferenceFeatureFlags.isFixPriorSpeakerSwitch() && ringing) {
                    return false;
                }
                // With the flag, codes that have no fail page also wait for the tone to end.
                if (ringing && !showFailPage) {
                    return false;
                }
                // With the flag and a fail page, the page opens now while the tone keeps playing.
                // ringingAsync then makes finishCall and resetCall leave the ringer and engine for
                // the callback. If no tone plays because the audio route is restricted,
                // ringingAsync stays false and cleanup happens at once.
                if (showFailPage) {
                    ringingAsync = ringing;
                    handleCallError(errAction);
                }
            } else {
                handleCallError(errAction);
            }
        }

        // Reached for every code that was not deferred above. The later callback's destroyUi is
        // ignored because finishCall already ran, but its ringer and engine cleanup still happens.
        // Example: Err_SignalBusy with the fix flag plays the busy tone, opens the fail page and
        // finishes the activity right away.
        callControlLayout.setControlsEnabled(false);
        destroyUi(true, code);
        return false;
    }

    @Override
    public void a(String callId, int duration) {
        if (callTimeView != null) {
            // The duration arrives in milliseconds and is passed on in whole seconds. For example,
            // 65000 becomes 65, and 999 becomes 0.
            callTimeView.setText(DateTextFormatter.getDurationClock(duration / ONE_SECOND_MS));
        }
    }

    @Override
    public void a(int localNet, int remoteNet) {
        // Example: a local score of 80 and remote of 60 hide the tip. A local score of 40 shows
        // the local weak-network tip. Exactly 50 on both sides fails the strict check here but
        // matches neither branch below, so the tip is hidden too.
        if (networkGood && localNet > WEAK_NETWORK_THRESHOLD && remoteNet > WEAK_NETWORK_THRESHOLD) {
            hideTip();
        } else {
            int resId = 0;
            // While the network is reported down, the local tip is shown whatever the scores are.
            if (networkGood) {
                if (localNet < WEAK_NETWORK_THRESHOLD) {
                    resId = ResourceIds4.StringRes.dt_voip_local_weak_network;
                } else if (remoteNet < WEAK_NETWORK_THRESHOLD) {
                    resId = ResourceIds4.StringRes.dt_voip_remote_weak_network;
                }
            } else {
                resId = ResourceIds4.StringRes.dt_voip_local_weak_network;
            }
            if (resId != 0) {
                // A duration of -1 keeps the tip up until a later report hides it.
                showTipRes(resId, -1L);
            } else {
                hideTip();
            }
        }
    }

    @Override
    public void a(String callId, IAVService.AVPhoneState phoneState) {
        // Also ignored before initViews has found the second-line view.
        if (!ConferenceFeatureFlags.isRemoteReceivePstnShowTips()) {
            return;
        }
        if (secondStateView == null) {
            return;
        }
        // The notice replaces the second line for 10 s (incoming) or 3 s (ended). After that the
        // mobile-data tip is shown, or nothing.
        if (phoneState == IAVService.AVPhoneState.CIC_PSTN_Incoming) {
            secondStateView.setText(ResourceIds4.StringRes.dt_conf_incall_pstn_incoming);
            secondStateView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateNetworkFlowTip();
                }
            }, PSTN_NOTICE_DELAY_MS);
        } else if (phoneState == IAVService.AVPhoneState.CIC_PSTN_Ended) {
            secondStateView.setText(ResourceIds4.StringRes.dt_conf_incall_pstn_did_end);
            secondStateView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateNetworkFlowTip();
                }
            }, PSTN_ENDED_DELAY_MS);
        }
    }

    /**
     * Shared by the answer callback and the first-audio-frame callback. Whichever of the two
     * completes the pair calls it.
     */
    private void switchToTalking() {
        if (context != null) {
            Logger3.log("tele_conf", TAG, "switchToTalkingState- Vibrator running");
            // A 100 ms vibration marks the moment the call connects.
            ActivityUtils.vibrate(context, VIBRATE_DURATION_MS);
        }

        // Any ringback or prefix tone stops once the call is talking.
        stopRing();

        if (voipEngine != null) {
            // A wired headset or the speaker disables the proximity controller. The earpiece or a
            // bluetooth route enables it, but only when the sensor has reached Running.
            VoiceModeManager.VoiceMode mode = voipEngine.getVoiceMode();
            if (headsetPlugged) {
                ProximityScreenHelper.disable(context);
            } else if (mode != VoiceModeManager.VoiceMode.Speaker) {
                if (sensorStatus == SensorStatus.Running) {
                    ProximityScreenHelper.enable(context);
                }
            } else {
                ProximityScreenHelper.disable(context);
            }
            // Re-applies the engine's current route when route switching is enabled.
            if (audioModeSwitchEnabled) {
                voipEngine.setVoiceMode(mode);
            }
        }
        // The flip animation is used only while the screen is on.
        if (TeleConfTools.isScreenOn(context)) {
            updateCallUi(true);
        } else {
            updateCallUi(false);
        }
    }

    @Override
    public void a(String callId, IAVSession.AVCallState callState, boolean failed, boolean isLocal) {
        Logger3.log("tele_conf", TAG, "onAnswer called!");
        // Counted for statistics before any gating, so the answer is recorded even while the
        // screen waits for media.
        VoipStatistics.getInstance().getCallingFlow().succeed();

        // Example with the flag on: if the first audio frame arrived earlier, switchToTalking runs
        // now. Otherwise the channel event runs it later. With the flag off, the answer alone
        // switches the screen.
        if (waitForMediaReady) {
            answerReceived = true;
            if (firstFrameReceived) {
                switchToTalking();
            }
        } else {
            switchToTalking();
        }
    }

    @Override
    public void a(IAVSession.AVChannelEvent avChannelEvent, String callId) {
        Logger3.log("tele_conf", TAG, "onChannelEvent called!");
        // Only the first audio frame counts, and only when the answer gate is on. Other channel
        // events are just logged.
        if (waitForMediaReady && avChannelEvent == IAVSession.AVChannelEvent.EVENT_AUDIO_FIRST_FRAME) {
            firstFrameReceived = true;
            if (answerReceived) {
                switchToTalking();
            }
        }
    }

    @Override
    public void b(final String callId) {
        // Media has started. A ring that is still playing one second later is stopped.
        MainThreadHandler3.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRingerPlaying()) {
                    Logger3.log("tele_conf", TAG, "Stop ring after media starting");
                    stopRing();
                }
            }
        }, 1000L);
    }


    @Override
    public void a(final String callId, final int code, final String reason, final String rejectInfo) {
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Hang up callback ", String.valueOf(code), ": ", reason}));
        // The two interruption codes and the two init-failure codes set a specific fail text. All
        // other codes keep whatever failReason already holds.
        if (code == AVError.ErrorCode.Err_PhoneInInterruption.Value() || code == AVError.ErrorCode.Err_DeviceInterruption.Value() || code == AVError.ErrorCode.Err_DeviceInitFailed.Value() || code == AVError.ErrorCode.Err_MediaInitFailed.Value()) {
            if (code == AVError.ErrorCode.Err_DeviceInitFailed.Value() || code == AVError.ErrorCode.Err_MediaInitFailed.Value()) {
                Logger3.log("tele_conf", TAG, "Remote device init failed");
                failReason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_fail_title);
            } else {
                failReason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_remote_interrupt_title);
            }

            // Only the interruption codes have a tone. For the init-failure codes, playReasonRing
            // returns false and the fail page opens at once. When a tone does play, this returns,
            // and the callback opens the fail page and tears down after the tone ends.
            if (!playReasonRing(code, new VoipRinger.RingCompletionListener() {
                @Override
                public void onComplete(boolean finished) {
                    if (finished) {
                        MainThreadHandler3.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                handleRejectReason(code, failReason, rejectInfo);
                                if (callControlLayout != null) {
                                    callControlLayout.setControlsEnabled(false);
                                }
                                reportHangup = false;
                                destroyUi(true, code);
                            }
                        });
                    }
                }
            })) {
                handleRejectReason(code, failReason, rejectInfo);
            } else {
                return;
            }
        } else if (code == AVError.ErrorCode.Err_SignalCancel.Value()) {
            // A plain string match: "cancel others" selects the stop-ring tip, and any other
            // cancel shows the remote-cancelled text.
            if (TextUtils.equals(reason, "cancel others")) {
                failReason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_voip_stop_ring_tips);
            } else {
                failReason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_remote_cancel_title);
            }
        } else if (code == AVError.ErrorCode.Err_RecvDataTimeoutWarning.Value()) {
            // A data-timeout warning is only alarmed here. Like every other code, it still falls
            // through to the teardown below.
            Logger3.log("tele_conf", TAG, "Callee data-timeout warning " + code + ": " + reason);
            reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VOIP_EXCEPTION, code, reason);
        }

        if (callControlLayout != null) {
            callControlLayout.setControlsEnabled(false);
        }
        // The remote side already ended the call, so finishCall must not send another hangup.
        reportHangup = false;

        destroyUi(true, code);
    }

    @Override
    public void c(String callId) {
        // Fires on the callee after answering. It does nothing once the engine has been released.
        if (voipEngine == null) {
            return;
        }
        Logger3.log("tele_conf", TAG, "Answer the call complete");
        if (session != null) {
            VoipStatistics.getInstance().getIncomingFlow().succeedFlow(callId);
        }
        // The speaker turns off after answering, unless route switching is on and a bluetooth
        // headset is carrying audio.
        if (!audioModeSwitchEnabled || !bluetoothConnected) {
            voipEngine.disableHandsFree();
        }
        if (sensorStatus == SensorStatus.Running) {
            ProximityScreenHelper.enable(context);
        }
        // Same choice as in switchToTalking: the animated flip only while the
        // screen is on.
        if (TeleConfTools.isScreenOn(context)) {
            updateCallUi(true);
        } else {
            updateCallUi(false);
        }
    }

    @Override
    public void a(String callId, String cookie, boolean started) {
        if (callStateView != null) {
            callStateView.setText(ResourceIds4.StringRes.and_conf_voip_state_be_answer);
        }
        // With the calling prefix on, the prefix tone stops. When started is true, the looping
        // suffix tone takes its place and is registered with VoipCallManager.
        if (useCallingPrefix) {
            stopRing();

            if (started) {
                startRinging(RING_CALLING_SUFFIX, false);
                if (ringer != null) {
                    VoipCallManager.getInstance().setRingerWithCheck(ringer, false);
                }
            }
        } else if (!started) {
            // Without the prefix, a false started flag just silences the local tone.
            stopRing();
        }

        // A numeric cookie equal to the value of Err_SignalSpeakerMuted shows that the other side
        // has muted the speaker. Any other cookie is ignored.
        if (!TextUtils.isEmpty(cookie) && cookie.matches("[0-9]+")) {
            long id = LongParser.parseLong(cookie);
            if (id == AVError.ErrorCode.Err_SignalSpeakerMuted.Value()) {
                secondStateView.setVisibility(View.VISIBLE);
                secondStateView.setText(ResourceIds4.StringRes.dt_conference_single_other_mute);
            }
        }
    }

    @Override
    public void d(String callId) {
        Logger3.log("tele_conf", TAG, "on start call ready");
        VoipStatistics.getInstance().getCallingFlow().switchSubFlow("2");
    }

    @Override
    public void b(boolean netStatus) {
        Logger3.log("tele_conf", TAG, "network change " + netStatus);
        networkGood = netStatus;
        // The mobile-data tip is refreshed only in the talking layout.
        if (session != null && session.j() == IAVSession.AVCallState.TALKING) {
            updateNetworkFlowTip();
        }
        // Each bad report restarts the 5 second disconnect window.
        if (!networkGood) {
            startNetworkTipLoop();
        }
    }


    @Override
    public void a(boolean plug, boolean earPhone) {
        String toast = null;
        if (plug) {
            // Plugging in always disables the proximity controller, because the phone is not held
            // to the ear.
            headsetPlugged = true;
            ProximityScreenHelper.disable(context);
            toast = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_voip_headset_in);
        } else {
            // An unplug report with no earlier plug report is ignored, so no toast appears.
            if (!headsetPlugged) {
                return;
            }
            headsetPlugged = false;
            // After unplugging, earpiece mode brings the proximity controller back, but only when
            // the sensor is Running.
            if (earPhone && sensorStatus == SensorStatus.Running) {
                ProximityScreenHelper.enable(context);
            }
            toast = earPhone ? AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_voip_headset_out_ear_mode) : AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_voip_headset_out_speaker_mode);
        }

        // While ringing (CALLED), the incoming ring stays on the speaker. In other states only the
        // route button is refreshed.
        if (session != null) {
            if (session.j() != IAVSession.AVCallState.CALLED) {
                updateAudioModeUi();
            } else if (voipEngine != null) {
                voipEngine.enableHandsFree();
            }
        }

        showToast(toast);
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Earphone plug state: ", String.valueOf(plug), ",", String.valueOf(earPhone)}));
    }

    @Override
    public void a(int phoneState, String phoneNum) {
        Logger3.log("tele_conf", TAG, "Phone number:" + phoneNum);
        // The cases are known only from their log texts: 0 hang-up, 1 incoming, 2 off-hook. Any
        // other value is logged and ignored.
        switch(phoneState) {
            case 0:
                Logger3.log("tele_conf", TAG, "Phone hang-up:" + phoneNum);
                // ringer.stopVibrating() runs only if the ringer was handed to the system call in case 1.
                // Hands-free is then re-asserted when the engine thinks it is on but the system
                // speakerphone is off.
                if (ringer != null && phoneRinging) {
                    phoneRinging = false;
                    ringer.stopVibrating();
                }
                if (voipEngine != null && voipEngine.isHandsFree()) {
                    updateAudioModeUi();
                    AudioManager manager = (AudioManager) AppContextHolder.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
                    if (manager != null && !manager.isSpeakerphoneOn()) {
                        voipEngine.enableHandsFree();
                    }
                }
                break;
            case 1:
                Logger3.log("tele_conf", TAG, "Phone incoming: " + phoneNum);
                // ringer.startVibrating is called once per system ring, with ringerAvailable.
                if (ringer != null && !phoneRinging) {
                    phoneRinging = true;
                    ringer.startVibrating(ringerAvailable);
                }
                break;
            case 2:
                if (ringer != null && phoneRinging) {
                    phoneRinging = false;
                    ringer.stopVibrating();
                }
                // The system call has taken over, so the VoIP call ends with
                // Err_PhoneInInterruption and a dialog offers to place a system call to the same
                // user.
                showSystemCallDialog();
                destroyUi(false, AVError.ErrorCode.Err_PhoneInInterruption.Value());
                Logger3.log("tele_conf", TAG, "Phone offhook: " + phoneNum);
        }

    }

    @Override
    public void a(boolean plug, boolean play, boolean connected) {
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Bluetooth headset: ", String.valueOf(plug), ",", String.valueOf(play), ",", String.valueOf(connected)}));
        // Only a change in the play flag is handled. The connected flag is stored below in every
        // case.
        if (bluetoothConnected != play) {
            bluetoothConnected = play;
            VoiceModeManager.VoiceMode mode = null;
            String toast = null;

            // Losing bluetooth falls back to earpiece mode. Gaining it selects the headset and
            // refreshes the device name used by the route menu.
            if (!play) {
                mode = VoiceModeManager.VoiceMode.EarPhone;
                toast = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_bluetooth_headset_out);
            } else {
                bluetoothName = getBluetoothDeviceName();
                mode = VoiceModeManager.VoiceMode.BluetoothHeadset;
                toast = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_bluetooth_headset_in);
            }
            if (session != null) {
                IAVSession.AVCallState state = session.j();
                if (state != IAVSession.AVCallState.CALLED) {
                    if (voipEngine != null) {
                        // With route switching, the engine follows the new mode. Without it,
                        // hands-free is simply turned off.
                        if (audioModeSwitchEnabled) {
                            voipEngine.setVoiceMode(mode);
                        } else {
                            voipEngine.disableHandsFree();
                        }
                    }
                    if (sensorStatus == SensorStatus.Running) {
                        ProximityScreenHelper.enable(context);
                    }
                    updateAudioModeUi();
                    // During the talk a dialog explains the route change. Otherwise a toast is
                    // shown.
                    if (state == IAVSession.AVCallState.TALKING) {
                        showInfoDialog(toast);
                    } else {
                        showToast(toast);
                    }
                } else {
                    if (voipEngine != null) {
                        // While ringing without route switching, a bluetooth headset takes the
                        // ring off the speaker, and losing it puts the ring back on the speaker.
                        if (audioModeSwitchEnabled) {
                            voipEngine.setVoiceMode(mode);
                        } else if (bluetoothConnected) {
                            voipEngine.disableHandsFree();
                        } else {
                            voipEngine.enableHandsFree();
                        }
                    }

                    // Restarting the incoming ring recomputes vibration, which is off while
                    // bluetooth is connected. startRinging skips the restart when the vibrate
                    // setting has not changed.
                    startRinging(RING_INCOMING, false);
                }
            }
        }
        // Decides which stream checkLowVolume reads.
        bluetoothSco = connected;
    }




    @Override
    public void a(int code) {
        if (session == null) {
            return;
        }
        final IAVSession.AVCallState state = session.j();
        // Only a talking call reacts to a microphone failure. The dialog appears after a 1 second
        // delay.
        if (state != null && IAVSession.AVCallState.TALKING == state) {
            MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger3.log("tele_conf", TAG, "Mic permission denied");
                    showMicPermissionDialog();
                }
            }, 1000L);
        }
    }

    @Override
    public void b(int code, String reason) {
        // Only the data-timeout warning on the caller side is alarmed. Every other code is
        // dropped.
        if (code == AVError.ErrorCode.Err_RecvDataTimeoutWarning.Value()) {
            Logger3.log("tele_conf", TAG, "Caller data-timeout warning " + code + ": " + reason);
            reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VOIP_EXCEPTION, code, reason);
        }
    }

    @Override
    public void c(int code, String reason) {
        Logger3.log("tele_conf", TAG, "Abnorm warning " + code + ": " + reason);
        TeleConfAlarmHelper.AlarmType type = TeleConfAlarmHelper.AlarmType.TYPE_VOIP_EXCEPTION;
        // An empty recording is counted as an event instead of being alarmed.
        if (code == AVError.ErrorCode.Err_RecordingDataEmpty.Value()) {
            Tracker2.getTracker().commitCountEvent("DD", "voip_recording_empty_data", code);
            return;
        }
        reportAlarm(type, code, reason);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void d(int code, String reason) {
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"No notification callback ", String.valueOf(code), ": ", reason}));
        // Only the remote-close-notify code changes the UI, by showing a second-line notice.
        if (code == AVError.ErrorCode.Err_SignalRemoteCloseNotify.Value()) {
            secondStateView.setVisibility(View.VISIBLE);
            secondStateView.setText(ResourceIds4.StringRes.dt_conference_voip_remote_no_notify_title);
        }
    }

    /**
     * Required by the listener interfaces and not used by this screen.
     */
    @Override
    public void a(String callId) {
    }

    @Override
    public void a(boolean enabled) {
    }

    @Override
    public void b(String callId, int value) {
    }

    @Override
    public void c(String callId, int value) {
    }

    @Override
    public void d(String callId, int value) {
    }

    /**
     * Called by the host activity for key presses. 24 and 25 are KeyEvent.KEYCODE_VOLUME_UP and
     * KEYCODE_VOLUME_DOWN, and both return true whenever a session and the engine exist.
     */
    public boolean onVolumeKeyDown(int keyCode, KeyEvent event) {
        if (session != null && voipEngine != null) {
            IAVSession.AVCallState state = session.j();
            // callerRing is true while this phone rings (CALLED), and either key silences the
            // ring. calleeRing is true while dialing out (CALLING), and the static VoipRinger
            // helpers change the tone volume. In any other state the call volume changes.
            boolean callerRing = IAVSession.AVCallState.CALLED == state;
            boolean calleeRing = !callerRing && IAVSession.AVCallState.CALLING == state;
            String eventString = event != null ? event.toString() : "";
            Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Adjust ring ", String.valueOf(callerRing), ",", String.valueOf(calleeRing), ", ", eventString}));
            switch(keyCode) {
                case 24:
                    if (callerRing) {
                        stopRing();
                    } else if (calleeRing) {
                        VoipRinger.raiseVolume(context);
                    } else {
                        VideoConfVolume.increaseVolume(voipEngine);
                    }
                    return true;
                case 25:
                    if (callerRing) {
                        stopRing();
                    } else if (calleeRing) {
                        VoipRinger.lowerVolume(context);
                    } else {
                        VideoConfVolume.decreaseVolume(voipEngine);
                    }
                    return true;
            }
        }
        return false;
    }

    private void readArguments() {
        if (mFragmentArgs != null) {
            // A missing user_id becomes "0", which isInvalidCall rejects.
            uid = String.valueOf(mFragmentArgs.getLong("user_id", 0L));
            userName = mFragmentArgs.getString("user_name");
            mediaId = mFragmentArgs.getString("media_id");
            userMobile = mFragmentArgs.getString("user_mobile");

            String message = mFragmentArgs.getString("message");
            // Three argument shapes. conf_caller carries the PSTN, robot, extra, network and
            // conversation options. conf_callee only marks the callee. Anything else reads the
            // role from the "from" flag and keeps only the PSTN flag.
            if ("conf_caller".equals(message)) {
                voipToPstn = mFragmentArgs.getBoolean("conf_voip_to_pstn", false);
                callToPstn = mFragmentArgs.getBoolean("conf_voip_call_to_pstn", false);
                callToRobot = mFragmentArgs.getBoolean("conf_voip_call_to_robot", false);
                voipExtra = mFragmentArgs.getString("conf_voip_extra", "");
                otherNetwork = mFragmentArgs.getString("conf_voip_other_net", "");
                conversationId = mFragmentArgs.getString("conversation_id", null);
                isCaller = true;
            } else if ("conf_callee".equals(message)) {
                isCaller = false;
            } else {
                isCaller = mFragmentArgs.getBoolean("from");
                voipToPstn = mFragmentArgs.getBoolean("conf_voip_to_pstn", false);
            }
            effectiveCallerId = mFragmentArgs.getString("conf_voip_effective_caller_id", "");
            userToUser = mFragmentArgs.getString("conf_voip_user_to_user", "");
            // Used by fetchSession to switch an outgoing call to IVR and by canSwitchToBizCall to
            // detect IVR calls.
            callParams = (VoipCallParams) mFragmentArgs.getParcelable("voip_call_params");

            // Only the dingId field is read. A parse error is logged and dingId stays null, which
            // keeps the Ding detail entry hidden.
            if (!StringUtils2.isBlank(userToUser)) {
                try {
                    com.alibaba.fastjson.JSONObject routingObj = JsonUtils3.parseObject(userToUser);
                    if (routingObj != null) {
                        dingId = routingObj.getString("dingId");
                    }
                } catch (Exception e) {
                    Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"parse userToUser error", e.getMessage()}));
                }
            }
        }
    }

    private void initViews(View fragmentView) {
        // A null view leaves every view field null. Later code mostly checks the fields before
        // touching them.
        if (fragmentView == null) {
            return;
        }
        parentView = fragmentView.findViewById(ResourceIds4.IdRes.voip_parent_view);
        callingTitleLayout = fragmentView.findViewById(ResourceIds4.IdRes.voip_calling_title_layout);
        // The title strip is hidden when its flag is off or for Ding calls. On the first layout
        // the session is usually still null, and updateDingLayout applies the Ding check again.
        if (!ConferenceFeatureFlags.isOptCreateConfTitleTextSize() || isDingCall()) {
            callingTitleLayout.setVisibility(View.GONE);
        }

        avatarView = (AvatarImageView) fragmentView.findViewById(ResourceIds4.IdRes.usr_avatar);
        // Asks for an image twice the default size for the large avatar.
        avatarView.setTFSImageSize(AvatarImageView.DEFAULT_SIZE * 2);
        nickView = (TextView) fragmentView.findViewById(ResourceIds4.IdRes.user_nick);
        positionView = (TextView) fragmentView.findViewById(ResourceIds4.IdRes.user_position_name);
        companyView = (TextView) fragmentView.findViewById(ResourceIds4.IdRes.user_company_name);

        callTimeView = (TextView) fragmentView.findViewById(ResourceIds4.IdRes.usr_call_time);
        callStateView = (TextView) fragmentView.findViewById(ResourceIds4.IdRes.voip_call_state_txt);
        dingDetailView = fragmentView.findViewById(ResourceIds4.IdRes.lyt_show_ding_detail);
        switchToBizCallView = fragmentView.findViewById(ResourceIds4.IdRes.lyt_switch_to_biz_call);
        switchToBizCallView.setOnClickListener(switchToBizListener);

        remindReplyView = fragmentView.findViewById(ResourceIds4.IdRes.lyt_container_remind_reply);
        dotsProgressBar = (DotsProgressBar) fragmentView.findViewById(ResourceIds4.IdRes.voip_call_state_dots);
        warnTipView = (TextView) fragmentView.findViewById(ResourceIds4.IdRes.voip_warn_tip_tv);
        callBackView = fragmentView.findViewById(ResourceIds4.IdRes.voip_call_back);
        // The minimize button works only while the call is live. It asks for the permission
        // ConferenceDialogs checks and then finishes the activity. Finishing lets onStop show the
        // floating window or the notification, and a denied permission only adds a warning toast.
        fragmentView.findViewById(ResourceIds4.IdRes.voip_call_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (session == null) {
                    return;
                }

                IAVSession.AVCallState state = session.j();
                if (state == IAVSession.AVCallState.TALKING || state == IAVSession.AVCallState.CALLING || state == IAVSession.AVCallState.CALLED) {
                    Tracker2.getTracker().ctrlClicked("tele_voip_back_click");
                    ConferenceDialogs.requestPermissionIfNeeded(TeleVoipWaitingFragment.this, new NetworkMonitor2.PermissionCallback() {
                        @Override
                        public void onPermissionGranted(boolean granted) {
                            AppLogger.d(TAG, "Mini window after click");
                            // The permission result can arrive after the fragment is gone, and
                            // then nothing happens.
                            if (!ActivityUtils.isFragmentAlive(TeleVoipWaitingFragment.this)) return;

                            if (!granted) {
                                String tip = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_notification_enter_warn_for_call);
                                showToast(tip);
                            }
                            Logger3.log("tele_conf", TAG, "Mini window after click");
                            finishActivity();
                        }

                    });

                }
            }
        });
        secondStateView = (TextView) fragmentView.findViewById(ResourceIds4.IdRes.voip_second_state_tv);
        callControlLayout = (TeleConfCallControlLayout) fragmentView.findViewById(ResourceIds4.IdRes.voip_control_btns);
        // Each button is one listener whose action depends on the live state. Left rejects or
        // mutes, middle hangs up or cancels, and right accepts or changes the audio route.
        callControlLayout.setLeftOnClickListener(leftClickListener);
        callControlLayout.setMiddleClickListener(hangupClickListener);
        callControlLayout.setRightClickListener(rightClickListener);
        callControlLayout.setCaller(isCaller);
        callControlLayout.setNormalCallListener(normalCallListener);
        callControlLayout.setReplyMsgListener(replyMsgListener);
        // Switching to a normal phone call needs the peer's mobile number.
        callControlLayout.setNormalCallEnabled(!TextUtils.isEmpty(userMobile));
        callControlLayout.setMsgListener(messageListener);
        callControlLayout.setDingListener(dingListener);
        rejectMessageView = fragmentView.findViewById(ResourceIds4.IdRes.voip_reject_with_message);
        rejectMessageView.setOnClickListener(quickReplyListener);
        remindLaterView = fragmentView.findViewById(ResourceIds4.IdRes.voip_remind_later);
        remindLaterView.setOnClickListener(remindListener);

        if (mActionBar != null && getActivity() != null && getActivity() instanceof BaseUIActivity) {
            ((BaseUIActivity) getActivity()).hideToolbar();
        }
    }

    
    private void updateDingLayout() {
        // Ding calls replace the state text with the Ding tip and hide the title strip and the
        // remind and reply row. Other calls hide the Ding detail entry.
        if (isDingCall()) {
            callStateView.setText(ResourceIds4.StringRes.dt_conf_void_ding_tip);
            callStateView.setVisibility(View.VISIBLE);
            callingTitleLayout.setVisibility(View.GONE);
            remindReplyView.setVisibility(View.GONE);
        } else {
            dingDetailView.setVisibility(View.GONE);
        }
    }

    
    private void bindDingDetail() {
        // Shown only in talking layouts of Ding calls that have a dingId.
        if (!isDingCall() || StringUtils2.isBlank(dingId)) return;

        dingDetailView.setVisibility(View.VISIBLE);
        dingDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DingUtils.navToDingDetailPage(getActivity(), dingId);
            }
        });
    }

    /**
     * Used when route switching is on and a bluetooth headset is connected. The items are built in
     * a fixed order (speaker, receiver, bluetooth), and onMenuClick maps indexes 0, 1 and 2 back
     * to those modes, so a new order must change both places. The check marks follow the cached
     * voiceMode.
     */
    private void showAudioModeMenu() {
        if (!ActivityUtils.isActivityAlive(getActivity())) {
            return;
        }

        // The menu manager created in initFeatureFlags is reused. onStop nulls it after
        // dismissing, and this rebuilds it.
        if (audioModeMenu == null) {
            audioModeMenu = new TeleConfMenuManager(getActivity());
        }

        MenuDialog.MenuWrapper speaker = audioModeMenu.createTitledListItem(getString(ResourceIds4.StringRes.dt_conference_voip_speaker_name), getString(ResourceIds4.StringRes.icon_speaker_fill));
        speaker.setChecked(voiceMode == VoiceModeManager.VoiceMode.Speaker);

        MenuDialog.MenuWrapper receiver = audioModeMenu.createTitledListItem(getString(ResourceIds4.StringRes.dt_conference_voip_receiver_name), getString(ResourceIds4.StringRes.icon_mobilephone_fill));
        receiver.setChecked(voiceMode == VoiceModeManager.VoiceMode.EarPhone);
        String bluetoothName = this.bluetoothName;
        // Falls back to the generic bluetooth label when the device name is unknown.
        if (TextUtils.isEmpty(bluetoothName)) {
            bluetoothName = getString(ResourceIds4.StringRes.dt_conference_voip_bluetooth_headset_name);
        }
        MenuDialog.MenuWrapper bluetooth = audioModeMenu.createTitledListItem(bluetoothName, getString(ResourceIds4.StringRes.icon_voip_bluetooth_fill));
        bluetooth.setChecked(voiceMode == VoiceModeManager.VoiceMode.BluetoothHeadset);

        List<MenuDialog.MenuWrapper> menuWrappers = new ArrayList<>();
        menuWrappers.add(speaker);
        menuWrappers.add(receiver);
        menuWrappers.add(bluetooth);

        audioModeMenu.setMenuListener(new TeleConfMenuManager.OnMenuListener() {
            @Override
            public void onMenuClick(int which) {
                VoiceModeManager.VoiceMode mode = null;
                switch (which) {
                    case 0:
                        mode = VoiceModeManager.VoiceMode.Speaker;
                        break;
                    case 1:
                        mode = VoiceModeManager.VoiceMode.EarPhone;
                        break;
                    case 2:
                        mode = VoiceModeManager.VoiceMode.BluetoothHeadset;
                        break;
                }
                // Picking the mode that is already active, or picking after the engine was
                // released, does nothing.
                if (mode == voiceMode || voipEngine == null) {
                    return;
                }

                voipEngine.setVoiceMode(mode);
                updateAudioModeUi();
            }

            @Override
            public void onMenuItemSelected(CharSequence[] menus, int which) {

            }
        });
        audioModeMenu.showPersistentMenu(getString(ResourceIds4.StringRes.dt_conference_voip_have_bluetooth_input), menuWrappers);
    }

    private void initFeatureFlags() {
        AppLogger.init("tele_conf");
        // context is kept for the fragment's lifetime. The sensors, receivers, proximity
        // controller and helpers all use it, and everything that needs it is set up after this
        // line.
        context = getContext();

        useCallingPrefix = ConferenceFeatureFlags.isVoipCallingPrefixEnabled();
        callBackVisible = ConferenceFeatureFlags.isVoipCallBackEnabled();
        speakerDefaultEnabled = ConferenceFeatureFlags.isVoipSpeakerDefaultEnabled();
        ringBackEnabled = ConferenceFeatureFlags.isVoipRingBackEnabled();
        proximityEnabled = ConferenceFeatureFlags.isProximityEnabled();
        audioModeSwitchEnabled = ConferenceFeatureFlags.isVoipAudioModeSwitchEnabled();
        autoAnswerEnabled = ConferenceFeatureFlags.isVoipAutoAnswerEnabled();

        // The listener holds the fragment only weakly, so the managers it is registered with do
        // not keep the fragment alive.
        audioFocusListener = new AudioFocusListener(this);
        audioModeMenu = new TeleConfMenuManager(getActivity());
    }

    private void initAvSdk() {
        // Without a ready engine there is no call. An alarm is reported and the activity finishes,
        // leaving voipEngine null, so fetchSession later delivers null.
        if (!ConfServiceLocator.isAvEngineReady()) {
            Logger3.log("tele_conf", TAG, "AVEngine not initialized");
            reportAlarm(TeleConfAlarmHelper.AlarmType.TYPE_VOIP_REG_FAIL, 0, "AVEngine not initialized");
            finishActivity();
            return;
        }

        voipEngine = ConfServiceLocator.getService(ConfVoipService.class);
        // Every listener added here is removed in releaseAvSdk; the two lists must match.
        voipEngine.addListener((IAVService.e) this);
        voipEngine.addListener((IAVService.c) this);
        voipEngine.addListener((IAVService.d) this);
        voipEngine.addListener((IAVService.h) this);
        voipEngine.addListener((IAVService.f) this);
        // The engine is configured before it starts, so these setters take effect for the first
        // call.
        boolean relay = TeleConfManager.getInstance().isVoipRelayAbTest();
        voipEngine.setRelayAbTest(relay);
        voipEngine.setCallingPrefix(useCallingPrefix);
        voipEngine.setSpeakerDefault(speakerDefaultEnabled);
        voipEngine.setRingBack(ringBackEnabled);
        voipEngine.setProximityEnabled(proximityEnabled);
        voipEngine.setAutoAnswer(autoAnswerEnabled);
        voipEngine.startEngine();
        // Read once here, and later passed to ringer.startVibrating when a system call rings.
        ringerAvailable = PermissionChecker.getInstance(AppContextHolder.getInstance().getContext().getApplicationContext()).hasNecessaryPermissions();
        Logger3.log("tele_conf", TAG, "init av sdk");
    }

    private boolean isAudioRouteSpecial() {
        // When TeleConfHelper reports restricted calls, reason tones are skipped and the calling
        // tone uses the suffix resource.
        return context != null && TeleConfHelper.isCallRestricted(context);
    }


    private boolean isCurrentAnswerAllowed() {
        return isAnswerAllowed(session == null ? null : session.j());
    }

    private boolean isAnswerAllowed(IAVSession.AVCallState state) {
        // The quick-reply entry is offered only to a ringing callee and only with its flag on. The
        // remind-later check below follows the same rule with its own flag.
        return ConferenceFeatureFlags.isHomeCodeEntryAllowed() && IAVSession.AVCallState.CALLED == state;
    }

    private boolean isRemindAllowed(IAVSession.AVCallState state) {
        return ConferenceFeatureFlags.isRemindMe() && IAVSession.AVCallState.CALLED == state;
    }

    private void releaseAvSdk() {
        if (voipEngine != null) {
            voipEngine.removeListener((IAVService.e) this);
            voipEngine.removeListener((IAVService.c) this);
            voipEngine.removeListener((IAVService.d) this);
            voipEngine.removeListener((IAVService.h) this);
            voipEngine.removeListener((IAVService.f) this);
            // The engine itself is released only when no call is live, so a call that continues in
            // the floating window keeps its engine.
            if (!isCallActive()) {
                voipEngine.release();
            }
            // From here on, any engine callback or button that checks voipEngine does nothing.
            voipEngine = null;
        }
        Logger3.log("tele_conf", TAG, "Reset av sdk");
    }

    private void registerSensorAndReceivers() {
        // Needs the context set in initFeatureFlags. Without it, no sensor, receiver or media
        // button listener is registered.
        if (context == null) {
            return;
        }

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        // Any exception is logged and setup continues without proximity events.
        try {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            Logger6.log(TAG, e);
        }

        stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiveContext, Intent intent) {
                String action = intent.getAction();
                // ACTION_BATTERY_CHANGED is sticky, so the current level arrives right after
                // registration. At a level of 5 or less while not charging, a toast warns the
                // user; for example level 4 and discharging, but not level 4 while charging.
                if (TextUtils.equals(action, Intent.ACTION_BATTERY_CHANGED)) {
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int plug = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                    boolean charging = plug == BatteryManager.BATTERY_STATUS_CHARGING;
                    if (!charging && level <= 5)  {
                        MainThreadHandler3.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                String warn = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_voip_battery_too_low);
                                showToast(warn);
                            }
                        });
                    }
                } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                    Logger3.log("tele_conf", TAG, "Power off");
                    if (session != null) {
                        IAVSession.AVCallState state = session.j();
                        // Turning the screen off while ringing silences the ring but leaves the
                        // call ringing.
                        if (state != null && state == IAVSession.AVCallState.CALLED) {
                            stopRing();
                        }
                    }
                } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                    Logger3.log("tele_conf", TAG, "Power on");
                    if (session != null && voipEngine != null) {
                        IAVSession.AVCallState state = session.j();
                        // On screen-on during CALLING or TALKING, the proximity controller is
                        // brought back in line with nearEar. It is turned off when near, and
                        // turned on when far and not on the speaker.
                        if (state != null && (state == IAVSession.AVCallState.TALKING || state == IAVSession.AVCallState.CALLING)) {
                            if (ProximityScreenHelper.isEnabled() && nearEar) {
                                Logger3.log("tele_conf", TAG, "Disable proximity sensor");
                                ProximityScreenHelper.disable(context);
                            } else if (!ProximityScreenHelper.isEnabled() && !nearEar && !voipEngine.isHandsFree()) {
                                Logger3.log("tele_conf", TAG, "Enable proximity sensor");
                                ProximityScreenHelper.enable(context);
                            }
                        }
                    }
                } else if (TextUtils.equals(action, "com.alibaba.dingtalk.telebase.action.CONF_ENDING")) {
                    int type = intent.getIntExtra("call_type", -1);
                    // Only call_type 10001 ends this call. resetCall unregisters this receiver
                    // before it sends its own broadcast with the same value, so that broadcast
                    // never reaches this screen.
                    if (type == 10001) {
                        destroyUi(true, AVError.ErrorCode.Err_NoErr.Value());
                    }
                }
            }
        };

        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        stateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        stateFilter.addAction(Intent.ACTION_SCREEN_ON);
        stateFilter.addAction("com.alibaba.dingtalk.telebase.action.CONF_ENDING");
        stateFilter.setPriority(1000);
        // Registered both system-wide and with LocalBroadcastManager, so senders of either kind
        // reach it. unregisterSensorAndReceivers removes both.
        context.registerReceiver(stateReceiver, stateFilter);
        LocalBroadcastManager.getInstance(context).registerReceiver(stateReceiver, stateFilter);
        // Reused across registrations. A headset button hangs up or cancels during CALLING or
        // TALKING, and accepts while the phone rings.
        if (headsetListener == null) {
            headsetListener = new MediaButtonManager.MediaButtonListener() {
                @Override
                public void onMediaButton() {
                    if (session == null) {
                        return;
                    }

                    IAVSession.AVCallState state = session.j();
                    if (state != null) {
                        if (state == IAVSession.AVCallState.TALKING || state == IAVSession.AVCallState.CALLING) {
                            Logger3.log("tele_conf", TAG, "Hang up call with HEADSET");
                            hangupOrCancel();
                        } else if (state == IAVSession.AVCallState.CALLED) {
                            Logger3.log("tele_conf", TAG, "Accept call with HEADSET");
                            acceptCall();
                        }
                    }
                }
            };
        }
        MediaButtonManager.getInstance().setListener(headsetListener);
    }

    private void unregisterSensorAndReceivers() {
        if (context == null) {
            return;
        }

        // Each removal runs only if its registration happened, and the fields are nulled so a
        // second call does nothing.
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(this);
                sensorManager = null;
            }
        } catch (Exception e) {
            Logger6.log(TAG, e);
        }

        if (stateReceiver != null) {
            try {
                context.unregisterReceiver(stateReceiver);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(stateReceiver);
            } catch (IllegalArgumentException e) {
                Logger6.log(TAG, e);
            }
            stateReceiver = null;
        }
        if (headsetListener != null) {
            // Clears the media button listener only if it is still this screen's, then drops the
            // reference.
            MediaButtonManager.getInstance().clearListener(headsetListener);
            headsetListener = null;
        }
    }

    private void registerFloatingCallback() {
        // Started in onStart and stopped only in resetCall, when the call ends for the whole app.
        ConfUtils4.startFocusWithCallback(audioFocusListener);
    }

    private void unregisterFloatingCallback() {
        ConfUtils4.stopFocusWithCallback(audioFocusListener);
    }

    private void loadUserCard() {
        long id = 0;
        try {
            // An empty or unparsable uid leaves id at 0, which skips the lookup.
            if (!TextUtils.isEmpty(uid)) {
                id = Long.parseLong(uid);
            }
        } catch (NumberFormatException e) {
            Logger3.log("tele_conf", TAG, "Uid is invalid");
        }
        if (id <= 0) {
            return ;
        }

        // The callback is tracked against the activity, and onSuccess still checks that the
        // activity is alive before touching views.
        CloudContactManager.getInstance().getUserInfoCard(Long.valueOf(id), Tracker2.getCallbackFactory().newCallback(
                new ConfCallbacks.StateCallback<UserInfoCard>() {
                    @Override
                    public void onSuccess(UserInfoCard cardInfo) {
                        if (cardInfo == null || !ActivityUtils.isActivityAlive(getActivity())) {
                            Logger3.log("tele_conf", TAG, "Get user card info no show");
                            return;
                        }

                        // An empty field hides its line. The values are also kept for the fail
                        // page extras.
                        userPosition = cardInfo.title;
                        if (!TextUtils.isEmpty(userPosition)) {
                            positionView.setVisibility(View.VISIBLE);
                            positionView.setText(userPosition);
                        } else {
                            positionView.setVisibility(View.GONE);
                        }

                        companyName = cardInfo.orgName;
                        if (!TextUtils.isEmpty(companyName)) {
                            companyView.setVisibility(View.VISIBLE);
                            companyView.setText(companyName);
                        } else {
                            companyView.setVisibility(View.GONE);
                        }

                        Logger3.log("tele_conf", TAG, "User position " + userPosition + " company " + companyName);
                    }

                    @Override
                    public void onFailure(String code, String reason, Throwable exception) {
                        Logger3.log("tele_conf", TAG, "Get user card info " + code + " " + reason);
                    }

                }, ConfCallbacks.StateCallback.class, getActivity()));
    }


    /**
     * TALKING, CALLED and CALLING count as live; HOLD, IDLE, CLOSE and HANGUP do not. This decides
     * whether onStop minimizes the call and whether releaseAvSdk releases the engine.
     */
    private boolean isCallActive() {
        boolean active = false;
        if (session != null) {
            IAVSession.AVCallState state = session.j();
            if (IAVSession.AVCallState.TALKING == state || IAVSession.AVCallState.CALLED == state || IAVSession.AVCallState.CALLING == state) {
                active = true;
            }
        }
        return active;
    }

    private void fetchSession(final DataCallback<IAVSession> callback) {
        if (voipEngine == null) {
            if (callback != null) {
                callback.onDataReceived(null);
            }
            return;
        }

        // A session already keyed by the peer's uid is reused before a new call is started.
        IAVSession session = voipEngine.getSessionById(uid);
        if (session != null) {
            IAVSession.AVCallState state = session.j();
            // A call that is already talking or dialing is reopened, for example from the floating
            // window.
            if (state == IAVSession.AVCallState.TALKING || state == IAVSession.AVCallState.CALLING) {
                Logger3.log("tele_conf", TAG, "Call is on " + state);
                if (callback != null) {
                    callback.onDataReceived(session);
                }
                return;
            }
            // A session that is neither talking nor dialing is still reused when session.f()
            // returns true or this phone is the callee. A caller with a leftover idle session
            // falls through and places a new call.
            if (session.f() || !isCaller) {
                Logger3.log("tele_conf", TAG, "Call from " + uid);
                if (callback != null) {
                    callback.onDataReceived(session);
                }
                return;
            }
        }

        if (isCaller) {
            Logger3.log("tele_conf", TAG, "Make call for permission check");
            VoipStatistics.getInstance().getCallingFlow().start();
            // The call is placed only from the permission result, so the audio permission prompt
            // comes before any signalling.
            PermissionUtils.requestAudioPermissionForFragment(this, new NetworkMonitor2.PermissionCallback() {
                @Override
                public void onPermissionGranted(boolean granted) {
                    IAVSession session = null;
                    if (voipEngine != null) {
                        if (granted) {
                            Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Make call to ", uid, ", cid: ", conversationId}));
                            // These setters configure the next startCall, so they must run before
                            // prepareCall and startCall.
                            voipEngine.setEffectiveCallerId(effectiveCallerId);
                            voipEngine.setUserToUser(userToUser);
                            voipEngine.setBizType(IAVSession.AVCallBizType.BIZ_CALL);
                            voipEngine.setConversationId(conversationId);
                            int code;

                            if (callToPstn) {
                                // A PSTN call passes voipExtra unchanged, even when it is empty,
                                // and also sets the robot option.
                                voipEngine.prepareCall(voipExtra, uid);
                                IAVService.a_2 bArgs = new IAVService.a_2(uid);
                                bArgs.b = userName;
                                bArgs.c = voipExtra;
                                bArgs.f = ConferenceFeatureFlags.isOptCreateConfTitleTextSize();
                                bArgs.e = true;
                                bArgs.g = callToRobot;
                                code = voipEngine.startCall(bArgs);
                            } else {
                                String extra = voipExtra;
                                // Example: with no extra and a current nick of "amy", the extra
                                // becomes "n_amy".
                                if (TextUtils.isEmpty(extra)) {
                                    extra = StringUtils2.join(new String[]{CALL_ID_PREFIX, ContactUtils.getCurrentNick2()});
                                }
                                voipEngine.prepareCall(extra, uid);
                                IAVService.a_2 bArgs = new IAVService.a_2(uid);
                                bArgs.b = userName;
                                bArgs.f = ConferenceFeatureFlags.isOptCreateConfTitleTextSize();

                                // An IVR call switches the business type and sends the from and to
                                // phone numbers.
                                if (callParams != null && TextUtils.equals(callParams.bizType, IAVSession.AVCallBizType.BIZ_IVR.name())) {
                                    voipEngine.setBizType(IAVSession.AVCallBizType.BIZ_IVR);
                                    bArgs.c = callParams.fromPhone;
                                    bArgs.d = callParams.toPhone;
                                }
                                code = voipEngine.startCall(bArgs);
                            }

                            // Only a return code of 0 produces a session. Any other code delivers
                            // null, and onSession then closes the screen.
                            if (code == 0) {
                                session = voipEngine.getSessionById(uid);
                            }
                        } else {
                            // After a denied permission, the current session is put on HOLD, which
                            // onSession lays out as CALLING, and the permission dialog offers to
                            // cancel or open settings.
                            session = voipEngine.getCurrentSession();
                            session.a(IAVSession.AVCallState.HOLD);
                            Logger3.log("tele_conf", TAG, "Mic permission denied");
                            showMicPermissionDialog();
                        }
                    }
                    if (callback != null) {
                        callback.onDataReceived(session);
                    }
                }

            });
        } else {
            if (callback != null) {
                // A callee with no matching session gets null, and the screen closes.
                callback.onDataReceived(null);
            }
        }
    }

    private void hangupCall(int reason, String reasonText) {
        if (voipEngine == null) {
            return;
        }

        Logger3.log("tele_conf", TAG, "Hangup call START");
        if (session != null) {
            // The reason code and text are stored on the session before signalling. The text is
            // the quick-reply JSON from replyMessage, or null.
            session.a(reason);
            session.h(reasonText);
            IAVSession.AVCallState state = session.j();
            // hold uses the UI state field. After acceptCall the layout is HOLD, so hanging up
            // then uses hangupCall instead of rejectCall, even if the session still reports
            // CALLED.
            boolean hold = callState == IAVSession.AVCallState.HOLD;
            if (state == IAVSession.AVCallState.CALLED && !hold) {
                voipEngine.rejectCall();
            } else if (state != IAVSession.AVCallState.IDLE && state != IAVSession.AVCallState.CLOSE) {
                voipEngine.hangupCall();
            }
        } else {
            // Without a session, the engine is told to hang up whatever it holds.
            voipEngine.hangupCall();
        }
        Logger3.log("tele_conf", TAG, "Hangup call END");
    }

    private void hangupOrCancel() {
        // Example: cancelling while dialing sends Err_SignalCancel with the local-cancel text and
        // leaves after the 2 s error delay. Hanging up while talking sends Err_NoErr and leaves
        // after 600 ms.
        int reason = AVError.ErrorCode.Err_NoErr.Value();

        if (session != null) {
            IAVSession.AVCallState state = session.j();
            if (state == IAVSession.AVCallState.CALLING) {
                failReason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_local_cancel_title);
                Tracker2.getTracker().ctrlClicked("tele_invite_voip_cancel_click");
                Logger3.log("tele_conf", TAG, "Cancel the call");
                reason = AVError.ErrorCode.Err_SignalCancel.Value();
            } else if (state == IAVSession.AVCallState.TALKING) {
                Logger3.log("tele_conf", TAG, "Hang-up the call");
                reason = AVError.ErrorCode.Err_NoErr.Value();
            }
        }

        destroyUi(false, reason);
    }

    private void acceptCall() {
        if (session != null) {
            // Statistics are recorded on the tap, before the permission result.
            VoipStatistics.getInstance().getIncomingFlow().switchFlowStep(session.e(), "4");
            TeleAlertStatistic.getInstance().onAccept("voip_call", session.a(), true, true);
        }

        PermissionUtils.requestAudioPermissionForFragment(this, new NetworkMonitor2.PermissionCallback() {
            @Override
            public void onPermissionGranted(boolean granted) {
                // Ignores the result if the engine is gone, the layout is already in the accepting
                // state, or the call was already answered.
                if (voipEngine != null && callState != IAVSession.AVCallState.HOLD && !answered) {
                    if (deviceInitFailed || !granted) {
                        if (!granted) {
                            showMicPermissionDialog();
                        } else {
                            // With permission granted but device init failed, the call ends with
                            // the init-fail text and the Err_SignalNoMicAuth code, which has a
                            // fail page.
                            failReason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_init_fail_title);
                            destroyUi(false, AVError.ErrorCode.Err_SignalNoMicAuth.Value());
                        }
                    } else {
                        stopRing();
                        voipEngine.answerCall();
                        answered = true;
                        // The layout moves to the accepting state. updateUiForState reacts only to
                        // changes, so the later move to TALKING redraws it.
                        updateUiForState(true, IAVSession.AVCallState.HOLD);
                        Logger3.log("tele_conf", TAG, "Answer the call");
                    }
                }
            }
        });
    }

    private void rejectCall() {
        // Err_SignalReject is a fail-page code, so finishCall skips the exit delay. hangupCall
        // then calls the engine's rejectCall, because the session is CALLED and the layout is not
        // HOLD.
        failReason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_local_reject_title);
        destroyUi(false, AVError.ErrorCode.Err_SignalReject.Value());
        Logger3.log("tele_conf", TAG, "Reject the call");
    }

    private boolean isDingCall() {
        // False until a session exists, so layouts drawn before fetchSession treat every call as
        // non-Ding.
        return session != null && session.p() == IAVSession.AVCallBizType.BIZ_DING;
    }

    private boolean isIvrCall() {
        return callParams != null && TextUtils.equals(callParams.bizType, IAVSession.AVCallBizType.BIZ_IVR.name());
    }

    private boolean canSwitchToBizCall() {
        // Robot and IVR calls never offer the business-call switch. Other calls need both the flag
        // and a valid business number.
        return !callToRobot && !isIvrCall() && ConferenceFeatureFlags.isVoipToBizCallAllowed()
                && TeleConfManager.getInstance().isBizNumValid();

    }

    private void updateCallUi(boolean animate) {
        updateUiForState(animate, null);
    }

    private void resetCall() {
        // The first caller wins. Later calls from onDestroy or reallyDestroyUi return at once.
        if (resetDone) {
            return;
        }
        resetDone = true;

        Logger3.log("tele_conf", TAG, "Reset call");
        if (callTimeoutRunnable != null) {
            // Nulling the runnable also stops a later resetCall from removing it again.
            MainThreadHandler3.getHandler().removeCallbacks(callTimeoutRunnable);
            callTimeoutRunnable = null;
        }
        unregisterSensorAndReceivers();
        ProximityScreenHelper.disable(context);
        // While a reason tone is still playing, the tone's callback releases the engine instead.
        if (!ringingAsync) {
            releaseAvSdk();
        }

        // When the app is in the foreground with a live call, the floating window, the global
        // ringer and focus tracking are left running. Otherwise the call is ended for the whole
        // app and the ended broadcast is sent.
        if (!AppContextHolder.getInstance().getAppState().isForeground() || !isCallActive()) {
            Logger3.log("tele_conf", TAG, "End call");
            VoipFloatingManager.getInstance().hideFloatingType(BaseFloatingManager.FloatingType.FLOATING_VOIP);
            if (!ringingAsync) {
                releaseRinger();
                VoipCallManager.getInstance().stopRinging();
            }
            VoipFloatingManager.getInstance().setLayoutCallback((ConfStateHolder.FloatLayoutListener) null);
            unregisterFloatingCallback();

            TeleConfTools.sendConfEndingBroadcast(context, 10001);
        }
    }

    private void updateUiForState(boolean reset, IAVSession.AVCallState newState) {
        // A null state means the current state should be read from the session. A HOLD or TALKING
        // value forces a specific layout.
        if (newState == null && session != null) {
            newState = session.j();
        }

        // Redraws only when the state differs from the last one laid out, so repeated calls such
        // as the one in onResume cost nothing.
        if (newState != null && callState != newState) {
            callState = newState;

            // The reply, remind and business-switch entries are reset on every change. Only CALLED
            // and CALLING turn them back on.
            rejectMessageView.setVisibility(isAnswerAllowed(newState) ? View.VISIBLE : View.GONE);
            remindLaterView.setVisibility(isRemindAllowed(newState) ? View.VISIBLE : View.GONE);
            switchToBizCallView.setVisibility(View.GONE);

            switch(newState) {
                case CALLED:
                    // The incoming layout has the accept and reject controls, no timer, and the
                    // invite text unless this is a Ding call.
                    callControlLayout.setControlType(TeleConfCallControlLayout.ControlType.TYPE_CALLED);
                    callTimeView.setVisibility(View.GONE);
                    callBackView.setVisibility(callBackVisible ? View.VISIBLE : View.INVISIBLE);
                    avatarView.setAvatar(userName, mediaId);
                    nickView.setText(userName);
                    if (!isDingCall()) {
                        int callerName = ConferenceFeatureFlags.isFixShowNickname() ? ResourceIds4.StringRes.and_conf_voip_state_incoming_invite_ext : ResourceIds4.StringRes.and_conf_voip_state_incoming_invite;
                        callStateView.setText(callerName);
                        callStateView.setVisibility(View.VISIBLE);
                    }
                    updateNetworkFlowTip();
                    break;
                case CALLING:
                    secondStateView.setVisibility(View.VISIBLE);
                    // The second line shows the peer's network note when one was passed in, and
                    // otherwise the encryption tip.
                    if (!TextUtils.isEmpty(otherNetwork)) {
                        String text = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.and_conf_voip_state_calling_network_note, otherNetwork);
                        secondStateView.setText(text);
                    } else {
                        secondStateView.setText(ResourceIds4.StringRes.dt_conf_calling_encrypt_tip);
                    }
                    callControlLayout.setControlType(TeleConfCallControlLayout.ControlType.TYPE_CALLING);
                    callTimeView.setVisibility(View.GONE);
                    if (!isDingCall()) {
                        callStateView.setVisibility(View.VISIBLE);
                        callStateView.setText(ResourceIds4.StringRes.and_conf_voip_state_connecting);
                    }
                    callBackView.setVisibility(callBackVisible ? View.VISIBLE : View.INVISIBLE);
                    avatarView.setAvatar(userName, mediaId);
                    nickView.setText(userName);
                    // callStartElapsed is stamped when the switch entry appears, and
                    // switchToBizListener reports the seconds since then.
                    if (canSwitchToBizCall()) {
                        switchToBizCallView.setVisibility(View.VISIBLE);
                        callStartElapsed = SystemClock.elapsedRealtime();
                    }
                    showDotsProgress();
                    break;
                case TALKING:
                    // With reset set and an animating parent, the content swaps at the middle of
                    // the flip and the host is told when the flip starts and ends. Otherwise the
                    // same swap happens at once, without the connected toast and the volume check.
                    if (reset && parentView != null && parentView instanceof TeleVideoAnimationFrameLayout) {
                        TeleVideoAnimationFrameLayout layout = (TeleVideoAnimationFrameLayout) parentView;
                        layout.setAnimationListener(new TeleVideoAnimationFrameLayout.FlipListener() {
                            @Override
                            public void onFlipStart(TeleVideoAnimationFrameLayout frameLayout, boolean start) {
                                if (fragmentListener != null) {
                                    fragmentListener.onStart2();
                                }
                            }

                            @Override
                            public void onFlipMiddle(TeleVideoAnimationFrameLayout frameLayout, boolean middle) {
                                callControlLayout.setControlType(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
                                callTimeView.setVisibility(View.VISIBLE);
                                callStateView.setVisibility(View.GONE);
                                callBackView.setVisibility(View.VISIBLE);
                                avatarView.setAvatar(userName, mediaId);
                                nickView.setText(userName);
                                hideDotsProgress();
                                updateNetworkFlowTip();
                                onVideoConnected();
                                updateAudioModeUi();
                                updateMuteUi();
                                bindDingDetail();
                            }

                            @Override
                            public void onFlipEnd(TeleVideoAnimationFrameLayout frameLayout, boolean end) {
                                if (fragmentListener != null) {
                                    fragmentListener.restoreContainerBackground();
                                }
                            }

                        });
                        layout.startFlip(true);

                    } else {
                        callControlLayout.setControlType(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
                        callTimeView.setVisibility(View.VISIBLE);
                        callStateView.setVisibility(View.GONE);
                        callBackView.setVisibility(View.VISIBLE);
                        avatarView.setAvatar(userName, mediaId);
                        nickView.setText(userName);
                        hideDotsProgress();
                        updateNetworkFlowTip();
                        updateAudioModeUi();
                        updateMuteUi();
                        bindDingDetail();
                    }
                    break;
                case HOLD:
                    // Only the callee has an accepting layout. For the caller, HOLD only records
                    // the state.
                    if (!isCaller) {
                        callControlLayout.setControlType(TeleConfCallControlLayout.ControlType.TYPE_ACCEPTING);
                        if (!isDingCall()) {
                            callStateView.setVisibility(View.VISIBLE);
                            callStateView.setText(ResourceIds4.StringRes.conf_txt_video_joining_conf);
                        }
                        showDotsProgress();
                    }
                    break;
                case HANGUP:
                    // A session already hung up when the UI refreshes ends the screen like a
                    // normal hangup.
                    destroyUi(true, AVError.ErrorCode.Err_NoErr.Value());
                    break;
                default:
                    break;
            }
        }
    }

    private void endCallThen(Runnable runnable) {
        // Err_NoErr is not a fail-page code, so the screen leaves after 600 ms, and the runnable
        // is posted after the activity finishes.
        Logger3.log("tele_conf", TAG, "End the call and the UI 2 switch");
        finishCall(false, AVError.ErrorCode.Err_NoErr.Value(), runnable);
    }

    private void destroyUi(boolean isCallerFlag, final int code) {
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"destroy UI with ", String.valueOf(code)}));
        // Failures other than Err_NoErr and code 61200 are counted in the outgoing or incoming
        // call statistics, by role.
        if (session != null && code != AVError.ErrorCode.Err_NoErr.Value() && code != 61200) {
            if (isCaller) {
                VoipStatistics.getInstance().getCallingFlow().failWithCode(code);
            } else {
                VoipStatistics.getInstance().getIncomingFlow().failFlowWithCode(session.e(), code);
            }
        }
        finishCall(isCallerFlag, code, null);
    }

    private void finishCall(boolean isCallerFlag, final int code, final Runnable runnable) {
        // One-shot. Callbacks that arrive after the first ending find destroyed set and do
        // nothing.
        if (destroyed) {
            return;
        }
        destroyed = true;
        showEndedTitle();
        if (!ringingAsync) {
            // A reason tone that outlives the page is left playing.
            stopRing();
        }
        if (reportHangup) {
            // The code becomes the hangup reason, and replyMessage carries any quick-reply JSON.
            hangupCall(code, replyMessage);
        }

        // The shared state is cleared only if this activity is the one it holds, so a newer call
        // screen is not reset.
        if (ConferenceState.getInstance().getActivity() == getActivity()) {
            ConferenceState.getInstance().setActivity((Activity)null);
            ConferenceState.getInstance().reset();
        }
        if (!ringingAsync) {
            // The hang-up tone gets isCallerFlag as its remote argument. When it ends, hands-free
            // is switched back on if it was off.
            startRinging(RING_HANGUP, isCallerFlag, new VoipRinger.RingCompletionListener() {
                @Override
                public void onComplete(boolean finished) {
                    if (voipEngine != null && !voipEngine.isHandsFree()) {
                        voipEngine.enableHandsFree();
                    }

                }
            });
        }

        // Example: Err_NetDisconnect has a fail page and leaves at once. Err_SignalCancel shows
        // the ended text for 2 s. Err_NoErr leaves after 600 ms.
        if (shouldShowFailPage(code)) {
            reallyDestroyUi(code, runnable);
        } else {
            long delay = code != AVError.ErrorCode.Err_NoErr.Value() ? FAILURE_EXIT_DELAY_MS : 600L;
            MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActivityUtils.isActivityAlive(getActivity())) {
                        reallyDestroyUi(code, runnable);
                    }
                }
            }, delay);
        }
    }

    private void reallyDestroyUi(int reason, Runnable runnable) {
        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Really destroy UI: ", String.valueOf(reason)}));
        // If the activity is already gone, a toast tells the user the call ended.
        if (!ActivityUtils.isActivityAlive(getActivity())) {
            int msg = ResourceIds4.StringRes.dt_conference_voip_call_ended_title;
            showToastRes(msg);
        }
        resetCall();
        finishActivity();
        // The follow-up action, such as the business-call switch, is posted after the finish so it
        // starts from a closed call screen.
        if (runnable != null) {
            MainThreadHandler3.getHandler().post(runnable);
        }
    }

    private boolean isInvalidCall() {
        // Example: "0" and "-5" are invalid; "abc" fails to parse, stays 0 and is invalid too.
        if (TextUtils.isEmpty(uid)) {
            return true;
        } else {
            long id = 0;
            try {
                id = Long.parseLong(uid);
            } catch (NumberFormatException e) {
                Logger6.log(TAG, e);
            }
            return id <= 0;
        }
    }

    /**
     * Codes whose ending skips the exit delay in finishCall. a() also uses this set to decide
     * whether the fail page opens.
     */
    private boolean shouldShowFailPage(int code) {
        return code == AVError.ErrorCode.Err_SignalBusy.Value()
                || code == AVError.ErrorCode.Err_SignalLocalInConference.Value()
                || code == AVError.ErrorCode.Err_SignalLocalInBusinessConf.Value()
                || code == AVError.ErrorCode.Err_SignalLocalInVideoConf.Value()
                || code == AVError.ErrorCode.Err_SignalLocalInVoIP.Value()
                || code == AVError.ErrorCode.Err_SignalLocalInPSTN.Value()
                || code == AVError.ErrorCode.Err_SignalReject.Value()
                || code == AVError.ErrorCode.Err_SignalRemoteDoNotDisturb.Value()
                || code == AVError.ErrorCode.Err_SignalLocalInLive.Value()
                || code == AVError.ErrorCode.Err_SignalTimeout.Value()
                || code == AVError.ErrorCode.Err_SignalCallingTimeout.Value()
                || code == AVError.ErrorCode.Err_NetConnectFailed.Value()
                || code == AVError.ErrorCode.Err_NetRecvDataTimeout.Value()
                || code == AVError.ErrorCode.Err_NetConnectFailed.Value()
                || code == AVError.ErrorCode.Err_NetDisconnect.Value()
                || code == AVError.ErrorCode.Err_NetRemoteRecvDataTimeout.Value()
                || code == AVError.ErrorCode.Err_NetRemoteMediaTimeout.Value()
                || code == AVError.ErrorCode.Err_MediaInitFailed.Value()
                || code == AVError.ErrorCode.Err_DeviceInitFailed.Value()
                || code == AVError.ErrorCode.Err_PhoneInInterruption.Value()
                || code == AVError.ErrorCode.Err_DeviceInterruption.Value()
                || code == AVError.ErrorCode.Err_SignalNoMicAuth.Value()
                || code == AVError.ErrorCode.Err_SignalInconvenience.Value()
                || code == AVError.ErrorCode.Err_SignalArriveImmediately.Value()
                || code == AVError.ErrorCode.Err_SignalCallbackLater.Value()
                ;
    }

    /**
     * Must stay in step with the tone groups in playReasonRing, because a() treats these codes as
     * blocked and expects a tone.
     */
    private boolean hasReasonRing(int code) {
        return code == AVError.ErrorCode.Err_SignalLocalInPSTN.Value()
                || code == AVError.ErrorCode.Err_SignalLocalInConference.Value()
                || code == AVError.ErrorCode.Err_SignalLocalInBusinessConf.Value()
                || code == AVError.ErrorCode.Err_SignalLocalInVideoConf.Value()
                || code == AVError.ErrorCode.Err_SignalLocalInVoIP.Value()
                || code == AVError.ErrorCode.Err_SignalBusy.Value()
                || code == AVError.ErrorCode.Err_SignalReject.Value()
                || code == AVError.ErrorCode.Err_SignalLocalInLive.Value()
                || code == AVError.ErrorCode.Err_SignalRemoteDoNotDisturb.Value()
                || code == AVError.ErrorCode.Err_SignalTimeout.Value()
                || code == AVError.ErrorCode.Err_SignalCallingTimeout.Value()
                || code == AVError.ErrorCode.Err_SignalInconvenience.Value()
                || code == AVError.ErrorCode.Err_SignalArriveImmediately.Value()
                || code == AVError.ErrorCode.Err_SignalCallbackLater.Value()
                || code == AVError.ErrorCode.Err_PhoneInInterruption.Value()
                || code == AVError.ErrorCode.Err_DeviceInterruption.Value()
                ;
    }

    private boolean shouldReportException(int code) {
        // Codes that are expected outcomes rather than faults: any code with a tone, missing
        // microphone permission and non-friend.
        return !hasReasonRing(code) && code != AVError.ErrorCode.Err_SignalNoMicAuth.Value() && code != AVError.ErrorCode.Err_SignalNonFriend.Value();
    }

    private void finishActivity() {
        Activity activity = getActivity();
        if (ActivityUtils.isActivityAlive(activity)) {
            // When ConfTaskHelper says so, the task is moved to the back before finishing, and any
            // failure there is printed and ignored.
            if (ConfTaskHelper.shouldMoveTaskToBack()) {
                try {
                    activity.moveTaskToBack(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            activity.finish();
        }
    }

    private void showSystemCallDialog() {
        if (context == null) return;

        // Builds the peer's identity from the arguments. The dialog offers cancel or a system
        // call, together with the peer's network note.
        String tip = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.and_conf_voip_call_by_system_call, userName);
        UserIdentityObject user = new UserIdentityObject();
        user.uid = Long.valueOf(uid);
        user.mediaId = mediaId;
        user.mobile = userMobile;
        user.displayName = userName;
        String cancel = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.cancel);
        String system = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conf_callselect_btn_make_call);
        TeleConfGlobalDialogActivity.showVoipDialog(context, cancel, system, tip, user, otherNetwork);
    }

    private void handleCallError(IAVService.b errAction) {
        if (errAction == null) {
            return;
        }

        // The caller sees the fail page for every error. The callee sees it only for the two
        // interruption codes.
        if (isCaller || errAction.a == AVError.ErrorCode.Err_PhoneInInterruption.Value() || errAction.a == AVError.ErrorCode.Err_DeviceInterruption.Value()) {
            handleRejectReason(errAction.a, failReason, errAction.c);
        }
    }

    private void handleRejectReason(final int code, final String errMsg, String rejectInfo) {
        // Only a reject that carries reject info can show the remote's reply text. The info must
        // be JSON with a non-empty REJMsgID, and anything else falls back to the plain fail page.
        if (code == AVError.ErrorCode.Err_SignalReject.Value() && !TextUtils.isEmpty(rejectInfo)) {
            String key = "";
            try {
                key = (new JSONObject(rejectInfo)).optString("REJMsgID");
            } catch (JSONException e) {
                // no reject message id, fall back to the plain fail page
            }

            if (!TextUtils.isEmpty(key)) {
                QuickReplyApi.queryMedusaText(key, new ConfCallbacks.StateCallback<KeyValuePair>() {
                    @Override
                    public void onSuccess(KeyValuePair pair) {
                        // A missing pair shows the page with an empty reply message.
                        openFailPage(code, errMsg, pair == null ? "" : pair.getValue());
                    }

                    @Override
                    public void onFailure(String code1, String reason, Throwable error) {
                        // On failure, the server's reason replaces errMsg on the page.
                        openFailPage(code, reason, "");
                    }

                });
                return;
            }
        }
        openFailPage(code, errMsg, "");

    }

    private void openFailPage(final int reason, final String reasonText, final String rejectMessage) {
        // The page opens from the current activity, so nothing happens once the fragment is
        // detached.
        if (getActivity() == null) return;

        Logger3.log("tele_conf", TAG, "VoIP go to fail activity");
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(getActivity())
                .to("https://qr.dingtalk.com/conference/voip_fail.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("user_id", LongParser.parseLong(uid));
                        intent.putExtra("user_mobile", userMobile);
                        intent.putExtra("user_name", userName);
                        intent.putExtra("media_id", mediaId);
                        intent.putExtra("conf_user_company_name", companyName);
                        intent.putExtra("conf_user_company_position", userPosition);

                        // The fail page receives the code as the limit level, the text and the
                        // remote's reply message, next to the peer's identity and card details.
                        intent.putExtra("conf_limit_level", reason);
                        intent.putExtra("conf_limit_reason", reasonText);
                        intent.putExtra("conf_limit_reject_message", rejectMessage);
                        return intent;
                    }

                });
    }

    private void createSysCall() {
        // Needs the peer's mobile number. The system call is placed with the numeric uid and the
        // display name.
        if (TextUtils.isEmpty(userMobile)) return;

        Logger3.log("tele_conf", TAG, "Create syscall " + userMobile);
        SystemCallHelper.createSystemPhoneCall(getActivity(), LongParser.parseLong(uid), userName, null, userMobile, false);
    }

    private void checkLowVolume() {
        // Runs 2 s after the talk connects and shows nothing if the activity has closed by then.
        MainThreadHandler3.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ActivityUtils.isActivityAlive(getActivity())) {
                    Logger3.log("tele_conf", TAG, "No volume warning activity invalid");
                    return;
                }

                AudioManager aum = (AudioManager) AppContextHolder.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
                if (aum != null) {
                    // Reads the bluetooth SCO stream while bluetoothSco is set, and the voice call
                    // stream otherwise.
                    int type = bluetoothSco ? BLUETOOTH_SCO_STREAM : AudioManager.STREAM_VOICE_CALL;
                    int volume = aum.getStreamVolume(type);
                    int maxVolume = aum.getStreamMaxVolume(type);
                    // Integer halving: with a maximum of 7, volumes 0 to 2 warn and 3 does not;
                    // with a maximum of 15, volumes up to 6 warn.
                    if (volume < maxVolume / 2) {
                        String text = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_low_volume_toast);
                        showInfoDialog(text);
                    }
                }
            }
        }, FAILURE_EXIT_DELAY_MS);
    }

    private void updateAudioModeUi() {
        if (!ActivityUtils.isActivityAlive(getActivity())) {
            return;
        }

        if (voipEngine == null || callControlLayout == null) {
            return;
        }

        VoiceModeManager.VoiceMode newMode = voipEngine.getVoiceMode();
        TeleConfCallControlLayout.AudioMode audioMode = null;
        boolean enabled = true;
        // A wired headset always shows the plain receiver icon, with the second argument false.
        if (headsetPlugged) {
            audioMode = TeleConfCallControlLayout.AudioMode.MODE_N_RECEIVER;
            enabled = false;
        } else if (audioModeSwitchEnabled || !bluetoothConnected) {
            boolean special = audioModeSwitchEnabled && bluetoothConnected;
            if (newMode == VoiceModeManager.VoiceMode.Speaker) {
                audioMode = special ? TeleConfCallControlLayout.AudioMode.MODE_S_SPEAKER : TeleConfCallControlLayout.AudioMode.MODE_N_SPEAKER;
            } else if (newMode == VoiceModeManager.VoiceMode.EarPhone) {
                audioMode = special ? TeleConfCallControlLayout.AudioMode.MODE_S_RECEIVER : TeleConfCallControlLayout.AudioMode.MODE_N_RECEIVER;
            } else if (newMode== VoiceModeManager.VoiceMode.BluetoothHeadset) {
                audioMode = TeleConfCallControlLayout.AudioMode.MODE_S_BLUETOOTH;
            }
        } else {
            audioMode = TeleConfCallControlLayout.AudioMode.MODE_N_RECEIVER;
            enabled = false;
        }

        // The cached route is read by the route menu's check marks and by AudioFocusListener's
        // recovery.
        voiceMode = newMode;
        callControlLayout.setAudioMode(audioMode, enabled);
    }

    private void updateMuteUi() {
        if (!ActivityUtils.isActivityAlive(getActivity())) {
            return;
        }

        if (voipEngine == null || callControlLayout == null) {
            return;
        }

        // The mute flag is always re-read from the engine, so the button follows the engine even
        // after a toggle fails.
        muted = voipEngine.isMuted();
        callControlLayout.setMuted(muted);
    }

    private void updateNetworkFlowTip() {
        if (secondStateView == null || !ActivityUtils.isActivityAlive(getActivity())) {
            return;
        }

        // Mobile data shows the data-usage tip. On other networks the line is made invisible but
        // keeps its space.
        if (ActivityUtils.isMobileNetwork(null)) {
            secondStateView.setVisibility(View.VISIBLE);
            secondStateView.setText(ResourceIds4.StringRes.and_conf_voip_network_flow_tip);
        } else {
            secondStateView.setVisibility(View.INVISIBLE);
        }
    }

    private void onVideoConnected() {
        // Reached only from the animated talking layout. It shows the connected toast and starts
        // the volume check.
        showToastRes(ResourceIds4.StringRes.conf_txt_video_connected);
        checkLowVolume();
    }

    private void startNetworkTipLoop() {
        if (networkTipRunnable == null) {
            networkTipRunnable = new Runnable() {
                @Override
                public void run() {
                    boolean shouldContinue = false;
                    // If the network has come back, one network-change toast is shown and the loop
                    // ends.
                    if (networkGood) {
                        int msg = ResourceIds4.StringRes.dt_conf_voip_network_exchange_tip;
                        showToastRes(msg);
                    } else {
                        long elapsed = System.currentTimeMillis() - networkChangeTime;
                        // Example: with a disconnect at t = 0, the runs at 1 to 4 s repost
                        // themselves, and the run at 5 s shows the disconnect toast and ends.
                        if (elapsed >= NETWORK_DISCONNECT_MS) {
                            int msg = ResourceIds4.StringRes.dt_conf_voip_network_disconnect_tip;
                            showToastRes(msg);
                        } else {
                            shouldContinue = true;
                        }
                    }
                    if (shouldContinue) {
                        MainThreadHandler3.getHandler().postDelayed(this, ONE_SECOND_MS);
                    } else {
                        MainThreadHandler3.getHandler().removeCallbacks(this);
                    }
                }
            };
        }
        // A pending run is cancelled first, so repeated bad reports keep a single loop.
        MainThreadHandler3.getHandler().removeCallbacks(networkTipRunnable);
        MainThreadHandler3.getHandler().postDelayed(networkTipRunnable,ONE_SECOND_MS);
        // The window restarts from now on every call.
        networkChangeTime = System.currentTimeMillis();
    }

    private void showToastRes(int msgId) {
        String msg = AppContextHolder.getInstance().getContext().getString(msgId);
        showToast(msg);
    }

    private void showToast(String text) {
        // Empty text is ignored. Toasts appear centred and shifted by 80 dp.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int margin = ActivityUtils.dpToPx(AppContextHolder.getInstance().getContext(), TOAST_MARGIN_DP);
        ActivityUtils.showToast(text, Gravity.CENTER, 0, margin);
    }

    private void showTipRes(int resId, long duration) {
        String msg = AppContextHolder.getInstance().getContext().getString(resId);
        showTipText(msg, duration);
    }

    private void showTipText(String text, long duration) {
        if (warnTipView == null) {
            return;
        }

        // Any pending auto-hide is cancelled first. A duration of 0 or less keeps the tip until
        // hideTip runs.
        warnTipView.removeCallbacks(hideTipRunnable);
        if (duration > 0L) {
            warnTipView.postDelayed(hideTipRunnable, duration);
        }
        warnTipView.setVisibility(View.VISIBLE);
        warnTipView.setText(text);
    }

    private void hideTip() {
        if (warnTipView != null) {
            warnTipView.setVisibility(View.GONE);
            warnTipView.removeCallbacks(hideTipRunnable);
        }
    }

    private void showEndedTitle() {
        // An empty failReason falls back to the generic ended text, which later code then treats
        // as set.
        if (TextUtils.isEmpty(failReason)) {
            failReason = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_call_ended_title);
        }
        hideDotsProgress();
        if (callStateView != null) {
            callStateView.setVisibility(View.VISIBLE);
            callStateView.setText(failReason);
        }
        if (callTimeView != null) {
            callTimeView.setVisibility(View.GONE);
        }
    }

    private void showDotsProgress() {
        if (dotsProgressBar != null) {
            dotsProgressBar.setVisibility(View.VISIBLE);
            dotsProgressBar.start();
        }
    }

    private void hideDotsProgress() {
        if (dotsProgressBar != null) {
            dotsProgressBar.stop();
            dotsProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Built once and reused, so repeated denials show the same dialog only once at a time.
     */
    private AlertDialog micPermissionDialog;

    private void showMicPermissionDialog() {
        if (getActivity() == null || !ActivityUtils.isActivityAlive(getActivity())) {
            return;
        }

        // No dialog on a locked screen or a closed activity, and the call keeps its current state.
        if (TeleConfHelper.isScreenLocked(getActivity())) {
            return;
        }

        if (micPermissionDialog == null) {
            final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getActivity());
            String info = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.and_conf_voip_record_permission_warn_tip_2);
            // Both buttons end the call with Err_SignalNoMicAuth, a fail-page code. The positive
            // button also opens the app settings, and the dialog cannot be dismissed any other
            // way.
            builder.setMessage(info).setNegativeButton(ResourceIds4.StringRes.cancel, new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            builder.dismissDialog();
                            destroyUi(false, AVError.ErrorCode.Err_SignalNoMicAuth.Value());
                        }

                    }).setPositiveButton(ResourceIds4.StringRes.dt_conference_nav_to_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.dismissDialog();
                    destroyUi(false, AVError.ErrorCode.Err_SignalNoMicAuth.Value());
                    PermissionHelper.openSettings(getActivity());
                }

            });
            builder.setCancelable(false);
            micPermissionDialog = builder.create();
        }
        if (!micPermissionDialog.isShowing()) {
            micPermissionDialog.show();
        }
    }

    private void showInfoDialog(String info) {
        // A new dialog is built for every message that is not empty. The user must tap to dismiss
        // it.
        if (getActivity() != null && ActivityUtils.isActivityAlive(getActivity()) && !TextUtils.isEmpty(info)) {
            final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getActivity());
            builder.setMessage(info).setPositiveButton(ResourceIds4.StringRes.dt_common_i_know, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    builder.dismissDialog();
                }

            });
            builder.setCancelable(false);
            if (!builder.isDialogShowing()) {
                builder.show();
            }
        }
    }

    private void startRinging(int ringType, boolean remote, VoipRinger.RingCompletionListener callback) {
        int ringRes;
        int streamType = 0;
        boolean loop;
        boolean vibrate = false;
        boolean inCallMode;
        if (ringType == RING_CALLING) {
            // The dialing tone is the prefix when the prefix is enabled, otherwise the suffix on a
            // restricted route, otherwise the normal calling tone. All three loop in in-call mode.
            ringRes = useCallingPrefix ? ResourceIds4.RawRes.calling_pre : isAudioRouteSpecial() ? ResourceIds4.RawRes.calling_suf : ResourceIds4.RawRes.calling;
            loop = true;
            inCallMode = true;
        } else if (ringType == RING_CALLING_SUFFIX) {
            ringRes = ResourceIds4.RawRes.calling_suf;
            loop = true;
            inCallMode = true;
        } else if (ringType == RING_INCOMING) {
            // The incoming ring's stream depends on whether the session is still CALLED when the
            // ring starts.
            streamType = session != null && session.j() == IAVSession.AVCallState.CALLED ? 6 : 0;
            ringRes = ResourceIds4.RawRes.incoming;
            // Vibration needs its flag and no bluetooth headset.
            vibrate = ConferenceFeatureFlags.isIncomingRingVibrateEnabled() && !voipEngine.isBluetoothConnected();
            // the incoming ring is already playing with the same vibrate setting
            if (isRingerPlaying() && ringIncomingState == vibrate) {
                return;
            }
            ringIncomingState = vibrate;
            loop = true;
            inCallMode = false;
        } else if (ringType == RING_HANGUP) {
            // The hang-up tone plays once, and its stream depends on the remote argument and on
            // the session being HANGUP.
            streamType = remote && session != null && session.j() == IAVSession.AVCallState.HANGUP ? 2 : 0;
            ringRes = ResourceIds4.RawRes.hangup_dudu;
            loop = false;
            inCallMode = true;
        } else {
            ringRes = 0;
            loop = false;
            inCallMode = false;
        }
        if (ringRes == 0) {
            Logger3.log("tele_conf", TAG, "Ring res invalid");
            return;
        }
        // Any previous tone is released first, so only one tone plays at a time, and a new
        // VoipRinger is built for it.
        releaseRinger();
        if (ringer == null) {
            ringer = new VoipRinger(AppContextHolder.getInstance().getContext());
        }
        ringer.startRingingSimple(ringRes, streamType, loop, vibrate, inCallMode, callback);
    }

    private void startRinging(int ringType, boolean remote) {
        startRinging(ringType, remote, null);
    }

    private boolean playReasonRing(int code, VoipRinger.RingCompletionListener callback) {
        return playReasonRing(code, true, callback);
    }

    /**
     * Groups the codes into busy, not-connected and on-phone tones. Returns whether a tone
     * applies, which callers use to decide whether teardown waits for the tone.
     */
    private boolean playReasonRing(int code, boolean play, VoipRinger.RingCompletionListener callback) {
        int ringRes;
        if (code == AVError.ErrorCode.Err_SignalLocalInPSTN.Value()
                || code == AVError.ErrorCode.Err_SignalLocalInConference.Value()
                || code == AVError.ErrorCode.Err_SignalLocalInBusinessConf.Value()
                || code == AVError.ErrorCode.Err_SignalLocalInVideoConf.Value()
                || code == AVError.ErrorCode.Err_SignalLocalInVoIP.Value()
                || code == AVError.ErrorCode.Err_SignalBusy.Value()) {
            ringRes = ResourceIds4.RawRes.in_busy;
        } else if (code == AVError.ErrorCode.Err_SignalReject.Value()
                || code == AVError.ErrorCode.Err_SignalLocalInLive.Value()
                || code == AVError.ErrorCode.Err_SignalRemoteDoNotDisturb.Value()
                || code == AVError.ErrorCode.Err_SignalTimeout.Value()
                || code == AVError.ErrorCode.Err_SignalCallingTimeout.Value()
                || code == AVError.ErrorCode.Err_SignalInconvenience.Value()
                || code == AVError.ErrorCode.Err_SignalArriveImmediately.Value()
                || code == AVError.ErrorCode.Err_SignalCallbackLater.Value()) {
            ringRes = ResourceIds4.RawRes.not_connected;
        } else if (code == AVError.ErrorCode.Err_PhoneInInterruption.Value()
                || code == AVError.ErrorCode.Err_DeviceInterruption.Value()) {
            ringRes = ResourceIds4.RawRes.on_phone;
        } else {
            ringRes = 0;
        }
        // A restricted audio route plays no tone and returns false, so callers tear down at once.
        // The play argument can ask whether a tone applies without playing it.
        if (ringRes > 0 && !isAudioRouteSpecial()) {
            if (play) {
                reasonRinging = true;
                releaseRinger();
                if (ringer == null) {
                    ringer = new VoipRinger(AppContextHolder.getInstance().getContext());
                }
                ringer.startRingingSimple(ringRes, 0, false, false, true, callback);
            }
            return true;
        }
        return false;
    }

    private void stopRing() {
        // Stops the tone but keeps the ringer. releaseRinger below also frees and drops it.
        if (ringer != null) {
            Logger3.log("tele_conf", TAG, "Stop ring");
            ringer.stopRinging();
        }
    }

    private boolean isRingerPlaying() {
        return ringer != null && ringer.isActive();
    }

    private void releaseRinger() {
        if (ringer != null) {
            ringer.release();
            ringer = null;
        }
    }

    private void reportAlarm(TeleConfAlarmHelper.AlarmType type, int errCode, String errMsg) {
        // Nothing is reported when the message is empty. A disconnect alarm is also skipped while
        // the removal flag is on.
        if (type != null && !TextUtils.isEmpty(errMsg)) {
            if (errCode != AVError.ErrorCode.Err_NetDisconnect.Value() || !ConferenceFeatureFlags.isTeleVoipConnectTimeoutRemoveVipAlarm()) {
                TeleConfAlarmHelper.AlarmAction action = new TeleConfAlarmHelper.AlarmAction();
                action.alarmType = type;
                if (session != null) {
                    String callId = session.e();
                    if (!TextUtils.isEmpty(callId)) {
                        action.id = callId;
                    }
                }

                action.actTime = System.currentTimeMillis();
                // The error code field is filled only for positive codes, so an init alarm with
                // code 0 has none.
                if (errCode > 0) {
                    action.actType = String.valueOf(errCode);
                }
                if (!TextUtils.isEmpty(uid)) {
                    action.actUid = uid;
                }
                action.actReason = errMsg;
                TeleConfAlarmHelper.getInstance().reportAction(action);

                // With a session, the alarm is also committed to the call statistics under its
                // call id.
                if (session != null) {
                    TeleConfStatistics.commitAlarm(session.e(), errMsg);
                }
            }
        }
    }

    private String getBluetoothDeviceName() {
        // Returns null when the engine or device is missing. Callers then fall back to the generic
        // bluetooth label.
        if (voipEngine == null) {
            return null;
        }
        BluetoothDevice device = voipEngine.getBluetoothDevice();
        return device != null ? device.getName() : null;
    }

    /**
     * Registered for audio focus in onStart and as the floating window callback in onStop. It
     * holds the fragment through a WeakReference so it cannot keep a closed screen alive.
     */
    static class AudioFocusListener extends ConfStateHolder.FloatLayoutListener {
        private WeakReference<TeleVoipWaitingFragment> fragmentRef;

        private AudioFocusListener(TeleVoipWaitingFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onAudioFocusChanged(int focusChange) {
            Logger3.log("tele_conf", TAG, "VoIP call onAudioFocusChanged: " + focusChange);
            // Gaining focus needs no action. Any loss is checked one second later, after the
            // system has had time to change the route.
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                return;
            }

            if (fragmentRef.get() == null) {
                return;
            }

            MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TeleVoipWaitingFragment fragment = fragmentRef.get();
                    if (fragment == null) {
                        return;
                    }
                    if (!ActivityUtils.isActivityAlive(fragment.getActivity())) {
                        Logger3.log("tele_conf", TAG, "VoIP call focus change but activity inactive");
                        return;
                    }

                    AudioManager audioManager = (AudioManager) AppContextHolder.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager == null) {
                        return;
                    }

                    boolean speaker = audioManager.isSpeakerphoneOn();
                    boolean bluetooth = audioManager.isBluetoothScoOn();
                    boolean recover = false;
                    // Recovery happens when the system route differs from the cached voiceMode.
                    // Example: the cache says Speaker but the speakerphone is now off, so the
                    // speaker is re-applied.
                    if (fragment.voiceMode == VoiceModeManager.VoiceMode.Speaker) {
                        recover = !speaker;
                    } else if (fragment.voiceMode == VoiceModeManager.VoiceMode.EarPhone) {
                        recover = speaker;
                    } else if (fragment.voiceMode == VoiceModeManager.VoiceMode.BluetoothHeadset) {
                        recover = !bluetooth;
                    }

                    if (recover && fragment.voipEngine != null) {
                        String status = "";
                        if (fragment.voiceMode != null) {
                            status = fragment.voiceMode.toString();
                        }
                        Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"VoIP call focus ", status}));
                        fragment.voipEngine.setVoiceMode(fragment.voiceMode);
                    }
                }
            }, ONE_SECOND_MS);
        }
    }

    /**
     * Cached route, written by updateAudioModeUi and in the TALKING restore path, and read by the
     * route menu and AudioFocusListener.
     */
    private VoiceModeManager.VoiceMode voiceMode;
    private String voipExtra;
    private String otherNetwork;
    private String bluetoothName;
    private TeleConfMenuManager audioModeMenu;
    private VoipCallParams callParams;
    private View remindLaterView;
    /**
     * Text shown by showEndedTitle and sent to the fail page. Error handlers, hangup, cancel and
     * reject each set it before ending the call.
     */
    private String failReason;
    private MediaButtonManager.MediaButtonListener headsetListener;
    private long callStartElapsed;
    private AudioFocusListener audioFocusListener;
    private Context context;
    /**
     * Quick-reply JSON sent as the hangup reason text. It stays null unless a stored reply was
     * picked.
     */
    private String replyMessage;
    /**
     * Hides the tip only while the activity is alive. Posted by showTipText and cancelled by
     * hideTip.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (ActivityUtils.isActivityAlive(getActivity())) {
                hideTip();
            }
        }
    };

    private void switchToBizCall() {
        // Runs after the VoIP call has ended. A uid that is not positive does nothing.
        final long id = LongParser.parseLong(uid);
        if (id <= 0) {
            return;
        }
        TeleConfManager.getInstance().updatePreferBizNumInfo(false, new DataCallback<TelBizNumInfo>() {
            @Override
            public void onDataReceived(TelBizNumInfo bizNumInfo) {
                // Without a preferred business number, nothing happens.
                if (bizNumInfo == null) {
                    return;
                }

                // With a mobile number, the business call goes straight to it. Otherwise the call
                // is started by uid.
                if (!TextUtils.isEmpty(userMobile)) {
                    UserIdentityObject contact = new UserIdentityObject();
                    contact.uid = id;
                    contact.mobile = userMobile;
                    contact.displayName = userName;
                    contact.mediaId = mediaId;
                    contact.isActive = true;
                    contact.source = 1;
                    CallLauncher.startBizCall(getActivity(), contact, null, bizNumInfo, null);
                } else {
                    CallLauncher.startBizCallByUid(getActivity(), id, bizNumInfo, null);
                }
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{code, reason}));
            }

            @Override
            public void onProgress(Object bizNumInfo, int process) {
            }
        });
    }

    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing before a session exists or after the engine is released.
            if (session == null || voipEngine == null) {
                return;
            }

            IAVSession.AVCallState state = session.j();
            // The left button rejects while ringing and toggles mute in the dialing or talking
            // layouts. The tip reflects the direction of the toggle.
            if (state == IAVSession.AVCallState.CALLED) {
                rejectCall();
            } else if (state == IAVSession.AVCallState.CALLING || state == IAVSession.AVCallState.TALKING) {
                String tip = null;
                if (voipEngine.isMuted()) {
                    voipEngine.setMuted(false);
                    tip = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_unmute_self_tip);
                } else {
                    Tracker2.getTracker().ctrlClicked("phone_calling_voip_mute_click");
                    voipEngine.setMuted(true);
                    tip = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_mute_self_tip);
                }
                updateMuteUi();
                if (!TextUtils.isEmpty(tip)) {
                    showToast(tip);
                }
                Logger3.log("tele_conf", TAG, "Mute the call: " + muted);
            }
        }
    };
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (session == null || voipEngine == null) {
                return;
            }

            // Any tap hides the quick-reply entry.
            rejectMessageView.setVisibility(View.GONE);
            IAVSession.AVCallState state = session.j();
            if (state == IAVSession.AVCallState.CALLED) {
                Logger3.log("tele_conf", TAG, "Accept call");
                acceptCall();
            } else if (state == IAVSession.AVCallState.CALLING || state == IAVSession.AVCallState.TALKING) {
                String tip = null;
                // With route switching and bluetooth connected, the route menu opens. Otherwise
                // the button toggles the speaker and moves the proximity controller the opposite
                // way.
                if (audioModeSwitchEnabled && bluetoothConnected) {
                    Logger3.log("tele_conf", TAG, "Show audio output mode dialog");
                    showAudioModeMenu();
                } else {
                    if (voipEngine.isHandsFree()) {
                        tip = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_close_hands_free_tips);
                        voipEngine.disableHandsFree();
                        if (sensorStatus == SensorStatus.Running) {
                            ProximityScreenHelper.enable(context);
                        }
                    } else {
                        Tracker2.getTracker().ctrlClicked("phone_calling_voip_handfree_click");
                        tip = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_hands_free_tips);
                        voipEngine.enableHandsFree();
                        ProximityScreenHelper.disable(context);
                    }
                    updateAudioModeUi();
                    if (!TextUtils.isEmpty(tip)) {
                        showToast(tip);
                    }
                    String voice = "";
                    if (voiceMode != null) {
                        voice = voiceMode.toString();
                    }
                    Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"Turn on/off speaker : ", voice}));
                }
            }

        }
    };
    private View.OnClickListener hangupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger3.log("tele_conf", TAG, "Hangup/cancel call");
            // Cancel while dialing, hangup otherwise. See hangupOrCancel.
            hangupOrCancel();
        }
    };
    private View.OnClickListener switchToBizListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ends the VoIP call first, then reports how long the switch entry was visible and
            // starts the business call.
            endCallThen(new Runnable() {
                @Override
                public void run() {
                    // Example: 12,345 ms since the entry appeared is reported as "12".
                    String duration = String.valueOf((SystemClock.elapsedRealtime() - callStartElapsed) / ONE_SECOND_MS);
                    Logger3.log("tele_conf", TAG, StringUtils2.join(new String[]{"voip switch to biz call: ", duration}));
                    Map<String, String> map = new HashMap<>();
                    map.put("duration", duration);
                    Tracker2.getTracker().ctrlClicked("voip_switch_to_bizcall", map);
                    switchToBizCall();
                }
            });
        }
    };
    private Runnable callTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing happens after the activity has closed.
            if (!ActivityUtils.isActivityAlive(getActivity())) {
                Logger3.log("tele_conf", TAG, "Activity destroyed when timeout");
                return;
            }

            // Acts only while still dialing. The first run shows the no-answer hint and reposts
            // itself for 15 s. The second run shows the not-around hint unless a reason tone has
            // already started.
            if (session != null && session.j() == IAVSession.AVCallState.CALLING) {
                secondStateView.setVisibility(View.VISIBLE);
                if (!callContinued) {
                    Logger3.log("tele_conf", TAG, "Continue call cause of timeout");
                    callContinued = true;
                    secondStateView.setText(ResourceIds4.StringRes.dt_conference_single_other_noline);
                    MainThreadHandler3.getHandler().postDelayed(this, CONTINUE_CALL_DELAY_MS);
                    return;
                } else if (!reasonRinging) {
                    secondStateView.setText(ResourceIds4.StringRes.dt_conference_single_other_not_around);
                }
            }
            MainThreadHandler3.getHandler().removeCallbacks(this);
        }
    };
    private View.OnClickListener normalCallListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (session != null) {
                // Leaving while still dialing lets finishCall cancel the VoIP call. Leaving in any
                // other state skips the hangup signal.
                if (session.j() == IAVSession.AVCallState.CALLING) {
                    Tracker2.getTracker().ctrlClicked("phone_voip_before_caller_phonecall");
                    reportHangup = true;
                } else {
                    Tracker2.getTracker().ctrlClicked("phone_voip_after_caller_phonecall");
                    reportHangup = false;
                }
            }
            // A button tagged biz_call with a valid business number ends the call and then
            // switches.
            if ("biz_call".equals(String.valueOf(v.getTag())) && TeleConfManager.getInstance().isBizNumValid()) {
                endCallThen(new Runnable() {
                    @Override
                    public void run() {
                        Tracker2.getTracker().ctrlClicked("phone_voip_change_servicecall_click");
                        switchToBizCall();
                    }
                });
            } else if (FirstUseFlags.consumeFirstUseSystemCallFlag(getContext())) {
                DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getActivity());
                builder.setMessage(ResourceIds4.StringRes.dt_conference_start_syscall_msg_title);
                builder.setPositiveButton(ResourceIds4.StringRes.dt_conf_callselect_btn_make_call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        destroyUi(false, AVError.ErrorCode.Err_NoErr.Value());
                        createSysCall();
                    }
                });
                builder.setNegativeButton(ResourceIds4.StringRes.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            } else {
                destroyUi(false, AVError.ErrorCode.Err_NoErr.Value());
                createSysCall();
            }

        }
    };
    private View.OnClickListener replyMsgListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracker2.getTracker().ctrlClicked("phone_voip_callee_sendmsg_click");
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(getActivity());
            builder.setTitle(ResourceIds4.StringRes.dt_tele_msg_reply_label);
            builder.setItems(ResourceIds4.ArrayRes.reply_msg_array, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IMInterface.SendMessageObject sendObject = new IMInterface.SendMessageObject();
                    sendObject.messageType = 1;
                    // Items 0 to 2 send a canned text and end the call with a matching code. Each
                    // code has a fail page and a tone, so the screen leaves without a delay. Item
                    // 3 ends the call and opens the chat with the caller.
                    switch (which) {
                        case 0:
                            Tracker2.getTracker().ctrlClicked("phone_voip_callee_sendmsg1_click");
                            sendObject.messageData = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_tele_msg_reply_one);
                            IMUtils.sendCustomMessageById(Long.parseLong(uid), sendObject, null);
                            destroyUi(false, AVError.ErrorCode.Err_SignalInconvenience.Value());
                            break;

                        case 1:
                            Tracker2.getTracker().ctrlClicked("phone_voip_callee_sendmsg2_click");
                            sendObject.messageData = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_tele_msg_reply_two);
                            IMUtils.sendCustomMessageById(Long.parseLong(uid), sendObject, null);
                            destroyUi(false, AVError.ErrorCode.Err_SignalArriveImmediately.Value());
                            break;

                        case 2:
                            Tracker2.getTracker().ctrlClicked("phone_voip_callee_sendmsg3_click");
                            sendObject.messageData = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_tele_msg_reply_three);
                            IMUtils.sendCustomMessageById(Long.parseLong(uid), sendObject, null);
                            destroyUi(false, AVError.ErrorCode.Err_SignalCallbackLater.Value());
                            break;

                        case 3:
                            Tracker2.getTracker().ctrlClicked("phone_voip_callee_sendmsg4_click");
                            destroyUi(false, AVError.ErrorCode.Err_NoErr.Value());
                            IMEngine.getIMService(ConversationService.class).createConversation(new Callback() {
                                @Override
                                public void onProgress(Object object, int progress) {
                                    this.onConversationProgress((Conversation) object, progress);
                                }

                                @Override
                                public void onSuccess(Object object) {
                                    this.openConversation((Conversation) object);
                                }

                                public void openConversation(Conversation conversation) {
                                    if (conversation != null) {
                                        IMUtils.navToConversationPage2(getActivity(), conversation, false);
                                    }

                                }

                                public void onConversationProgress(Conversation conversation, int progress) {
                                }

                                @Override
                                public void onException(String code, String reason) {
                                }

                            }, "", "", null, 1, Long.valueOf(uid));
                            break;
                    }
                }
            });
            builder.show();
        }
    };
    private View.OnClickListener messageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracker2.getTracker().ctrlClicked("phone_voip_after_caller_sendmsg");
            // The call is left without a hangup signal, and a chat with the peer opens.
            reportHangup = false;
            destroyUi(false, AVError.ErrorCode.Err_NoErr.Value());
            IMEngine.getIMService(ConversationService.class).createConversation(new Callback() {
                @Override
                public void onProgress(Object object, int progress) {
                    this.onConversationProgress((Conversation) object, progress);
                }

                @Override
                public void onSuccess(Object object) {
                    this.openConversation((Conversation) object);
                }

                public void openConversation(Conversation conversation) {
                    if (conversation != null) {
                        IMUtils.navToConversationPage2(getActivity(), conversation, false);
                    }

                }

                public void onConversationProgress(Conversation conversation, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                }

            }, "", "", null, 1, Long.valueOf(uid));
        }
    };
    private View.OnClickListener dingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracker2.getTracker().ctrlClicked("phone_voip_after_caller_sendvoiceding");
            // The call is left without a hangup signal, and the Ding composer opens with the peer
            // preselected and the call remind type.
            reportHangup = false;
            destroyUi(false, AVError.ErrorCode.Err_NoErr.Value());
            UserProfileObject userObject = ContactUtils.getUserProfile2(Long.parseLong(uid));
            ArrayList<UserIdentityObject> select = new ArrayList<>();
            select.add(UserIdentityObject.getUserIdentityObject(userObject));
            Bundle bundle = new Bundle();
            bundle.putInt("ding_choose_remind_type", DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.CALL.getValue());
            bundle.putParcelableArrayList("seleced_members", select);
            DingUtils.navToDingPage(getActivity(), bundle);
        }
    };
    private View.OnClickListener remindListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracker2.getTracker().ctrlClicked("voip_callee_remind_btn_touched");
            RemindCallDialog dialog = new RemindCallDialog(getActivity());
            // Picking any remind option rejects the call.
            dialog.showRemindOptions(userName, new RemindCallDialog.MenuClickCallback() {
                @Override
                public void onSelected() {
                    rejectCall();
                }

            });
        }
    };
    private View.OnClickListener quickReplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Tracker2.getTracker().ctrlClicked("voip_callee_quick_reply_btn_touched");
            // A failed query shows a no-network toast and leaves the call ringing.
            QuickReplyApi.queryQuickReplies(false, new ConfCallbacks.StateCallback<List<KeyValuePair>>() {
                @Override
                public void onSuccess(List<KeyValuePair> replies) {
                    ReplyMenuDialog replyMenu = new ReplyMenuDialog(getContext(), false);
                    replyMenu.setReplies(replies);
                    replyMenu.show(new ReplyMenuDialog.OnMenuActionListener() {
                        @Override
                        public void onReplySelected(KeyValuePair message) {
                            Tracker2.getTracker().ctrlClicked("voip_callee_quick_reply_exist_message_touched");
                            if (message != null) {
                                // A stored reply sends its text to the caller and puts its key
                                // under REJMsgID in replyMessage. The reject then carries that
                                // JSON as the reason text.
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("REJMsgID", message.getKey());
                                } catch (JSONException e) {
                                    Logger6.log(TAG, e);
                                }
                                replyMessage = object.toString();
                                IMInterface.SendMessageObject sendObject = new IMInterface.SendMessageObject();
                                sendObject.messageType = 1;
                                sendObject.messageData = message.getValue();
                                IMUtils.sendCustomMessageById(LongParser.parseLong(uid), sendObject, null);
                            }
                            // Rejects even when no message was picked.
                            rejectCall();
                        }

                        @Override
                        public void onCustomMessage() {
                            // A custom reply opens the chat with the input field focused, then
                            // rejects the call.
                            Tracker2.getTracker().ctrlClicked("voip_callee_quick_reply_custom_message_touched");
                            UserIdentityObject desc = new UserIdentityObject();
                            desc.uid = LongParser.parseLong(uid);
                            desc.mediaId = mediaId;
                            desc.mobile = userMobile;
                            desc.displayName = userName;
                            IMUtils.navToConversationPageWithRewriter(getActivity(), IMUtils.getConversationIdByUids2(ContactUtils.getCurrentUid2(), LongParser.parseLong(uid), false), new IntentRewriter() {
                                @Override
                                public Intent onIntentRewrite(Intent intent) {
                                    intent.putExtra("intent_conversation_jump_input", true);
                                    return intent;
                                }

                            });
                            rejectCall();
                        }

                    });
                }

                @Override
                public void onFailure(String errCode, String reason, Throwable exception) {
                    Logger3.log("tele_conf", TAG, "request quick messages failed, errCode" + errCode + ", reason" + reason);
                    ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_no_network_exp);
                }

            });
        }
    };

    /**
     * Proximity sensor progress driven by onSensorChanged. Only Running lets the other handlers
     * enable the proximity controller.
     */
    enum SensorStatus {
        Preparation,
        Ready,
        Running;
    }
}
