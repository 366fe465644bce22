/*
 * Stand-in for the VoIP engine's call service (the outside, native audio/video engine is not part of
 * this build). It keeps what the call screens hand it: the listeners, the settings of the next call,
 * the calls and their states, and drives the device's audio route (speaker, microphone mute, call
 * volume) through AudioManager. There is no signalling or media engine, so a dialled call never
 * connects: startCall/makeCall close it at once with Err_NetConnectFailed and return that code, and no
 * incoming call ever arrives. ConfServiceLocator creates it on init.
 */
package taurus;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.widgets.VoiceModeManager;
import com.alibaba.wukong.openav.external.AVError;
import com.alibaba.wukong.openav.external.IAVService;
import com.alibaba.wukong.openav.external.IAVSession;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfVoipService implements ConfCallController {

    private static final String TAG = "ConfVoipService";

    /** Step of the engine's own gain, and its highest value, in percent (100 = unchanged). */
    private static final int GAIN_STEP = 20;
    private static final int GAIN_MAX = 200;

    private final AudioManager audioManager;
    private final AudioRouteManager audioRoute;

    private final List<IAVService.c> errorListeners = new CopyOnWriteArrayList<>();
    private final List<IAVService.d> durationListeners = new CopyOnWriteArrayList<>();
    private final List<IAVService.e> sessionListeners = new CopyOnWriteArrayList<>();
    private final List<IAVService.f> warningListeners = new CopyOnWriteArrayList<>();
    private final List<IAVService.h> deviceListeners = new CopyOnWriteArrayList<>();
    private final List<IAVService.CallListener> callListeners = new CopyOnWriteArrayList<>();
    private final List<IAVService.SessionListener> namedSessionListeners = new CopyOnWriteArrayList<>();

    private final Map<String, CallSession> sessions = new LinkedHashMap<>();
    private CallSession current;

    private IAVSession.AVCallBizType bizType = IAVSession.AVCallBizType.BIZ_CALL;
    private String extension;
    private String conversationId;
    private String effectiveCallerId;
    private String userToUser;
    private boolean useRelay;
    private boolean relayAbTest;
    private boolean videoEnabled;
    private boolean callingPrefix;
    private boolean speakerDefault;
    private boolean ringBack;
    private boolean proximityEnabled;
    private boolean autoAnswer;
    private boolean started;
    private boolean audioRouteReady;
    private boolean hostMode;
    private VoiceModeManager.VoiceMode voiceMode = VoiceModeManager.VoiceMode.EarPhone;
    private int gain = 100;

    public ConfVoipService(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioRoute = AudioRouteManager.getInstance(context);
    }

    // ---- listeners

    @Override
    public void addListener(IAVService.c listener) {
        add(errorListeners, listener);
    }

    @Override
    public void addListener(IAVService.d listener) {
        add(durationListeners, listener);
    }

    @Override
    public void addListener(IAVService.e listener) {
        add(sessionListeners, listener);
    }

    @Override
    public void addListener(IAVService.f listener) {
        add(warningListeners, listener);
    }

    @Override
    public void addListener(IAVService.h listener) {
        add(deviceListeners, listener);
    }

    @Override
    public void removeListener(IAVService.c listener) {
        errorListeners.remove(listener);
    }

    @Override
    public void removeListener(IAVService.d listener) {
        durationListeners.remove(listener);
    }

    @Override
    public void removeListener(IAVService.e listener) {
        sessionListeners.remove(listener);
    }

    @Override
    public void removeListener(IAVService.f listener) {
        warningListeners.remove(listener);
    }

    @Override
    public void removeListener(IAVService.h listener) {
        deviceListeners.remove(listener);
    }

    @Override
    public void addErrorListener(IAVService.c listener) {
        addListener(listener);
    }

    @Override
    public void addDurationListener(IAVService.d listener) {
        addListener(listener);
    }

    @Override
    public void addSessionListener(IAVService.e listener) {
        addListener(listener);
    }

    @Override
    public void addDeviceListener(IAVService.h listener) {
        addListener(listener);
    }

    @Override
    public void removeErrorListener(IAVService.c listener) {
        removeListener(listener);
    }

    @Override
    public void removeDurationListener(IAVService.d listener) {
        removeListener(listener);
    }

    @Override
    public void removeSessionListener(IAVService.e listener) {
        removeListener(listener);
    }

    @Override
    public void removeDeviceListener(IAVService.h listener) {
        removeListener(listener);
    }

    public void registerServiceListener(IAVService.c listener) {
        addListener(listener);
    }

    public void unregisterServiceListener(IAVService.c listener) {
        removeListener(listener);
    }

    public void registerSessionListener(IAVService.e listener) {
        addListener(listener);
    }

    public void unregisterSessionListener(IAVService.e listener) {
        removeListener(listener);
    }

    @Override
    public void registerListener(IAVService.CallListener listener) {
        add(callListeners, listener);
    }

    @Override
    public void registerListener(IAVService.SessionListener listener) {
        add(namedSessionListeners, listener);
    }

    @Override
    public void unregisterListener(IAVService.CallListener listener) {
        callListeners.remove(listener);
    }

    @Override
    public void unregisterListener(IAVService.SessionListener listener) {
        namedSessionListeners.remove(listener);
    }

    private static <T> void add(List<T> list, T listener) {
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    // ---- calls

    @Override
    public synchronized IAVSession getSession(String id) {
        if (TextUtils.isEmpty(id)) {
            return current;
        }
        CallSession byPeer = sessions.get(id);
        if (byPeer != null) {
            return byPeer;
        }
        for (CallSession s : sessions.values()) {
            if (id.equals(s.callId)) {
                return s;
            }
        }
        return null;
    }

    @Override
    public synchronized IAVSession getSessionById(String peerId) {
        return peerId == null ? null : sessions.get(peerId);
    }

    @Override
    public synchronized IAVSession getCurrentSession() {
        if (current == null) {
            current = new CallSession("", bizType, extension);
        }
        return current;
    }

    @Override
    public synchronized IAVSession.AVCallState getCallState() {
        return current == null ? IAVSession.AVCallState.IDLE : current.state;
    }

    @Override
    public synchronized boolean isConnected() {
        return current != null && current.state == IAVSession.AVCallState.TALKING;
    }

    @Override
    public synchronized void prepareCall(String extra, String peerId) {
        CallSession session = new CallSession(peerId == null ? "" : peerId, bizType, extra);
        sessions.put(session.peerId, session);
        current = session;
    }

    @Override
    public int startCall(IAVService.a_2 params) {
        return dial(params);
    }

    @Override
    public int makeCall(IAVService.a_2 params) {
        return dial(params);
    }

    /** No signalling engine answers here: the call is closed as not connected and the code returned. */
    private synchronized int dial(IAVService.a_2 params) {
        String peerId = params == null || params.a == null ? "" : params.a;
        CallSession session = sessions.get(peerId);
        if (session == null) {
            prepareCall(extension, peerId);
            session = sessions.get(peerId);
        }
        int code = AVError.ErrorCode.Err_NetConnectFailed.Value();
        session.endCode = code;
        session.state = IAVSession.AVCallState.CLOSE;
        Logger3.log("tele_conf", TAG, "No VoIP engine in this build: call to " + peerId + " not connected");
        return code;
    }

    @Override
    public void acceptCall() {
        answerCall();
    }

    /** Only an incoming call can be answered; none arrives without the engine. */
    @Override
    public synchronized void answerCall() {
        if (current != null && current.state == IAVSession.AVCallState.CALLED) {
            current.endCode = AVError.ErrorCode.Err_NetConnectFailed.Value();
            current.state = IAVSession.AVCallState.CLOSE;
        }
    }

    @Override
    public synchronized void rejectCall() {
        close(current, AVError.ErrorCode.Err_SignalReject.Value());
    }

    @Override
    public void hangUp() {
        hangupCall();
    }

    @Override
    public void hangup() {
        hangupCall();
    }

    @Override
    public synchronized void hangupCall() {
        close(current, AVError.ErrorCode.Err_SignalCancel.Value());
    }

    @Override
    public synchronized void endCall(String callId, boolean notifyPeer) {
        IAVSession session = getSession(callId);
        if (session instanceof CallSession) {
            close((CallSession) session, AVError.ErrorCode.Err_SignalCancel.Value());
        }
    }

    /** A call that ended: it is dropped and the current call goes back to none. */
    public synchronized void onCallEnded() {
        if (current != null) {
            sessions.remove(current.peerId);
            current = null;
        }
    }

    private void close(CallSession session, int code) {
        if (session == null || session.state == IAVSession.AVCallState.CLOSE) {
            return;
        }
        if (session.endCode == AVError.ErrorCode.Err_NoErr.Value()) {
            session.endCode = code;
        }
        session.state = IAVSession.AVCallState.CLOSE;
    }

    @Override
    public void handleAcceptComplete() {
        hostMode = false;
    }

    @Override
    public boolean isHostMode() {
        return hostMode;
    }

    /** The answer to a peer's sound check goes out over signalling, which this build has not. */
    @Override
    public void replySoundCheck(String code, String peerId) {
        Logger3.log("tele_conf", TAG, "Sound check reply " + code + " to " + peerId + " not sent: no VoIP engine");
    }

    // ---- settings of the next call

    @Override
    public void setBizType(IAVSession.AVCallBizType bizType) {
        this.bizType = bizType;
    }

    @Override
    public void setExtension(String extension) {
        this.extension = extension;
        if (current != null) {
            current.extra = extension;
        }
    }

    @Override
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public void setEffectiveCallerId(String callerId) {
        this.effectiveCallerId = callerId;
    }

    @Override
    public void setUserToUser(String userToUser) {
        this.userToUser = userToUser;
    }

    @Override
    public void setUseRelay(boolean useRelay) {
        this.useRelay = useRelay;
    }

    @Override
    public void setRelayAbTest(boolean relay) {
        this.relayAbTest = relay;
    }

    @Override
    public void setVideoEnabled(boolean enabled) {
        this.videoEnabled = enabled;
    }

    @Override
    public void setCallingPrefix(boolean enabled) {
        this.callingPrefix = enabled;
    }

    @Override
    public void setSpeakerDefault(boolean enabled) {
        this.speakerDefault = enabled;
    }

    @Override
    public void setRingBack(boolean enabled) {
        this.ringBack = enabled;
    }

    @Override
    public void setProximityEnabled(boolean enabled) {
        this.proximityEnabled = enabled;
    }

    @Override
    public void setAutoAnswer(boolean enabled) {
        this.autoAnswer = enabled;
    }

    @Override
    public void prepare() {
        started = true;
    }

    /** Starts the engine: the speaker is on when the speaker-default setting says so. */
    @Override
    public void startEngine() {
        started = true;
        setVoiceMode(speakerDefault ? VoiceModeManager.VoiceMode.Speaker : VoiceModeManager.VoiceMode.EarPhone);
    }

    /** Drops the listeners and calls and gives the audio back. */
    @Override
    public synchronized void release() {
        started = false;
        errorListeners.clear();
        durationListeners.clear();
        sessionListeners.clear();
        warningListeners.clear();
        deviceListeners.clear();
        callListeners.clear();
        namedSessionListeners.clear();
        sessions.clear();
        current = null;
        restoreAudio();
    }

    // ---- audio route

    @Override
    public VoiceModeManager.VoiceMode getVoiceMode() {
        return voiceMode;
    }

    @Override
    public void setVoiceMode(VoiceModeManager.VoiceMode mode) {
        if (mode == null) {
            return;
        }
        voiceMode = mode;
        updateAudioRoute();
    }

    @Override
    public boolean isMicMuted() {
        return audioManager != null && audioManager.isMicrophoneMute();
    }

    @Override
    public boolean isMuted() {
        return isMicMuted();
    }

    @Override
    public void setMicMuted(boolean muted) {
        if (audioManager != null) {
            audioManager.setMicrophoneMute(muted);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        setMicMuted(muted);
    }

    @Override
    public boolean isHandsFree() {
        return voiceMode == VoiceModeManager.VoiceMode.Speaker;
    }

    @Override
    public void enableHandsFree() {
        setVoiceMode(VoiceModeManager.VoiceMode.Speaker);
    }

    @Override
    public void disableHandsFree() {
        setVoiceMode(isBluetoothConnected() ? VoiceModeManager.VoiceMode.BluetoothHeadset : VoiceModeManager.VoiceMode.EarPhone);
    }

    @Override
    public boolean isBluetoothOn() {
        return audioRoute.isBluetoothOn();
    }

    @Override
    public boolean isBluetoothConnected() {
        return isBluetoothOn();
    }

    /** The engine keeps no Bluetooth link of its own here, so it knows no device. */
    @Override
    public BluetoothDevice getBluetoothDevice() {
        return null;
    }

    @Override
    public boolean isEarphoneOn() {
        return audioRoute.isWiredHeadsetOn();
    }

    @Override
    public boolean isHeadsetPlugged() {
        return isEarphoneOn();
    }

    @Override
    public void volumeUp() {
        audioRoute.volumeUp();
    }

    @Override
    public void volumeDown() {
        audioRoute.volumeDown();
    }

    @Override
    public boolean isAudioRouteReady() {
        return audioRouteReady;
    }

    @Override
    public void prepareAudioRoute() {
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        audioRouteReady = true;
    }

    /** Puts the call audio out through the speaker, the earpiece or the Bluetooth headset. */
    @Override
    public void updateAudioRoute() {
        if (audioManager == null) {
            return;
        }
        audioManager.setSpeakerphoneOn(voiceMode == VoiceModeManager.VoiceMode.Speaker);
        if (voiceMode == VoiceModeManager.VoiceMode.BluetoothHeadset) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } else if (audioManager.isBluetoothScoOn()) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }

    /** Gives the audio back: normal mode, speaker and microphone as before a call. */
    @Override
    public void restoreAudio() {
        audioRouteReady = false;
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMicrophoneMute(false);
            if (!isConnected() && (voiceMode == VoiceModeManager.VoiceMode.BluetoothHeadset || audioManager.isBluetoothScoOn())) {
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }
        }
    }

    // ---- volume (IAVService)

    @Override
    public void i(boolean virtual) {
        if (virtual) {
            gain = Math.min(GAIN_MAX, gain + GAIN_STEP);
        } else {
            volumeUp();
        }
    }

    @Override
    public void j(boolean virtual) {
        if (virtual) {
            gain = Math.max(0, gain - GAIN_STEP);
        } else {
            volumeDown();
        }
    }

    @Override
    public int k(boolean virtual) {
        return virtual ? GAIN_MAX : 100;
    }

    @Override
    public int l(boolean virtual) {
        if (virtual) {
            return gain;
        }
        if (audioManager == null) {
            return 0;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        return max <= 0 ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) * 100 / max;
    }

    /** One call the service holds, keyed by the peer's id. */
    static class CallSession implements IAVSession {
        final String peerId;
        final String callId = UUID.randomUUID().toString();
        final AVCallBizType bizType;
        String extra;
        String reasonText;
        AVCallState state = AVCallState.IDLE;
        int endCode = AVError.ErrorCode.Err_NoErr.Value();

        CallSession(String peerId, AVCallBizType bizType, String extra) {
            this.peerId = peerId;
            this.bizType = bizType;
            this.extra = extra;
        }

        @Override
        public String a() {
            return peerId;
        }

        @Override
        public void a(int endCode) {
            this.endCode = endCode;
        }

        @Override
        public void a(AVCallState state) {
            this.state = state;
        }

        @Override
        public String e() {
            return callId;
        }

        @Override
        public boolean f() {
            return state != AVCallState.IDLE && state != AVCallState.HANGUP && state != AVCallState.CLOSE;
        }

        @Override
        public void h(String reasonText) {
            this.reasonText = reasonText;
        }

        @Override
        public AVCallState j() {
            return state;
        }

        @Override
        public int m() {
            return endCode;
        }

        @Override
        public String o() {
            return extra;
        }

        @Override
        public AVCallBizType p() {
            return bizType;
        }
    }
}
