/*
 * Declares the conference client contract: joining a room with a token, publishing a local stream,
 * subscribing to and rendering remote streams, and reading stats, state and session details.
 * Asynchronous operations report their outcome through an ActionCallback argument. Room-wide
 * events arrive through the ConferenceListener callbacks registered with addConferenceListener.
 * Stream controllers and remote streams are reached through Visitor-based iteration rather than
 * returned collections.
 */
package owt.conference.api;

import java.util.List;

import org.webrtc.mozi.Logging;
import org.webrtc.mozi.McsEvent;
import org.webrtc.mozi.WindowRotationContextHelper;

import owt.base.ActionCallback;
import owt.base.McsCode;
import owt.base.MediaConstraints;
import owt.base.OwtSessionConfig;
import owt.base.VideoCapturer;
import owt.base.api.IAudioDeviceCtl;
import owt.base.api.IAudioProcessCtl;
import owt.base.api.IFileRotatingLogSink;
import owt.base.api.ILocalStream;
import owt.base.api.IStream;
import owt.base.cache.IOwtCachePoolCtl;
import owt.base.statistics.ChannelEventInterceptor;
import owt.base.utils.SdkStatsList;
import owt.base.utils.Visitor;

import taurus.StreamListener;
import taurus.PublishOptions2;
import taurus.SubscribeOptions;
import taurus.StreamController;
import taurus.LocalTrack;
import taurus.RemoteStreamApi;
import taurus.RenderTarget;
import taurus.VideoSender;
import taurus.RenderConfig;

public interface OwtClientInterface {

    /**
     * The connection phases a room can be in; these three values are the only ones declared.
     */
    public static enum RoomStates {
        DISCONNECTED, CONNECTING, CONNECTED
    }

    /**
     * Room-level notifications. onError carries only an McsCode, while onErrorWithDetails carries
     * the same kind of code plus a list of detail strings.
     */
    public static interface ConferenceListener {
        public void onHeartbeatAlive();

        public void onHeartbeatTimeout();

        void onReconnecting();

        public void onMessageReceived(String senderId, String receiverId, String message);

        public void onServerDisconnected(McsCode error);

        public void onErrorWithDetails(McsCode error, List<String> details);

        /**
         * Stats arrive per StreamController here, unlike getStats, which returns one aggregated
         * SdkStatsList.
         */
        public void onStatsUpdate(final StreamController s);

        public void onStreamAdded(RemoteStreamApi stream);

        public void onConferenceEvent(final McsEvent event);
    }
    
    /**
     * Passed to getStats, which hands the collected statistics back as a single SdkStatsList.
     */
    public static interface StatsCallback {
        public void onStats(final SdkStatsList stats);
    }

    public void setConferenceListener(final ConferenceListener conferenceListener);

    public void removeConferenceListener(final ConferenceListener conferenceListener);

    /**
     * Iterates by visiting each controller, so callers get no direct reference to the container
     * that holds them.
     */
    public void collectStats(Visitor<StreamController> visitor);

    public void visitStreams(Visitor<RemoteStreamApi> visitor);

    public String getToken();

    /**
     * The callback is a raw ActionCallback, so this signature fixes no result type for a
     * successful join.
     */
    public void joinRoom(final String token, final String userData,
                                     final ActionCallback callback);

    public void addInterceptor(final ChannelEventInterceptor channelEventInterceptor);

    public void leave();

    public void reset();

    public boolean isSessionActive();

    public String getUserId();

    public boolean isPublishing();

    /**
     * Builds a publishable stream from a capturer and audio constraints; the result is what
     * publish takes as its first argument.
     */
    public ILocalStream createLocalStream(VideoCapturer videoCapturer, MediaConstraints.AudioTrackConstraints endSideMixConstraints);

    public void setWindowContext(WindowRotationContextHelper.WindowContext windowContext);

    public IAudioDeviceCtl getAudioDeviceControl();

    public IOwtCachePoolCtl getCachePoolControl();

    public IAudioProcessCtl getAudioProcessControl();

    /**
     * On success the callback receives the LocalTrack created for the published stream.
     */
    public void publishLocalStream(final ILocalStream localStream, final PublishOptions2 config,
                                           final ActionCallback<LocalTrack> callback);

    /**
     * Both subscribe variants resolve with a VideoSender. This one names the stream by id and
     * takes SubscriptionParams, while subscribeWithOptions takes SubscribeOptions and no separate
     * id.
     */
    public void subscribe(final String streamId, final RemoteStreamApi subscribedStream,
                                             final SubscriptionParams option,
                                             final ActionCallback<VideoSender> callback);

    /**
     * The boolean chooses between subscribing and unsubscribing on an existing subscription,
     * without creating a new one.
     */
    public void setStreamEnabled(String streamId, RemoteStreamApi subscribedStream, boolean subscribe);

    public void addRemoteStream(RemoteStreamApi remoteStreamApi);

    public void setSupportedCodecs(List<String> preferredCodec);

    public IFileRotatingLogSink createLogSink(final String name, final int level, final Logging.Severity severity);

    public void updateStream(RemoteStreamApi subscribedStream, SubscribeOptions option,
                                             ActionCallback<VideoSender> callback);

    @Deprecated
    public void setSessionFlag(String streamId, boolean muted);

    public void unsubscribe(String trackId, RenderTarget renderTarget, boolean disposeExtra);

    public void setStatsCallback(StatsCallback cb);

    @Deprecated
    public void setSessionConfig(StreamListener listener);

    /**
     * Subscribes a stream into a RenderTarget under the given RenderConfig; the callback reports a
     * Boolean outcome.
     */
    public void subscribe( String streamId, RenderTarget renderTarget, IStream stream, RenderConfig option, ActionCallback<Boolean> callback);

    /**
     * Takes and returns plain int codes; their meanings are not defined in this interface.
     */
    int getRetryLimit(int mediaType);
    public String getSessionId();

    public OwtSessionConfig getSessionConfig();

    @Deprecated
    String getRoomId();

    public void setReconnectDelay(long logLevelInt);
    public boolean isConnected();

    /**
     * Free-form named tuning values, keyed by string, with float and string setters.
     */
    public void setFloatOption(String name, float value);

    public void setConfigValue(String name, String value);
}
