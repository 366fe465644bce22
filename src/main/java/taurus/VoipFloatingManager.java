/*
 * Keeps one process-wide floating window for a running VoIP call or voice conference and ties its
 * lifetime to listeners registered on the conference service. showFloating stores the floating
 * type and attaches: it looks up the service, registers four listener objects, takes the current
 * session and posts creation of the float view to the main thread. hideFloating, or any end of the
 * call, detaches again: it removes the listeners, clears the session and posts dismissal of the
 * view. Service callbacks change the view's status and hangup labels only while the attached flag
 * is set. Hangups and errors schedule finishSession after a short delay, and it releases audio and
 * the service. Taps on the view hang up, cancel or accept, depending on the session's call state
 * and the floating type.
 */
package taurus;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.teleconf.data.VoipCallParams;
import com.alibaba.android.teleconf.operation.BaseFloatingManager;
import com.alibaba.android.teleconf.widget.ConfVoipFloatView;
import com.alibaba.android.teleconf.widget.TeleVideoAnimationFrameLayout;
import com.alibaba.wukong.openav.external.AVError;
import com.alibaba.wukong.openav.external.IAVService;
import com.alibaba.wukong.openav.external.IAVSession;

/**
 * VoIP floating window manager
 */

public class VoipFloatingManager extends BaseFloatingManager {

    /**
     * Delay in ms between a hangup or error callback and finishSession. The end-of-call text set
     * just before stays on the float view this long, until detaching dismisses it.
     */
    private static final int HANGUP_DELAY_MS = 600;

    private static final String TAG = VoipFloatingManager.class.getSimpleName();

    /**
     * Main-thread handler. Creating and dismissing floatView are both posted through it, so the
     * view is built and torn down only on that thread.
     */
    private Handler mainHandler;
    /**
     * Created lazily in showFloatView and set back to null in hideFloatView. Every callback checks
     * it for null because it may not exist yet or may already be gone.
     */
    private ConfVoipFloatView floatView;
    /**
     * Assigned only when ConfServiceLocator reports availability; otherwise it keeps its previous
     * value, which starts as null. While it is null, hangup, accept and leave all return early.
     */
    private ConfCallController confManager;

    /**
     * True between attachListeners and detachListeners. It makes both idempotent and makes
     * callbacks skip view updates once detached.
     */
    private boolean attached;

    /**
     * Call details stored by setCallInfo. showFloatView copies userId, userName, mediaId, from and
     * confVoipToPstn into the view's argument bundle.
     */
    private VoipCallParams callParams;
    private long userId;
    private String userName;
    private String mediaId; // remote mediaid
    /**
     * Besides going into the bundle, this picks the conference hangup label in getHangupText and
     * turns on the timeout titles and tips in getCallEndTitle and getCallEndTip.
     */
    private boolean from;
    private boolean confVoipToPstn;
    private String extraInfo;

    /**
     * The four listener objects handed to confManager. detachListeners nulls them, so
     * attachListeners must rebuild all four through initListeners before registering them again.
     */
    private IAVService.d durationListener;
    private IAVService.e sessionListener;
    private IAVService.c errorListener;
    private IAVService.h deviceListener;

    /** current voip session */
    private IAVSession session;

    /**
     * Passed to ConfUtils4.stopFocusWithCallback when a session finishes; it is null if
     * setLayoutCallback was never called.
     */
    private ConfStateHolder.FloatLayoutListener layoutCallback;
    /**
     * Stored by showFloating before attaching. FLOATING_VOIP takes the call branches and any other
     * value takes the conference branches; only FLOATING_CONF resets ConferenceInfo2 in
     * finishSession.
     */
    private BaseFloatingManager.FloatingType floatingType;

    /**
     * 单例
     */
    private volatile static VoipFloatingManager instance;

