/*
 * Call control of the VoIP engine as the call screens use it (TeleVoipWaitingFragment, ConfVoipPresenter,
 * VoipFloatingManager, VoipCallManager): placing, answering and ending a call, listeners, and the audio
 * route (speaker, earpiece, headset, Bluetooth, mute, volume). ConfServiceLocator hands out the
 * engine's ConfVoipService, which implements it. Several actions stand under two names, as the
 * screens call them (acceptCall/answerCall, hangUp/hangupCall/hangup, isMicMuted/isMuted ...).
 */
package taurus;

import android.bluetooth.BluetoothDevice;

import com.alibaba.android.dingtalkbase.widgets.VoiceModeManager;
import com.alibaba.wukong.openav.external.IAVService;
import com.alibaba.wukong.openav.external.IAVSession;

public interface ConfCallController extends IAVService {

    void addListener(IAVService.c listener);

    void addListener(IAVService.d listener);

    void addListener(IAVService.e listener);

    void addListener(IAVService.f listener);

    void addListener(IAVService.h listener);

    void removeListener(IAVService.c listener);

    void removeListener(IAVService.d listener);

    void removeListener(IAVService.e listener);

    void removeListener(IAVService.f listener);

    void removeListener(IAVService.h listener);

    void addErrorListener(IAVService.c listener);

    void addDurationListener(IAVService.d listener);

    void addSessionListener(IAVService.e listener);

    void addDeviceListener(IAVService.h listener);

    void removeErrorListener(IAVService.c listener);

    void removeDurationListener(IAVService.d listener);

    void removeSessionListener(IAVService.e listener);

    void removeDeviceListener(IAVService.h listener);

    /** The call whose peer id or call id is the given one; the current call for a null or empty id. */
    IAVSession getSession(String id);

    /** The call with the given peer id, or null. */
    IAVSession getSessionById(String peerId);

    /** The current call (an idle one while there is none). */
    IAVSession getCurrentSession();

    boolean isConnected();

    void setBizType(IAVSession.AVCallBizType bizType);

    void setExtension(String extension);

    void setConversationId(String conversationId);

    void setEffectiveCallerId(String callerId);

    void setUserToUser(String userToUser);

    void setUseRelay(boolean useRelay);

    void setRelayAbTest(boolean relay);

    void setVideoEnabled(boolean enabled);

    void setCallingPrefix(boolean enabled);

    void setSpeakerDefault(boolean enabled);

    void setRingBack(boolean enabled);

    void setProximityEnabled(boolean enabled);

    void setAutoAnswer(boolean enabled);

    void prepare();

    void startEngine();

    void release();

    /** Opens the call to peerId with extra data; startCall/makeCall then dial it. */
    void prepareCall(String extra, String peerId);

    /** Dials the prepared call: 0 when it is under way, else the AVError code it failed with. */
    int startCall(IAVService.a_2 params);

    int makeCall(IAVService.a_2 params);

    void acceptCall();

    void answerCall();

    void rejectCall();

    void hangUp();

    void hangupCall();

    void hangup();

    void endCall(String callId, boolean notifyPeer);

    void handleAcceptComplete();

    boolean isHostMode();

    void replySoundCheck(String code, String peerId);

    VoiceModeManager.VoiceMode getVoiceMode();

    void setVoiceMode(VoiceModeManager.VoiceMode mode);

    boolean isMicMuted();

    boolean isMuted();

    void setMicMuted(boolean muted);

    void setMuted(boolean muted);

    boolean isHandsFree();

    void enableHandsFree();

    void disableHandsFree();

    boolean isBluetoothOn();

    boolean isBluetoothConnected();

    BluetoothDevice getBluetoothDevice();

    boolean isEarphoneOn();

    boolean isHeadsetPlugged();

    boolean isAudioRouteReady();

    void prepareAudioRoute();

    void updateAudioRoute();

    void restoreAudio();
}
