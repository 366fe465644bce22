/*
 * Starts and runs the VoIP engine for the signed-in user, and decides what happens to each
 * incoming call. When voipSupported is set, startVoip installs a signal interceptor that keeps
 * every signal in pendingInvites; the first invite addressed to the local user then starts
 * initVoipEngine. Otherwise startVoip calls initVoipEngine directly. After the engine initializes
 * and the user registers, the incoming-call and sound-check listeners are set and
 * flushPendingInvites replays the kept signals in arrival order. enginePhase moves from 0 to 1
 * when initialization starts and to 2 on flush. A ringer watchdog timer and the "sosupport"
 * setting, stored locally and in the cloud, are handled alongside.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.teleconf.operation.BaseFloatingManager;
import com.alibaba.laiwang.xpn.XpnUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.openav.external.AVError;
import com.alibaba.wukong.openav.external.IAVService;
import com.alibaba.wukong.openav.external.IAVSession;
import com.alibaba.wukong.openav.external.utils.VoipRinger;
import com.alibaba.wukong.openav.internal.channel.model.ConfVoipInfoModel;
import com.alibaba.wukong.openav.internal.engine.AVCore;
import com.alibaba.wukong.settings.CloudSetting;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VoipCallManager {

    /**
     * One signal kept by the interceptor: the raw payload string and the direction flag exactly as
     * they arrived, so flushPendingInvites can hand both back unchanged.
     */
    static class PendingInvite {
        String payload;
        boolean isOutgoing;

        PendingInvite(String payload2, boolean isOutgoing2) {
            this.payload = payload2;
            this.isOutgoing = isOutgoing2;
        }
    }

    /**
     * Receives true after the cloud write in setVoipSupport succeeds and false when that write
     * reports an exception; it is not told which value was written.
     */
    public interface CallStateListener {
        void onSupportChanged(boolean supported);
    }

    /**
     * Compared only by isReservedUid; nothing else in this class reads them.
     */
    private static final long RESERVED_UID_1 = 263338292;
    private static final long RESERVED_UID_2 = 370777565;

    private static final int MODE_NONE = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_LIVE = 2;

    /**
     * The same key names the local PreferenceStore entry and the cloud setting, so the local copy
     * decides whether setVoipSupport writes the cloud value again.
     */
    private static final String SETTING_KEY = "sosupport";
    private static final String TAG = VoipCallManager.class.getSimpleName();

    private static final int SOUND_CHECK_TIMEOUT_MS = 3000;

    private static final int RING_CHECK_TOTAL_MS = 60000;
    private static final int RING_CHECK_INTERVAL_MS = 10000;
    /**
     * Volatile so the unlocked first check in getInstance never sees a partly built instance.
     */
    private static volatile VoipCallManager instance;
    /**
     * Static and shared by all callers: reset to false at the start of each initialization and set
     * true only after registerUser succeeds. isVoipReady reads it.
     */
    private static boolean engineRegistered = false;
    private CallStateListener callStateListener;
    private CloudSettingHelper cloudSettings = new CloudSettingHelper();
    /**
     * 0 until initialization is requested, 1 once initVoipEngine runs, 2 after buffered signals
     * are flushed. The interceptor starts initialization only in phase 0, so later invites do not
     * start it again.
     */
    private int enginePhase = 0;
    /**
     * Ensures startVoip installs the interceptor and runs the preloader only once;
     * flushPendingInvites replays signals only when this is set.
     */
    private boolean engineStarted;
    /**
     * Also the lock shared by the interceptor and flushPendingInvites, so a signal cannot be
     * appended while the list is replayed; LinkedList keeps arrival order.
     */
    private List<PendingInvite> pendingInvites = new LinkedList<>();
    private VoipRinger ringer;
    private CountDownTimer ringCheckTimer;
    /**
     * Forwards non-empty engine log lines to the tele_voip log. It is registered in the
     * constructor and detached again by release.
     */
    private VoipLogBridge.LogListener voipLogListener = new VoipLogBridge.LogListener() {

        @Override
        public void onLog(String message) {
            if (!TextUtils.isEmpty(message)) {
                Logger3.log("tele_voip", VoipCallManager.TAG, message);
            }
        }
    };
    /**
     * Read once when the singleton is built, so a later flag change has no effect on whether
     * startVoip buffers signals or initializes at once.
     */
    private boolean voipSupported;

    private VoipCallManager() {
        VoipLogBridge.getInstance().setLogListener(this.voipLogListener);
        this.voipSupported = ConferenceFeatureFlags.isSummaryEntryAllowed();
    }

    /**
     * Double-checked locking: the second null test inside the class lock stops two threads that
     * both saw null from each building an instance.
     */
    public static VoipCallManager getInstance() {
        if (instance == null) {
            synchronized (VoipCallManager.class) {
                if (instance == null) {
                    instance = new VoipCallManager();
                }
            }
        }
        return instance;
    }

    public void setRinger(VoipRinger newRinger) {
        setRingerWithCheck(newRinger, true);
    }

    /**
     * Does nothing when the same ringer is passed again. Otherwise the old ringer is stopped
     * first, and stopRinging also cancels the old timer and sets it to null, so the null test
     * below always builds a fresh 60-second timer that fires every 10 seconds. A null ringer or
     * check=false only stops the old one.
     */
    public void setRingerWithCheck(VoipRinger newRinger, boolean check) {
        if (this.ringer != newRinger) {
            stopRinging();
            this.ringer = newRinger;
            if (check && this.ringer != null) {
                Logger3.log("tele_conf", TAG, "Ring check start");
                if (this.ringCheckTimer == null) {
                    // Periodically stops the ringer once the call is no longer ringing
                    this.ringCheckTimer = new CountDownTimer(60000L, 10000L) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            Logger3.log("tele_conf", VoipCallManager.TAG, "Ring check");
                            // The ringer is stopped on the first tick that finds a known state
                            // other than CALLED or CALLING, for example TALKING on the third tick,
                            // about 30 seconds in. A null state means the service is not available
                            // yet and leaves the ringer running.
                            IAVSession.AVCallState callState = VoipCallManager.this.currentCallState();
                            if (callState != null && IAVSession.AVCallState.CALLED != callState && IAVSession.AVCallState.CALLING != callState) {
                                VoipCallManager.this.stopRinging();
                            }
                            Logger3.log("tele_conf", VoipCallManager.TAG, StringUtils2.concat("Ring check: ", callState != null ? callState.toString() : "null"));
                        }

                        @Override
                        public void onFinish() {
                            Logger3.log("tele_conf", VoipCallManager.TAG, "Ring check finish");
                            // At 60 seconds the rule is stricter: anything except CALLING,
                            // including CALLED, stops the ringer. A null state still leaves it
                            // ringing.
                            IAVSession.AVCallState callState = VoipCallManager.this.currentCallState();
                            if (callState != null && callState != IAVSession.AVCallState.CALLING) {
                                VoipCallManager.this.stopRinging();
                            }
                        }
                    };
                }
                this.ringCheckTimer.start();
            }
        }
    }

    public VoipRinger getRinger() {
        return this.ringer;
    }

    /**
     * Can be called more than once: both fields become null, so a second call does nothing. It is
     * also how the timer callbacks end the ring.
     */
    public void stopRinging() {
        if (this.ringer != null) {
            this.ringer.release();
            this.ringer = null;
        }
        CountDownTimer timer = this.ringCheckTimer;
        if (timer != null) {
            timer.cancel();
            this.ringCheckTimer = null;
        }
    }

    /**
     * Null when the VoIP service cannot be found, and both timer callbacks treat null as "leave
     * the ringer alone".
     */
    private IAVSession.AVCallState currentCallState() {
        ConfCallController service = ConfServiceLocator.getService(ConfVoipService.class);
        if (service != null) {
            return service.getCallState();
        }
        return null;
    }

    /**
     * Stores the flag as "1" or "0" and returns early when the stored text already matches.
     * Example: stored "0" and true writes "1"; stored empty and false writes "0"; stored empty and
     * true writes nothing at all.
     */
    public void setVoipSupport(boolean isSupported) {
        String support = isSupported ? "1" : "0";
        String result = PreferenceStore.getString(AppContextHolder.getInstance().getContext(), SETTING_KEY);
        if (support.equals(result)) {
            return;
        }
        if (!TextUtils.isEmpty(result) || !isSupported) {
            Logger3.log("tele_conf", TAG, "Set voip support " + isSupported + ", " + result);
            if (this.cloudSettings != null) {
                this.cloudSettings.setStringAsync(SETTING_KEY, support, new Callback<CloudSetting>() {

                    @Override
                    public void onProgress(CloudSetting data, int progress) {
                    }

                    @Override
                    public void onSuccess(CloudSetting data) {
                        if (data != null) {
                            Logger2.info(VoipCallManager.TAG, "Setting result: (" + data.getKey() + "," + data.getValue() + ")");
                        }
                        if (VoipCallManager.this.callStateListener != null) {
                            VoipCallManager.this.callStateListener.onSupportChanged(true);
                        }
                    }

                    @Override
                    public void onException(String errorCode, String reason) {
                        Logger2.info(VoipCallManager.TAG, "Setting exception: " + errorCode + " " + reason);
                        if (VoipCallManager.this.callStateListener != null) {
                            VoipCallManager.this.callStateListener.onSupportChanged(false);
                        }
                    }
                });
                // Written right after the async cloud call is issued, not in its callback, so the
                // local value changes even if the cloud write later fails.
                PreferenceStore.putString(AppContextHolder.getInstance().getContext(), SETTING_KEY, support);
            }
        }
    }

    /**
     * Detaches the log listener from the bridge and drops both listeners; the singleton itself
     * stays in place.
     */
    public void release() {
        VoipLogBridge.getInstance().setLogListener(null);
        if (this.voipLogListener != null) {
            this.voipLogListener = null;
        }
        if (this.callStateListener != null) {
            this.callStateListener = null;
        }
    }

    public void setCallStateListener(CallStateListener listener) {
        this.callStateListener = listener;
    }

    /**
     * Synchronized on the instance. Without support, every call goes to initVoipEngine, which
     * returns early once the service locator is initialized. With support, the interceptor is
     * installed only once.
     */
    public synchronized void startVoip() {
        if (!this.voipSupported) {
            initVoipEngine();
        } else if (!this.engineStarted) {
            this.engineStarted = true;
            VoipPreloader.getInstance().prepare();
            // Buffer incoming signals until the engine is initialized; an invite for this user triggers init
            AVCore.a().a(new SignalInterceptor() {

                @Override
                public boolean intercept(String invite, boolean isOutgoing) {
                    // Every signal is kept and true is returned for all of them. initVoipEngine is
                    // called here while the pendingInvites lock is held.
                    synchronized (VoipCallManager.this.pendingInvites) {
                        VoipCallManager.this.pendingInvites.add(new PendingInvite(invite, isOutgoing));
                        if (VoipCallManager.this.enginePhase == 0 && VoipCallManager.this.isInviteForMe(invite)) {
                            VoipCallManager.this.initVoipEngine();
                        }
                        return true;
                    }
                }
            });
        }
    }

    /**
     * True only when the JSON has type "req", method "invite" and toId equal to getLocalUserId(),
     * for example "42@dingding". optString gives "" for a missing key, so a missing field fails
     * the match, and unparsable text returns false.
     */
    private boolean isInviteForMe(String invite) {
        boolean isInvite = false;
        try {
            JSONObject inviteJson = new JSONObject(invite);
            String toId = inviteJson.optString("toId");
            String type = inviteJson.optString("type");
            String method = inviteJson.optString("method");
            if (!type.equals("req") || !method.equals("invite") || !toId.equals(getLocalUserId())) {
                isInvite = false;
            } else {
                isInvite = true;
            }
            return isInvite;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * enginePhase is set to 1 before any early return. When the service locator is already
     * initialized, or the V2 user check fails, nothing else happens and the phase stays 1.
     */
    private synchronized void initVoipEngine() {
        this.enginePhase = 1;
        if (!ConfServiceLocator.isInitialized()) {
            engineRegistered = false;
            Logger3.log("tele_conf", "voip_call", "Init voip engine");
            if (ConferenceFeatureFlags.isOptVoipUserRegisterV2()) {
                Pair<String, Long> tuid = getUidDomainPair();
                if (!isValidUser((String) tuid.first, NumberUtils.unbox((Long) tuid.second))) {
                    Logger3.log("tele_conf", "voip_call", "Init voip engine failed: invalid user");
                    return;
                }
            }
            ConfServiceLocator.InitOptions initOptions = new ConfServiceLocator.InitOptions();
            initOptions.callEachOther = ConferenceFeatureFlags.isTCallEachOther();
            // Initialization is asynchronous; everything below runs in the callback, in order:
            // bridge registration, user registration, listeners, then flush.
            ConfServiceLocator.init(AppContextHolder.getInstance().getContext().getApplicationContext(), initOptions, new ConfServiceLocator.InitCallback() {

                @Override
                public void onInitResult(boolean succ) {
                    // On failure the support flag is stored as false and no listeners are set, so
                    // the kept signals are not replayed.
                    if (!succ) {
                        VoipCallManager.getInstance().setVoipSupport(false);
                        Logger3.log("tele_conf", "voip_call", "Init failed.");
                        return;
                    }
                    AVBridgeRegistry.getInstance().register(new TeleBridge());
                    // If registration fails, the locator is destroyed and support is stored as
                    // false; engineRegistered stays false.
                    if (!VoipCallManager.registerUser()) {
                        ConfServiceLocator.destroy();
                        VoipCallManager.getInstance().setVoipSupport(false);
                        Logger3.log("tele_conf", "voip_call", "Register user failed.");
                        return;
                    }
                    VoipCallManager.engineRegistered = true;
                    VoipCallManager.getInstance().setVoipSupport(true);
                    Logger3.log("tele_conf", "voip_call", "Set incoming listener");
                    ConfServiceLocator.setIncomingCallListener(new IAVService.g() {

                        @Override
                        public void a(boolean succ, String uid) {
                            // Long.decode also accepts hex such as "0x2A" for 42. A parse failure
                            // leaves userId at 0, which the check below rejects along with
                            // negative ids.
                            if (succ && !TextUtils.isEmpty(uid)) {
                                long userId = 0;
                                try {
                                    userId = Long.decode(uid).longValue();
                                } catch (NumberFormatException e) {
                                    Logger6.error(VoipCallManager.TAG, e);
                                }
                                if (userId <= 0) {
                                    Logger3.log("tele_conf", VoipCallManager.TAG, "Incoming call invalid user");
                                    return;
                                }
                                Logger3.log("tele_conf", VoipCallManager.TAG, StringUtils2.concat("Incoming call from ", TeleConfHelper.maskNumber(String.valueOf(userId))));
                                ConfCallController callVoip = ConfServiceLocator.getService(ConfVoipService.class);
                                if (callVoip != null) {
                                    IAVSession session = callVoip.getSession(uid);
                                    if (session != null) {
                                        // Statistics are recorded by session.e() before any
                                        // rejection, so rejected invites are counted too.
                                        VoipStatistics.getInstance().getIncomingFlow().startFlow(session.e());
                                        VoipStatistics.getInstance().getIncomingFlow().completeFlowStep(session.e(), "1");
                                    }
                                    // An active phone call is checked first and always wins: the
                                    // session gets the in-PSTN error and the call is hung up.
                                    if (ActivityUtils.isInPhoneCall(null)) {
                                        Logger3.log("tele_conf", VoipCallManager.TAG, "Reject VoIP call because of phone call");
                                        if (session != null) {
                                            session.a(AVError.ErrorCode.Err_SignalLocalInPSTN.Value());
                                            VoipStatistics.getInstance().getIncomingFlow().failFlowWithCode(session.e(), session.m());
                                        }
                                        callVoip.hangup();
                                        return;
                                    }
                                    boolean callActive = false;
                                    // Live-call activity counts as busy only when this feature
                                    // switch is open; otherwise callActive stays false.
                                    if (FeatureSwitchManager.getInstance().isFeatureOpen("f_conf_live_call_busy_enable")) {
                                        callActive = TeleConfHelper.isCallActive();
                                    }
                                    if (ConferenceState.getInstance().isRunning() || VideoConfStateHolder.getInstance().isInConference() || ConferenceInfo2.getInstance().isActive() || TeleConfMoziHelper.hasActiveSession() || callActive || ConfRoomState.getInstance().isInCall()) {
                                        Logger3.log("tele_conf", VoipCallManager.TAG, "Reject VoIP call because of free call.");
                                        int errState;
                                        // Error codes are chosen in priority order: audio
                                        // conference, then video conference, mozi session or room
                                        // call, then live, then plain VoIP. Example: only
                                        // callActive is true, so Err_SignalLocalInLive is sent.
                                        if (ConferenceManager.getInstance().isInConference()) {
                                            errState = AVError.ErrorCode.Err_SignalLocalInConference.Value();
                                        } else if (VideoConfStateHolder.getInstance().isInConference() || TeleConfMoziHelper.hasActiveSession() || ConfRoomState.getInstance().isInCall()) {
                                            errState = AVError.ErrorCode.Err_SignalLocalInVideoConf.Value();
                                        } else if (callActive) {
                                            errState = AVError.ErrorCode.Err_SignalLocalInLive.Value();
                                        } else if (ConferenceFeatureFlags.isTCallEachOther() && userId == ConferenceState.getInstance().getCallerId()) {
                                            Logger3.log("tele_conf", VoipCallManager.TAG, "Each VoIP call occur, keep VoIP going");
                                            return;
                                        } else {
                                            errState = AVError.ErrorCode.Err_SignalLocalInVoIP.Value();
                                        }
                                        if (session != null) {
                                            session.a(errState);
                                            VoipStatistics.getInstance().getIncomingFlow().failFlowWithCode(session.e(), session.m());
                                        }
                                        callVoip.hangup();
                                        return;
                                    } else if (session == null) {
                                        Logger3.log("tele_conf", VoipCallManager.TAG, "Invalid session");
                                    } else {
                                        // The ring and the start broadcast happen before the
                                        // business type is checked, so a null type still prepares
                                        // the ring but shows nothing.
                                        TeleConfTools.sendConfIncomingBroadcast(null, 10001);
                                        TeleConfHelper.sendVoipStartBroadcast((Context) null);
                                        IAVSession.AVCallBizType type = session.p();
                                        if (type != null) {
                                            String callId = session.e();
                                            Map<String, String> args = new HashMap<>();
                                            args.put("callId", callId);
                                            args.put("bizType", type.toString());
                                            Tracker2.getInstance().ctrlClicked(null, "phone_voip_invite_recv_sig", args);
                                            // Each case shows its UI only after an asynchronous
                                            // profile lookup. DING and CONF also pass session.o()
                                            // as extra data.
                                            switch (type) {
                                                case BIZ_CALL:
                                                    VoipCallManager.showIncomingCall(callVoip, userId);
                                                    return;
                                                case BIZ_DING:
                                                    VoipCallManager.showIncomingDing(callVoip, userId, session.o());
                                                    return;
                                                case BIZ_CONF:
                                                    VoipCallManager.showIncomingConf(callVoip, userId, session.o());
                                                    return;
                                                default:
                                                    return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                    ConfServiceLocator.setSoundCheckListener(new IAVService.i() {

                        @Override
                        public boolean a() {
                            ConfCallController service = ConfServiceLocator.getService(ConfVoipService.class);
                            if (service == null) {
                                return false;
                            }
                            IAVSession session = service.getSession((String) null);
                            if (session != null) {
                                IAVSession.AVCallState state = session.j();
                                if (state == IAVSession.AVCallState.CALLED || state == IAVSession.AVCallState.CALLING || state == IAVSession.AVCallState.TALKING) {
                                    return false;
                                }
                            }
                            Logger3.log("tele_conf", VoipCallManager.TAG, "check sound mode success");
                            TeleConfHelper.startSoundCheck(null, 3000L, VoipCallManager.TAG);
                            boolean isSilenced = false;
                            AudioManager audioService = (AudioManager) AppContextHolder.getInstance().getContext().getSystemService("audio");
                            // Ringer mode 0 is AudioManager.RINGER_MODE_SILENT. Vibrate mode does
                            // not count as silenced, so an empty reply is sent and false is
                            // returned.
                            if (audioService != null && audioService.getRingerMode() == 0) {
                                isSilenced = true;
                            }
                            String uid = String.valueOf(ContactUtils.getCurrentUid2());
                            if (isSilenced) {
                                service.replySoundCheck(String.valueOf(AVError.ErrorCode.Err_SignalSpeakerMuted.Value()), uid);
                            } else {
                                service.replySoundCheck("", uid);
                            }
                            return isSilenced;
                        }
                    });
                    // Runs last, so replayed signals reach an engine whose incoming and
                    // sound-check listeners are already set.
                    VoipCallManager.this.flushPendingInvites();
                }
            });
        }
    }

    // Hands the buffered signals over to the engine once it is ready
    private void flushPendingInvites() {
        // Sets phase 2 under the lock even when engineStarted is false. Replay goes in arrival
        // order: for payloads addressed to this user, AVCore.a().j() is called before that payload
        // is handed over with its direction flag. The interceptor is replaced with null first, so
        // replayed signals are not caught and kept again.
        if (this.voipSupported) {
            synchronized (this.pendingInvites) {
                this.enginePhase = 2;
                if (this.engineStarted) {
                    AVCore.a().a((SignalInterceptor) null);
                    if (!CollectionUtils2.isEmpty((Collection) this.pendingInvites)) {
                        for (PendingInvite invite : this.pendingInvites) {
                            if (isInviteForMe(invite.payload)) {
                                AVCore.a().j();
                            }
                            AVCore.a().a(invite.payload, invite.isOutgoing);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds "uid@domain". Without AuthService the domain is "dingding" and the uid starts at 0. A
     * non-positive uid falls back to the current user's uid. Example: openId 0 and user uid 42
     * give "42@dingding".
     */
    private static String getLocalUserId() {
        String domain;
        long currentUid;
        AuthService authService = AuthService.getInstance();
        if (authService != null) {
            domain = authService.getDomain();
            currentUid = authService.getOpenId();
        } else {
            domain = "dingding";
            currentUid = 0;
        }
        if (currentUid <= 0) {
            currentUid = AppContextHolder.getInstance().getCurrentUser().getUid();
        }
        return currentUid + "@" + domain;
    }

    /**
     * Resolves the uid and domain the same way as getLocalUserId but returns them as a pair,
     * domain first.
     */
    private static Pair<String, Long> getUidDomainPair() {
        String domain;
        long currentUid;
        AuthService authService = AuthService.getInstance();
        if (authService != null) {
            domain = authService.getDomain();
            currentUid = authService.getOpenId();
        } else {
            domain = "dingding";
            currentUid = 0;
        }
        if (currentUid <= 0) {
            currentUid = AppContextHolder.getInstance().getCurrentUser().getUid();
        }
        return new Pair<>(domain, Long.valueOf(currentUid));
    }

    /**
     * Valid means a non-empty domain and a strictly positive uid; 0 and negative uids fail.
     */
    private static boolean isValidUser(String uidDomain, long uid) {
        return !TextUtils.isEmpty(uidDomain) && uid > 0;
    }

    /**
     * Returns false when the locator is not initialized or the user is invalid. Otherwise the
     * locator's registration result is returned as is.
     */
    public static synchronized boolean registerUser() {
        if (!ConfServiceLocator.isInitialized()) {
            return false;
        }
        Pair<String, Long> tuid = getUidDomainPair();
        String uidDomain = (String) tuid.first;
        long uid = NumberUtils.unbox((Long) tuid.second);
        Logger3.log("tele_conf", TAG, "register usr " + uid + ", uidDomain " + uidDomain);
        if (isValidUser(uidDomain, uid)) {
            String nick = ContactUtils.getCurrentNick2();
            String deviceId = ActivityUtils.getDeviceId(null);
            boolean registered = ConfServiceLocator.registerUser(uidDomain, String.valueOf(uid), nick, deviceId);
            return registered;
        }
        return false;
    }

    /**
     * Running means CALLING, CALLED or TALKING; IDLE-like states, no service or no initialization
     * all return false.
     */
    public static synchronized boolean isVoipRunning() {
        if (ConfServiceLocator.isInitialized()) {
            ConfCallController service = ConfServiceLocator.getService(ConfVoipService.class);
            if (service != null) {
                IAVSession.AVCallState callState = service.getCallState();
                if (IAVSession.AVCallState.CALLING == callState || IAVSession.AVCallState.CALLED == callState || IAVSession.AVCallState.TALKING == callState) {
                    IAVSession session = service.getSession("");
                    Logger3.log("tele_conf", TAG, "VoIP running state: " + callState.ordinal() + "; open id: " + (session != null ? session.a() : ""));
                    return true;
                }
            }
        }
        Logger3.log("tele_conf", TAG, "VoIP running false");
        return false;
    }

    /**
     * Both parts are needed: an initialized locator whose user registration failed is not ready.
     */
    public static boolean isVoipReady() {
        return ConfServiceLocator.isInitialized() && engineRegistered;
    }

    /**
     * Empty ids, an uninitialized locator or a missing service make this call do nothing.
     */
    public static synchronized void endCallById(String callId) {
        if (!TextUtils.isEmpty(callId)) {
            if (ConfServiceLocator.isInitialized()) {
                ConfCallController callService = ConfServiceLocator.getService(ConfVoipService.class);
                if (callService != null) {
                    callService.endCall(callId, false);
                }
            }
        }
    }

    /**
     * Acts only when MIUI push is supported, the message has notify id 1 and the locator is
     * initialized, then passes on the current uid as a string.
     */
    public static synchronized void onMiPushIntent(Intent data) {
        if (data != null) {
            if (XpnUtils.isSupportMIUIPush(AppContextHolder.getInstance().getContext())) {
                MiPushMessage msg = (MiPushMessage) data.getSerializableExtra("key_message");
                if (msg != null && msg.getNotifyId() == 1 && ConfServiceLocator.isInitialized()) {
                    ConfServiceLocator.onPushReceived(String.valueOf(ContactUtils.getCurrentUid2()));
                }
            }
        }
    }

    /**
     * Dismisses the floating window and releases audio focus before the conference state is reset
     * and the locator is destroyed. release() runs last and removes the singleton's listeners.
     */
    public static synchronized void destroyVoipEngine() {
        Logger3.log("tele_conf", "voip_call", "Destroy voip engine.");
        VoipFloatingManager.getInstance().dismissFloating(BaseFloatingManager.FloatingType.FLOATING_VOIP);
        AudioFocus.getInstance().abandon("teleconf_focus", 1);
        ConferenceState.getInstance().reset();
        ConfServiceLocator.destroy();
        getInstance().release();
    }

    /**
     * Does nothing while the ding flag is off. A null profile or a lookup exception hangs up. A
     * profile equal to the current user shows nothing and does not hang up.
     */
    private static void showIncomingDing(final ConfCallController callService, final long fromUserId, final String extra) {
        if (ConferenceFeatureFlags.isFTeleVoipDing()) {
            ContactUtils.getUserProfileInMerge2(fromUserId, new DataCallback<UserProfileObject>() {

                @Override
                public void onProgress(Object data, int progress) {
                }

                @Override
                public void onDataReceived(UserProfileObject profile) {
                    handleProfile(profile);
                }

                void handleProfile(UserProfileObject profile) {
                    if (profile == null) {
                        Logger3.log("tele_conf", VoipCallManager.TAG, "Get user profile null");
                        callService.hangup();
                    } else if (profile.uid != AppContextHolder.getInstance().getCurrentUser().getUid()) {
                        UserIdentityObject user = UserIdentityObject.getUserIdentityObject(profile);
                        TeleIncomingManager.getInstance().showIncomingVoipDing(user, extra);
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    Logger3.log("tele_conf", VoipCallManager.TAG, "onException : (" + code + ") " + reason);
                    callService.hangup();
                }
            });
        }
    }

    private static void showIncomingCall(final ConfCallController callService, long fromUserId) {
        if (callService != null) {
            ContactUtils.getUserProfileInMerge2(fromUserId, new DataCallback<UserProfileObject>() {

                @Override
                public void onProgress(Object data, int progress) {
                }

                @Override
                public void onDataReceived(UserProfileObject profile) {
                    handleProfile(profile);
                }

                void handleProfile(UserProfileObject profile) {
                    if (profile == null) {
                        Logger3.log("tele_conf", VoipCallManager.TAG, "Get user profile null");
                        callService.hangup();
                    } else if (profile.uid != AppContextHolder.getInstance().getCurrentUser().getUid()) {
                        UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(profile);
                        // The caller's mobile number is cleared before the identity is handed to
                        // the incoming-call screen.
                        userIdentityObject.mobile = null;
                        TeleIncomingManager.getInstance().showIncomingVoipCall(userIdentityObject);
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    Logger3.log("tele_conf", VoipCallManager.TAG, "onException : (" + code + ") " + reason);
                    callService.hangup();
                }
            });
        }
    }

    /**
     * Needs a service, a positive caller and non-empty extra data. The lookup list is the callees
     * plus the caller and host, each added only if missing. Example: callees [2,3], caller 4, host
     * 2 gives [2,3,4].
     */
    private static void showIncomingConf(final ConfCallController callService, final long fromUserId, String extra) {
        if (callService != null && fromUserId > 0 && !TextUtils.isEmpty(extra)) {
            final ConfVoipInfoModel confId = new ConfVoipInfoModel();
            confId.fromJsonStr(extra);
            final List<Long> uids = new ArrayList<>();
            uids.addAll(confId.calleeUids);
            if (!uids.contains(Long.valueOf(fromUserId))) {
                uids.add(Long.valueOf(fromUserId));
            }
            if (!uids.contains(confId.hostUid)) {
                uids.add(confId.hostUid);
            }
            Logger3.log("tele_conf", TAG, StringUtils2.concat("Goto voip-conf ", String.valueOf(NumberUtils.unbox(confId.conferenceId))));
            ContactUtils.getUserProfileList2(uids, new DataCallback<List<UserProfileObject>>() {

                @Override
                public void onProgress(Object data, int progress) {
                }

                @Override
                public void onDataReceived(List<UserProfileObject> userProfileObjects) {
                    handleProfileList(userProfileObjects);
                }

                @Override
                public void onException(String code, String reason) {
                    Logger3.log("tele_conf", VoipCallManager.TAG, "onException : (" + code + ") " + reason);
                    callService.hangup();
                }

                // An empty or null list hangs up. The caller is kept apart from everyone else; the
                // host may be any entry, the caller included.
                void handleProfileList(List<UserProfileObject> list) {
                    if (list == null || list.isEmpty()) {
                        Logger3.log("tele_conf", VoipCallManager.TAG, "Get user profile null");
                        callService.hangup();
                        return;
                    }
                    Logger3.log("tele_conf", VoipCallManager.TAG, "Goto voip-conf by profile");
                    List<UserIdentityObject> tmpList = new ArrayList<>();
                    UserIdentityObject host = null;
                    UserIdentityObject caller = null;
                    for (UserProfileObject user : list) {
                        if (user != null) {
                            if (user.uid == fromUserId) {
                                caller = UserIdentityObject.getUserIdentityObject(user);
                            } else {
                                tmpList.add(UserIdentityObject.getUserIdentityObject(user));
                            }
                            if (user.uid == confId.hostUid.longValue()) {
                                host = UserIdentityObject.getUserIdentityObject(user);
                            }
                        }
                    }
                    if (host == null || caller == null) {
                        Logger3.log("tele_conf", VoipCallManager.TAG, "Get user profile null");
                        callService.hangup();
                        return;
                    }
                    // Records an incoming conference (type 2, not outgoing) in ConferenceInfo2
                    // before the screen is shown with the callee count.
                    ConferenceInfo2.getInstance().setConferenceId(confId.conferenceId.longValue());
                    ConferenceInfo2.getInstance().setHostUid(host.uid);
                    ConferenceInfo2.getInstance().setCreatorUid(host.uid);
                    ConferenceInfo2.getInstance().setHostNick(host.nick);
                    ConferenceInfo2.getInstance().setHostMediaId(host.mediaId);
                    ConferenceInfo2.getInstance().setConfType(2);
                    ConferenceInfo2.getInstance().setCallerUid(caller.uid);
                    ConferenceInfo2.getInstance().setCallerNick(caller.nick);
                    ConferenceInfo2.getInstance().setOutgoing(false);
                    TeleIncomingManager.getInstance().showIncomingVoipConf(confId.calleeCount.intValue(), caller, tmpList);
                }
            });
        }
    }

    /**
     * True only for the two exact values; every other uid, 0 included, is false.
     */
    public boolean isReservedUid(long uid) {
        return uid == RESERVED_UID_1 || uid == RESERVED_UID_2;
    }
}