    /**
     * Double-checked lazy creation: the unlocked null check avoids taking the lock after the first
     * call, and volatile on instance makes the fully constructed object visible to other threads.
     */
    public static VoipFloatingManager getInstance() {
        if (instance == null) {
            synchronized (VoipFloatingManager.class) {
                if (instance == null) {
                    instance = new VoipFloatingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Listeners are built here but registered only when showFloating attaches; attached starts
     * false so the first attach goes through.
     */
    protected VoipFloatingManager() {
        mainHandler = MainThreadHandler3.getHandler();
        initListeners();
        attached = false;
    }

    private void initListeners() {
        durationListener = new IAVService.d() {
            @Override
            public void a(String callUuid, int durationMs) {
                if (attached && floatView != null) {
                    // Integer division drops the remainder: 1999 ms gives 1, and 61500 ms gives 61
                    // for the clock text. Anything under 1000 ms gives 0 and leaves the current
                    // status text unchanged.
                    int duration = durationMs / 1000;
                    if (duration > 0) {
                        String durationStr = DateTextFormatter.getDurationClock(duration);
                        floatView.setStatusText(durationStr, 2);
                    }
                }
            }

            // The other callbacks of this listener have empty bodies, so only the duration update
            // above affects the view.
            @Override
            public void a(int remoteClockDuration, int restDuration) {
            }
            @Override
            public void a(String reason) {}
            @Override
            public void a(String uuid, IAVService.AVPhoneState phoneState) {
            }
            @Override
            public void b(String uuid, int maxOutgoingBps) {
            }
            @Override
            public void c(String videoFreezeUuid, int seconds) {
            }
            @Override
            public void d(String videoFreezeUuid, int probabilityDegree) {
            }
        };

        // In these session callbacks, every view update is guarded by attached and floatView, but
        // audio resets and service calls run even when detached.
        sessionListener = new IAVService.e() {
            @Override
            public void a(String openUserId, IAVSession.AVCallState state, boolean video, boolean caller) {
                Logger3.log("tele_conf", TAG, "onAnswer " + state);
                // resetAudio(false) only stops ringing and runs before the attached check, so the
                // ringer stops even when no float view exists.
                resetAudio(false);
                if (!attached || floatView == null) {
                    return;
                }

                // When a flip animation is needed, the clock and hangup label are set in
                // onFlipEnd, so they appear after the flip; otherwise they are set at once.
                // getDurationClock(0) puts the clock back to zero.
                if (TeleConfTools.isScreenOn(null)) {
                    floatView.setAnimationListener(new TeleVideoAnimationFrameLayout.FlipListener() {
                        @Override
                        public void onFlipStart(
                                TeleVideoAnimationFrameLayout animationLayout,
                                final boolean front) {

                        }

                        @Override
                        public void onFlipEnd(
                                TeleVideoAnimationFrameLayout animationLayout,
                                final boolean front) {

                            // onFlipEnd runs later than this callback, so floatView is checked
                            // again because it may have been dismissed in the meantime.
                            if (floatView != null) {
                                String message
                                        = DateTextFormatter.getDurationClock(0);
                                floatView.setStatusText(
                                        message, 2);
                                String hangupTip = getHangupText();
                                floatView.setHangupLabel(
                                        hangupTip, 3, false);
                            }
                        }

                        @Override
                        public void onFlipMiddle(
                                TeleVideoAnimationFrameLayout animationLayout,
                                final boolean front) {

                        }
                    });
                } else {
                    String message = DateTextFormatter.getDurationClock(0);
                    floatView.setStatusText(message, 2);
                    String hangupTip = getHangupText();
                    floatView.setHangupLabel(hangupTip, 3, false);
                }

                // The connected toast is shown right away, even while a flip is still pending.
                ActivityUtils.showToast(ResourceIds4.StringRes.conf_txt_video_connected);
            }

            @Override
            public void c(String openUserId) {
                Logger3.log("tele_conf", TAG, "onAcceptComplete ");
                if (confManager != null) {
                    // handleAcceptComplete is skipped only when multi-stream is enabled and the
                    // manager is in host mode. Multi-stream off, or on but not host mode, both
                    // still run it.
                    if (!ConferenceFeatureFlags.isMultiStreamEnabled() || !confManager.isHostMode()) {
                        confManager.handleAcceptComplete();
                    }
                }
                // The service notification above runs first, whether or not a view is attached.
                if (!attached || floatView == null) {
                    return;
                }

                // Same flip handling as the handler logged as onAnswer, but only the clock is
                // reset here and the hangup label is left unchanged.
                if (TeleConfTools.isScreenOn(null)) {
                    floatView.setAnimationListener(new TeleVideoAnimationFrameLayout.FlipListener() {
                        @Override
                        public void onFlipStart(
                                TeleVideoAnimationFrameLayout animationLayout,
                                final boolean front) {

                        }

                        @Override
                        public void onFlipEnd(
                                TeleVideoAnimationFrameLayout animationLayout,
                                final boolean front) {

                            if (floatView != null) {
                                String message
                                        = DateTextFormatter.getDurationClock(0);
                                floatView.setStatusText(
                                        message, 2);
                            }
                        }

                        @Override
                        public void onFlipMiddle(
                                TeleVideoAnimationFrameLayout animationLayout,
                                final boolean front) {

                        }
                    });
                } else {
                    String message = DateTextFormatter.getDurationClock(0);
                    floatView.setStatusText(message, 2);
                }
            }

            @Override
            public void b(String openUserId) {
                Logger3.log("tele_conf", TAG, "onMediaStart " + openUserId);
                // Ringing is stopped again one second later on the main thread, even if the
                // manager has detached by then.
                MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetAudio(false);
                    }
                }, 1000);
            }

            @Override
            public void a(IAVSession.AVChannelEvent evt, String openUserId) {}
            @Override
            public void a(String openUserId, String addr, boolean callTo) {}
            @Override
            public void a(boolean enabled) {}
            @Override
            public void d(String openUserId) {}

            @Override
            public void a(String openUserId, final int reason, String strErr, String who) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"onHangup ", openUserId}));
                // Toast and status text appear only with an attached view. A null or empty tip
                // falls back to the remote-hangup string; for example, Err_NetDisconnect has no
                // tip in getCallEndTip, so the fallback shows.
                if (attached && floatView != null) {
                    ActivityUtils.showToastText(getCallEndTitle(reason));
                    final String message = getCallEndTip(reason);
                    String middleText;
                    if (TextUtils.isEmpty(message)) {
                        middleText = AppContextHolder.getInstance().getContext().getString(
                                ResourceIds4.StringRes.dt_conference_voip_remote_hangup_tip);
                    } else {
                        middleText = message;
                    }
                    floatView.setStatusText(middleText, 3);

                    floatView.isClick();
                }
                // Posted whether or not a view is attached, so finishSession always runs on the
                // main thread HANGUP_DELAY_MS later.
                MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishSession();
                    }
                }, HANGUP_DELAY_MS);
            }
        };

        errorListener = new IAVService.c() {
            @Override
            public boolean a(IAVService.b error) {
                // Only a null error returns early. Every non-null error, even Err_NoErr, goes on
                // below to hang up and finish the session.
                if (error == null) {
                    return false;
                }
                int errorCode = error.a;
                String strError = error.b;
                Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{
                        "onError code ", String.valueOf(errorCode), ", reason ", strError}));
                // PendingCallback is failed with code 9 only for codes other than Err_NoErr;
                // Err_NoErr skips this step but still hangs up.
                if (errorCode != AVError.ErrorCode.Err_NoErr.Value()) {
                    PendingCallback.fail(9, strError);
                }

                /** 挂断自己 */
                hangupSession(errorCode);

                if (attached && floatView != null) {
                    final String title = getCallEndTitle(errorCode);
                    ActivityUtils.showToastText(title);

                    final String message = getCallEndTip(errorCode);

                    // Unlike the hangup callback, an empty tip here leaves the current status text
                    // and does not fall back to a default string.
                    if (!TextUtils.isEmpty(message)) {
                        floatView.setStatusText(message, 3);
                    }
                    floatView.isClick();
                }

                MainThreadHandler3.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishSession();
                    }
                }, HANGUP_DELAY_MS);

                // Returns false in every case once the error has been handled.
                return false;
            }
        };

        deviceListener = new IAVService.h() {
            @Override
            public void a(int phoneState, String phoneNumber) {
                // Only state 2 acts: it hangs up with Err_PhoneInInterruption and finishes at
                // once, without the HANGUP_DELAY_MS wait. States 0 and 1 are only logged, and any
                // other value does nothing.
                switch (phoneState) {
                    case 0:     // PhoneNone
                        Logger3.log("tele_conf", TAG, "Phone idl in floating:" + phoneNumber);
                        break;
                    case 1:     // PhoneIncoming
                        Logger3.log("tele_conf", TAG, "Phone incoming in floating: " + phoneNumber);
                        break;
                    case 2:     // PhoneOffhook
                        // hangupSession must come before finishSession, because finishSession
                        // detaches, clears session and releases confManager.
                        hangupSession(AVError.ErrorCode.Err_PhoneInInterruption.Value());
                        finishSession();
                        Logger3.log("tele_conf", TAG, "Phone offhook in floating: " + phoneNumber);
                        break;
                }
            }

            // Only logs the three flags; nothing else changes.
            @Override
            public void a(boolean grantAudioPermission, boolean grantCameraPermission, boolean available) {
                Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"Bluetooth headset: ",
                        String.valueOf(grantAudioPermission), ",", String.valueOf(grantCameraPermission), ",", String.valueOf(available)}));
            }
            @Override
            public void a(boolean first, boolean second) {}
            @Override
            public void b(boolean audioConflicted) {}
        };
    }


    /**
     * Synchronized together with hideFloating so a show and a hide cannot interleave. floatingType
     * is stored before attachListeners because showFloatView reads it to pick the notification and
     * the view mode.
     */
    @Override
    public synchronized void showFloating(BaseFloatingManager.FloatingType floatingType) {
        super.showFloating(floatingType);

        this.floatingType = floatingType;
        attachListeners();
    }

    @Override
    public boolean isFloatViewEnabled() {
        return true;
    }

    @Override
    public synchronized void hideFloating(BaseFloatingManager.FloatingType floatingType) {
        // After the base hide, detaching removes the listeners, clears the session and posts
        // dismissal of the view. A second call returns early because attached is already false.
        super.hideFloating(floatingType);

        detachListeners();
    }

    /**
     * Call this before showFloating: the view copies these values into its bundle only when it is
     * created, so later values never reach an existing view.
     */
    public synchronized void setCallInfo(long userId, String userName, String mediaId,
                                         boolean from, boolean confVoipToPstn,
                                         String extraInfo, VoipCallParams callParams) {
        this.userId = userId;
        this.userName = userName;
        this.mediaId = mediaId;
        this.from = from;
        this.confVoipToPstn = confVoipToPstn;
        this.extraInfo = extraInfo;
        this.callParams = callParams;
    }

    public synchronized void setLayoutCallback(ConfStateHolder.FloatLayoutListener layoutCallback) {
        this.layoutCallback = layoutCallback;
    }

    /**
     * Changes the flag read by getHangupText, getCallEndTitle and getCallEndTip from their next
     * call on; it does not update an existing view's bundle.
     */
    public void setFrom(boolean from) {
        this.from = from;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getMediaId() {
        return mediaId;
    }

    public boolean isFrom() {
        return from;
    }

    public boolean isConfVoipToPstn() {
        return confVoipToPstn;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public VoipCallParams getCallParams() {
        return callParams;
    }

    /**
     * The notification is updated on the caller's thread; building the view is posted to the main
     * thread.
     */
    protected void showFloatView() {
        Logger3.log("tele_conf", TAG, "Real show voip note");
        final Context context = AppContextHolder.getInstance().getContext();
        // Update the system notification
        if (floatingType == BaseFloatingManager.FloatingType.FLOATING_VOIP) {
            ConferenceNotifier.getInstance(context).startNotificationService(166923, userName);
        } else {
            ConferenceNotifier.getInstance(context).startNotificationService(166924, null);
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A view is built only when none exists, so showing again while a view is up
                // leaves its labels and bundle as they were.
                if (floatView == null) {
                    Bundle args = new Bundle();
                    args.putLong("user_id", userId);
                    args.putString("user_name", userName);
                    args.putString("media_id", mediaId);
                    args.putBoolean("from", from);
                    args.putBoolean("conf_voip_to_pstn", confVoipToPstn);

                    floatView = new ConfVoipFloatView(context);
                    floatView.setCallOrConf(floatingType == FloatingType.FLOATING_VOIP);
                    floatView.bindData(args, floatClickListener);
                    floatView.show();

                    // needShow becomes true only for CALLED, CALLING and TALKING. With no session,
                    // or in any other state, the hangup control stays hidden.
                    boolean needShow = false;
                    if (session != null) {
                        // The state is read when the runnable runs, from the session taken in
                        // attachListeners, which is null if confManager was null.
                        IAVSession.AVCallState state = session.j();
                        // Only in CALLED is the label the answer text with the true flag.
                        // floatClickListener accepts rather than hangs up in this state.
                        if (state == IAVSession.AVCallState.CALLED) {
                            needShow = true;
                            String status = AppContextHolder.getInstance().getContext().getString(
                                    ResourceIds4.StringRes.dt_conference_voip_waiting_accept);
                            floatView.setStatusText(
                                    status, 1);
                            String answer = AppContextHolder.getInstance().getContext().getString(
                                    ResourceIds4.StringRes.conf_txt_voip_answer);
                            floatView.setHangupLabel(
                                    answer, 2, true);
                        } else if (state == IAVSession.AVCallState.CALLING) {
                            needShow = true;
                            String status = AppContextHolder.getInstance().getContext().getString(
                                    ResourceIds4.StringRes.dt_conference_voip_waiting_remote_accept);
                            floatView.setStatusText(
                                    status, 1);
                            String hangup = AppContextHolder.getInstance().getContext().getString(
                                    ResourceIds4.StringRes.cancel);
                            floatView.setHangupLabel(
                                    hangup, 1, false);
                        } else if (state == IAVSession.AVCallState.TALKING) {
                            needShow = true;
                            String hangupTip = getHangupText();
                            floatView.setHangupLabel(
                                    hangupTip, 3, false);
                        }
                    }

                    Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"Real show control btn ", String.valueOf(needShow)}));
                    // Example: flag enabled and state CALLING gives true; with the flag disabled
                    // the control is hidden whatever the state.
                    boolean hangupShow
                            = (ConferenceFeatureFlags.isFloatHangupEnabled() && needShow) ? true : false;
                    floatView.setHangupVisible(hangupShow);
                }
            }
        });
    }

    /**
     * 删除悬浮窗
     */
    protected void hideFloatView() {
        // The notification service stops at once; dismissal runs on the main thread and nulls
        // floatView, so the next show builds a new view.
        ConferenceNotifier.getInstance(AppContextHolder.getInstance().getContext()).stopNotificationService();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (floatView != null) {
                    floatView.dismiss();
                    floatView = null;
                }
            }
        });
    }

    /**
     * 释放电话，VoIP
     */
    protected void releaseCall() {
        // resetAudio(true) stops ringing and prepares the audio route if the service says it is
        // not ready, and this runs before confManager is released.
        resetAudio(true);

        if (confManager != null) {
            confManager.release();
        }
    }

    /**
     * Order matters: detaching first sets attached to false, so later callbacks skip the view, and
     * clears session before the service is released. Conference info is reset only for
     * FLOATING_CONF.
     */
    private void finishSession() {
        detachListeners();
        unbindLayoutCallback();
        releaseCall();
        TeleConfTools.sendConfEndingBroadcast(null, 10001);
        if (floatingType == FloatingType.FLOATING_CONF) {
            ConferenceInfo2.getInstance().setState(ConferenceConstants.STATE_IDLE);
            ConferenceInfo2.getInstance().setStartTime(0L);
            ConferenceInfo2.getInstance().setEndTime(0L);
        }
    }

    private void attachListeners() {
        // The flag is set before the service lookup, so even without a service the manager counts
        // as attached and still shows the view.
        if (attached) {
            return;
        }
        attached = true;

        if (ConfServiceLocator.isAvailable()) {
            confManager = ConfServiceLocator.getService(ConfVoipService.class);
        }
        if (confManager != null) {
            // Needed because detachListeners nulls all four fields; on a second attach they are
            // rebuilt here before being added.
            if (durationListener == null || sessionListener == null || errorListener == null || deviceListener == null) {
                initListeners();
            }
            confManager.addDurationListener(durationListener);
            confManager.addSessionListener(sessionListener);
            confManager.addErrorListener(errorListener);
            confManager.addDeviceListener(deviceListener);
            // The session is taken once per attach and shared by the click handler, hangupSession,
            // acceptCall, acceptConf and leaveConf until the next detach.
            session = confManager.getSession("");
        }

        if (isFloatViewEnabled()) {
            // 展示悬浮窗
            showFloatView();
        }
    }

    private void detachListeners() {
        if (!attached) {
            return;
        }
        attached = false;

        // Listeners are removed while the fields still hold the same objects that were added, and
        // only then are the fields nulled.
        if (confManager != null) {
            confManager.removeSessionListener(sessionListener);
            confManager.removeDurationListener(durationListener);
            confManager.removeErrorListener(errorListener);
            confManager.removeDeviceListener(deviceListener);
        }
        // With session cleared, later taps on a view that is still on screen do nothing, and
        // hangupSession falls back to a plain hangupCall.
        session = null;
        sessionListener = null;
        durationListener = null;
        errorListener = null;
        deviceListener = null;

        // 删除悬浮窗
        hideFloatView();
    }

    private View.OnClickListener floatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tap does something only when there is a session. CALLING or TALKING hang up,
            // TALKING with Err_NoErr and CALLING with Err_SignalCancel. CALLED accepts, and any
            // other state ignores the tap.
            if (session != null) {
                IAVSession.AVCallState state = session.j();
                if (state == IAVSession.AVCallState.CALLING
                        || state == IAVSession.AVCallState.TALKING) {
                    int errorCode;
                    if (state == IAVSession.AVCallState.TALKING) {
                        errorCode = AVError.ErrorCode.Err_NoErr.Value();
                    } else {
                        errorCode = AVError.ErrorCode.Err_SignalCancel.Value();
                    }
                    // A call hangs up and finishes here. A conference goes through leaveConf,
                    // which may replace errorCode with the session's own code.
                    if (floatingType == FloatingType.FLOATING_VOIP) {
                        Logger3.log("tele_conf", TAG, "Hang-up the call with float");
                        Tracker2.getInstance().ctrlClicked(null, "phone_voip_float_hangup_click", null);
                        hangupSession(errorCode);
                        finishSession();
                    } else {
                        Logger3.log("tele_conf", TAG, "Hang-up the conf with float");
                        Tracker2.getInstance().ctrlClicked(null, "phone_voip_conf_float_hangup_click", null);
                        leaveConf(errorCode);
                    }
                } else if (state == IAVSession.AVCallState.CALLED) {
                    // acceptCall handles calls and acceptConf handles conferences; acceptConf's
                    // boolean result is not used here.
                    if (floatingType == FloatingType.FLOATING_VOIP) {
                        Logger3.log("tele_conf", TAG, "Accept the call with float");
                        Tracker2.getInstance().ctrlClicked(null, "phone_voip_float_accept_click", null);
                        acceptCall();
                    } else {
                        Logger3.log("tele_conf", TAG, "Accept the conf with float");
                        Tracker2.getInstance().ctrlClicked(null, "phone_voip_conf_float_accept_click", null);
                        acceptConf();
                    }
                }
            }
        }
    };


    private void hangupSession(int errorCode) {
        // Returns without any toast when confManager is null.
        if (confManager == null) {
            return;
        }
        if (session != null) {
            session.a(errorCode);
            // The state is read after session.a(errorCode). CALLED rejects, IDLE or CLOSE make no
            // service call, and any other state hangs up.
            IAVSession.AVCallState state = session.j();
            if (state == IAVSession.AVCallState.CALLED) {
                confManager.rejectCall();
            } else if (state != IAVSession.AVCallState.IDLE
                    && state != IAVSession.AVCallState.CLOSE) {
                confManager.hangupCall();
            }
        } else {
            confManager.hangupCall();
        }
        // The call-ended toast shows whenever confManager exists, even when no service call was
        // made.
        ActivityUtils.showToast(ResourceIds4.StringRes.dt_conference_voip_call_ended_title);
    }

    private void acceptCall() {
        // isOnHold compares the view's state with HOLD.ordinal(), the value passed to setStatus
        // below after accepting, so a second tap after accepting returns here.
        if (confManager == null || isOnHold()) {
            return;
        }

        if (session != null) {
            TeleAlertStatistic.getInstance().onAccept(
                    "voip_call",
                    session.a(),
                    true, true);
        }

        // Without record-audio permission, the call is refused with Err_SignalNoMicAuth, the
        // session finishes at once and a warning toast shows.
        if (PermissionUtils.hasRecordAudioPermission(AppContextHolder.getInstance().getContext())) {
            // Ringing stops before the accept goes to the service.
            resetAudio(false);
            confManager.acceptCall();

            if (floatView != null) {
                String status = AppContextHolder.getInstance().getContext().getString(
                        ResourceIds4.StringRes.conf_txt_video_joining_conf);
                floatView.setStatus(status, 1, IAVSession.AVCallState.HOLD.ordinal());
                String hangupTip = getHangupText();
                floatView.setHangupLabel(
                        hangupTip, 3, false);
            }
        } else {
            hangupSession(AVError.ErrorCode.Err_SignalNoMicAuth.Value());
            finishSession();
            String title = AppContextHolder.getInstance().getContext().getString(
                    ResourceIds4.StringRes.and_conf_voip_record_permission_warn_tip_2);
            ActivityUtils.showToastText(title);
        }
    }

    private boolean isOnHold() {
        // False when there is no view, so accepting is never blocked before the view exists.
        return floatView != null && floatView.getState() == IAVSession.AVCallState.HOLD.ordinal();
    }

    private String getHangupText() {
        int hangupTextId;
        // Calls always use the VoIP hangup string. Conferences use the video hangup string when
        // from is false and the single-video one when it is true.
        if (floatingType == FloatingType.FLOATING_VOIP) {
            hangupTextId = ResourceIds4.StringRes.conf_txt_voip_hangup;
        } else {
            hangupTextId = (!from) ? ResourceIds4.StringRes.conf_txt_video_hangup : ResourceIds4.StringRes.conf_txt_single_video_hangup;
        }
        return AppContextHolder.getInstance().getContext().getString(hangupTextId);
    }

    private boolean acceptConf() {
        // Unlike acceptCall, this has no hold check, does not stop ringing, and returns false
        // without hanging up when permission is missing.
        if (confManager == null) {
            return false;
        }
        if (session != null) {
            Logger3.log("tele_conf", TAG, "Accept voip conf ");

            // The accept statistic is recorded before the permission check, so it is logged even
            // when the accept is refused.
            TeleAlertStatistic.getInstance().onAccept(
                    "voip_conf",
                    session.a(),
                    true, true);
            if (!PermissionUtils.hasRecordAudioPermission(AppContextHolder.getInstance().getContext())) {
                return false;
            }
            Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"Accept voip conf ", session.e()}));
            confManager.acceptCall();
            if (floatView != null) {
                String status = AppContextHolder.getInstance().getContext().getString(
                        ResourceIds4.StringRes.conf_txt_video_joining_conf);
                floatView.setStatus(status, 1, IAVSession.AVCallState.HOLD.ordinal());
                String hangupTip = getHangupText();
                floatView.setHangupLabel(hangupTip, 3, false);
            }
            // True only when acceptCall was sent to the service; false with no service, no session
            // or no permission.
            return true;
        }
        return false;
    }

    private void leaveConf(int error) {
        if (confManager == null) {
            return;
        }

        Logger3.log("tele_conf", TAG, "Leave voip conf");
        // A code from session.m() other than Err_NoErr replaces the given error. For example, a
        // tap while TALKING passes Err_NoErr, but a different session code is used instead.
        if (session != null) {
            int code = session.m();
            if (code != AVError.ErrorCode.Err_NoErr.Value()) {
                error = code;
            }
        }
        Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"Leave conference: ", String.valueOf(error)}));
        hangupSession(error);
        finishSession();
        // Sets STATE_IDLE again after finishSession, which already does so for FLOATING_CONF, so
        // the state ends idle for any floating type.
        ConferenceInfo2.getInstance().setState(ConferenceConstants.STATE_IDLE);
    }

    private void unbindLayoutCallback() {
        // Passes layoutCallback as stored; the field is not cleared afterwards.
        ConfUtils4.stopFocusWithCallback(layoutCallback);
    }


    private void resetAudio(boolean defaultOffhook) {
        // Always stops ringing when a ringer exists. Only with defaultOffhook true, as in
        // releaseCall, does it also prepare the audio route if the service reports it is not
        // ready.
        if (VoipCallManager.getInstance().getRinger() != null) {
            VoipCallManager.getInstance().stopRinging();
        }

        if (defaultOffhook) {
            if (confManager != null && !confManager.isAudioRouteReady()) {
                confManager.prepareAudioRoute();
            }
        }
    }

    private String getCallEndTitle(int errorCode) {
        // Starts from the generic call-ended title and replaces it for known codes; any unlisted
        // code keeps the generic title.
        String title = AppContextHolder.getInstance().getContext().getString(
                ResourceIds4.StringRes.dt_conference_voip_call_ended_title);
        // Busy, reject and do-not-disturb share the reject title, while getCallEndTip gives busy a
        // different tip from reject and do-not-disturb.
        if (errorCode == AVError.ErrorCode.Err_SignalBusy.Value()
                || errorCode == AVError.ErrorCode.Err_SignalReject.Value()
                || errorCode == AVError.ErrorCode.Err_SignalRemoteDoNotDisturb.Value()) {

            Logger3.log("tele_conf", TAG, "Call failed, errorCode:" + errorCode);
            title = AppContextHolder.getInstance().getContext().getString(
                    ResourceIds4.StringRes.dt_conference_voip_remote_is_reject_title);
        } else if (errorCode == AVError.ErrorCode.Err_SignalLocalInPSTN.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInBusinessConf.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInConference.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInVideoConf.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInVoIP.Value()) {
            title = AppContextHolder.getInstance().getContext().getString(
                    ResourceIds4.StringRes.dt_conference_voip_remote_busy_title);
        } else if (errorCode == AVError.ErrorCode.Err_SignalTimeout.Value()) { // 呼叫超时
            Logger3.log("tele_conf", TAG, "Call failed, errorCode:" + errorCode);
            // The timeout title changes only when from is true; with from false, Err_SignalTimeout
            // keeps the generic call-ended title.
            if (from) {
                title = AppContextHolder.getInstance().getContext().getString(
                        ResourceIds4.StringRes.dt_conference_voip_remote_no_accept_title);
            }
        } else if (errorCode == AVError.ErrorCode.Err_SignalCallingTimeout.Value()) { // 呼叫失败
            Logger3.log("tele_conf", TAG, "Call failed no ring, errorCode:" + errorCode);
            if (from) {
                title = AppContextHolder.getInstance().getContext().getString(
                        ResourceIds4.StringRes.dt_conference_voip_remote_no_ring_title);
            }
        } else if (errorCode == AVError.ErrorCode.Err_NetDisconnect.Value()
                || errorCode == AVError.ErrorCode.Err_NetRemoteRecvDataTimeout.Value()
                || errorCode == AVError.ErrorCode.Err_NetRemoteMediaTimeout.Value()) {
            // 网络不好，请检查你的网络
            title = AppContextHolder.getInstance().getContext().getString(
                    ResourceIds4.StringRes.dt_conference_voip_local_badnet_title);
        } else if (errorCode == AVError.ErrorCode.Err_NetConnectFailed.Value()) {
            // 网络不好，请检查你的网络
            title = AppContextHolder.getInstance().getContext().getString(
                    ResourceIds4.StringRes.dt_conference_voip_local_badnet_title);
        } else if (errorCode == AVError.ErrorCode.Err_NetRecvDataTimeout.Value()) {
            // All five network codes in these branches give the same bad-network title.
            title = AppContextHolder.getInstance().getContext().getString(
                    ResourceIds4.StringRes.dt_conference_voip_local_badnet_title);
        } else if (errorCode == AVError.ErrorCode.Err_PhoneInInterruption.Value()
                || errorCode == AVError.ErrorCode.Err_DeviceInterruption.Value()) {
            // 通话被中断
            title = AppContextHolder.getInstance().getContext().getString(
                    ResourceIds4.StringRes.dt_conference_voip_remote_interrupt_title);
        } else if (errorCode == AVError.ErrorCode.Err_DeviceInitFailed.Value()
                || errorCode == AVError.ErrorCode.Err_MediaInitFailed.Value()) {
            // 设备打开失败
            Logger3.log("tele_conf", TAG, "Device init failed");
            // Device and media init failures share the failure title.
            title = AppContextHolder.getInstance().getContext().getString(
                    ResourceIds4.StringRes.dt_conference_voip_fail_title);
        } else if (errorCode == AVError.ErrorCode.Err_SignalInconvenience.Value()) {
            // 对方不方便接电话
            title = AppContextHolder.getInstance().getContext().getString(
                    ResourceIds4.StringRes.and_conf_voip_remote_reject_tip);
        } else if (errorCode == AVError.ErrorCode.Err_SignalArriveImmediately.Value()) {
            // 对方正在过来
            title = AppContextHolder.getInstance().getContext().getString(
                    ResourceIds4.StringRes.and_conf_voip_remote_reject_tip);
        } else if (errorCode == AVError.ErrorCode.Err_SignalCallbackLater.Value()) {
            // 稍后回拨
            title = AppContextHolder.getInstance().getContext().getString(
                    ResourceIds4.StringRes.and_conf_voip_remote_reject_tip);
        } else if (errorCode == AVError.ErrorCode.Err_SignalTopManagementModel.Value()) {			// 对方是管理者!
            // The inconvenience, arrive-immediately and callback-later codes above all share one
            // reject tip, while the codes from here on each have their own title.
            Logger3.log("tele_conf", TAG, "The user is top manager.");
            title = AppContextHolder.getInstance().getContext().getString(
                    ResourceIds4.StringRes.dt_conference_voip_remote_is_manager_title);
        } else if (errorCode == AVError.ErrorCode.Err_SignalHidenInAddressList.Value()) {
            Logger3.log("tele_conf", TAG, "The user is hide in address.");
            title = AppContextHolder.getInstance().getContext().getString(
                    ResourceIds4.StringRes.dt_conference_voip_remote_limit_title);
        } else if (errorCode == AVError.ErrorCode.Err_SignalNoAuthorization.Value()) {
            Logger3.log("tele_conf", TAG, "The user is black list no auth");
            title = AppContextHolder.getInstance().getContext().getString(
                    ResourceIds4.StringRes.dt_conference_voip_remote_is_blacked_title_v2);
        } else if (errorCode == AVError.ErrorCode.Err_SignalNonFriend.Value()) {
            Logger3.log("tele_conf", TAG, "The user is black list no friend");
            title = AppContextHolder.getInstance().getContext().getString(
                    ResourceIds4.StringRes.dt_conference_voip_remote_is_blacked_title);
        } else if (errorCode == AVError.ErrorCode.Err_SignalNoMicAuth.Value()) {
            Logger3.log("tele_conf", TAG, "The remote mic is no auth.");
            title = AppContextHolder.getInstance().getContext().getString(
                    ResourceIds4.StringRes.dt_conference_voip_remote_no_mic_authority_title);
        } else if (errorCode == AVError.ErrorCode.Err_SignalCancel.Value()) {
            Logger3.log("tele_conf", TAG, "The user canceled.");
            title = AppContextHolder.getInstance().getContext().getString(
                    ResourceIds4.StringRes.dt_conference_voip_remote_cancel_title);
        }
        return title;
    }

    private String getCallEndTip(int errorCode) {
        // Returns null for any code not listed, and for both timeout codes when from is false. The
        // hangup callback falls back to a default string on null, while the error callback keeps
        // the current status text.
        String message = null;
        if (errorCode == AVError.ErrorCode.Err_SignalBusy.Value()) {

            message = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_voip_remote_busy);
        } else if (errorCode == AVError.ErrorCode.Err_SignalLocalInPSTN.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInBusinessConf.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInConference.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInVideoConf.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInVoIP.Value()) {
            message = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_voip_remote_busy);
        } else if (errorCode == AVError.ErrorCode.Err_SignalReject.Value()
                || errorCode == AVError.ErrorCode.Err_SignalRemoteDoNotDisturb.Value()) {
            // Reject and do-not-disturb share the rejected tip, while busy and the local-in codes
            // above share the busy tip.
            message = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_conference_rejected_tip);
        } else if (errorCode == AVError.ErrorCode.Err_SignalTimeout.Value()
                || errorCode == AVError.ErrorCode.Err_SignalCallingTimeout.Value()) {
            if (from) {
                message = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.conf_txt_status_noanswer);
            }
        } else if (errorCode == AVError.ErrorCode.Err_SignalCancel.Value()) {
            message = AppContextHolder.getInstance().getContext().getString(ResourceIds4.StringRes.dt_conference_voip_remote_cancel_tip);
        }
        return message;
    }
}
