/*
 * Defines the conference client that McsManager hands out: identity and token, session and
 * connection config, local, remote and screen streams, stream groups, audio and video switches,
 * network and cellular strategies, messaging, and join and leave. It also exposes the client's
 * modules and helpers, such as the module registry that other classes search with findModule, the
 * underlying ExtendedClient, and the stats, render and media controllers. Status changes and
 * conference events come in through onStatusChanged and onEvent. Registered McsClientListener
 * objects are told about stream groups and remote streams being added or removed, and about
 * connection changes.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.mozisdk.mozi.client.AudioSwitchStrategy;
import com.alibaba.android.mozisdk.mozi.client.CellularStrategy;

import java.util.List;
import java.util.Map;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.McsEvent;

import owt.base.OwtSessionConfig;
import owt.conference.api.OwtClientInterface;

public interface McsClient extends ObjectProvider {
    String getUserId();

    String getToken();

    OwtSessionConfig getSessionConfig();

    @Deprecated
    String getLegacyId();

    void release();

    List<SubscribedStream2> getAllRemoteStreams();

    @Deprecated
    List<RemoteParticipant> getLegacyStreamGroups();

    SubscribedStream2 getLocalStream();

    boolean isSubscribing();

    void setSpeakerOn(boolean isSpeakerOn);

    void setPreferredCodecs(List<String> preferedCodecs);

    void addEventListener(OwtClientInterface.StatsCallback listener);

    void removeEventListener(OwtClientInterface.StatsCallback listener);

    void setAudioEnabled(boolean isMuted);

    void setVideoEnabled(boolean videoMute);

    boolean isMicMuted();

    void setAudioSwitchStrategy(AudioSwitchStrategy strategy);

    AudioSwitchStrategy getAudioSwitchStrategy();

    ShareController getNetworkMonitor();

    CellularStrategy getCellularStrategy();

    void setCellularStrategy(CellularStrategy strategy);

    void setProperty(String key, String value);

    void sendMessage(String to, String message, Callback3 callback);

    boolean isInConference();

    ClientInfo getClientInfo();

    RemoteParticipant getStreamGroup(String id);
    List<SubscribedStream2> getRemoteStreamsOf(String id);

    List<SubscribedStream2> getRemoteStreams();

    /**
     * Callbacks for registered listeners; McsClientListenerAdapter gives empty versions of all of
     * them, so a subclass overrides only the ones it needs.
     */
    interface McsClientListener {
        void onStatusChanged(int status);

        void onEvent(McsEvent event);

        void onStreamGroupAdded(RemoteParticipant group);

        void onRemoteStreamAdded(SubscribedStream2 stream);

        void onStreamGroupRemoved(RemoteParticipant group);

        void onRemoteStreamRemoved(SubscribedStream2 stream);

        void onConnected();

        void onDisconnected();
    }

    boolean isRecording();

    boolean isDestroyed();

    /**
     * AudioMuteController treats a null result as having no publishing session, and then skips
     * muting tracks.
     */
    PublishApi checkDestroyed();

    /**
     * The getter names here do not match their return types, so go by the type: for example,
     * getServiceName returns a MediaSubscriber.
     */
    MediaSubscriber getServiceName();

    FrameDispatcher getRoomInfo();

    FrameCache getRoomSettings();

    void setStreamVolume(String sessionId, float volume);

    StreamProvider getStatsReporter();

    MediaControl getAudioControl();

    void onStatusChanged(int status);

    long getConnectTime();

    void join(ClientInfo info, Callback3 callback);

    void setTrackConstraints(Map<String, String> constraints, Map<String, Double> preference);

    boolean isCapturing();

    void leave();

    void forEachRemoteStream(Filter4<SubscribedStream2> filter);

    void forEachStreamGroup(Filter4<RemoteParticipant> filter);

    void onEvent(McsEvent event);

    SubscribedStream2 getScreenStream();

    SubscribedStream2 getRemoteStream(String id);

    void addListener(McsClientListener listener);

    CallConfig getConnectionConfig();

    RenderSurfaceFactory getDeviceInfo();

    /** Replays a pending audio-record enable once record permission has been granted. */
    void getSession();

    /** Whether audio recording was requested (setVideoEnabled). */
    boolean isSharedRenderEnabled();

    void removeListener(McsClientListener listener);

    Context getContext();

    void setLocalMirror(boolean isMirror);

    EglBase.Context getEglContext();

    /**
     * CachePoolManager gets its cache pool control from this client.
     */
    ExtendedClient getSdkClient();

    McsConfig2 getRtcChannel();

    AudioCaptureFactory getCapturerFactory();

    /**
     * Searched by type with findModule; AudioMuteController uses it to find the camera capture,
     * and PluginProvider uses it to find the audio energy monitor.
     */
    ModuleRegistry getMediaSettings();

    SwitchProvider getMediaConfig();

    /** The client's statistics sampler, when the engine exposes one; a client without one answers null. */
    default ClientStats getClientStats() {
        return null;
    }

    /** Samples the client's media statistics at an interval. */
    interface ClientStats {
        void setSampleInterval(long intervalMs);
    }
}
