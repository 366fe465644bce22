/*
 * Declares a conference client whose setup starts with init. init takes conference, session and
 * client configuration plus a window rotation context, and returns a Serializable InitResponse
 * with the remote process launch time and a log channel id. Beyond join, publish, subscribe and
 * render control, it exposes factories for camera, screen, buffer and audio-record capture, video
 * sinks, remote renderers, effect sources, snapshotting and media settings. Audio processing and
 * device control come back together from getAudioCtl. Results of asynchronous operations are
 * reported through typed ActionCallback arguments, except the raw callback of
 * createAudioRecordThread.
 */
package owt.conference.ipc.interfaces;

import android.content.Intent;

import java.io.Serializable;
import java.util.List;

import org.webrtc.mozi.CameraVideoCapturer;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.VideoSink;
import org.webrtc.mozi.WindowRotationContextHelper;

import owt.base.ActionCallback;
import owt.base.MediaConstraints;
import owt.base.OwtClientConfig;
import owt.base.OwtSessionConfig;
import owt.base.VideoCapturer;
import owt.base.api.IAudioProcessAndDeviceCtlWrap;
import owt.base.api.IAudioRecordThread;
import owt.base.api.IFileRotatingLogSink;
import owt.base.api.ILocalStream;
import owt.base.api.IStream;
import owt.base.cache.IOwtCachePoolCtl;
import owt.conference.api.BeautifyStrategy;
import owt.conference.api.SubscriptionParams;

import taurus.StreamListener;
import taurus.PublishOptions2;
import taurus.SubscribeOptions;
import taurus.MediaSettings2;
import taurus.CameraCapturer;
import taurus.LocalTrack;
import taurus.RemoteStreamApi;
import taurus.RenderTarget;
import taurus.ScreenCapturer;
import taurus.VideoSender;
import taurus.BufferCapturer;
import taurus.RenderConfig;
import taurus.VideoSnapshotter;
import taurus.EffectSource;
import taurus.RemoteRenderer;

public interface OwtClientRemote {
    /**
     * Serializable so it can be returned from init as plain data; it has public fields and no
     * behavior.
     */
    class InitResponse implements Serializable {
        public long remoteProcessLaunchTime;
        public String webrtcLogChannelId;
    }

    InitResponse a(final ConfConfigIPC confConfig,
                   final OwtSessionConfig owtSessionConfig,
                   final OwtClientConfig owtClientConfig,
                   final WindowRotationContextHelper.WindowContext rotateContext);

    /**
     * Takes the same two inputs as OwtClientInterface.createLocalStream, in the reverse order.
     */
    ILocalStream a(final MediaConstraints.AudioTrackConstraints endSideMixConstraints,
                                           final VideoCapturer videoCapturer);

    boolean e();

    public boolean a();

    boolean d();

    /**
     * Takes the Intent data together with the source width, height and frame rate the capturer is
     * built for.
     */
    ScreenCapturer a(final Intent data,
                                          final int sourceWidth,
                                          final int sourceHeight,
                                          final int fpsFrequency);

    @Deprecated
    void a(final String name, final boolean value);

    /**
     * All three arguments are plain ints: an output media type and two buffer counts, total and
     * initial.
     */
    BufferCapturer.Factory a(final int outputMediaType,
                                                     final int outputBufferTotalCount,
                                                     final int outputInitCount);

    /**
     * Resolves with a VideoSender. Unlike subscribeWithOptions, it names the stream by id and
     * takes SubscriptionParams.
     */
    void a(
            final String streamId,
            final RemoteStreamApi subscribedStream,
            final SubscriptionParams option,
            ActionCallback<VideoSender> callback
    );

    void a(final String trackId, final RenderTarget renderTarget, final boolean mirror);

    void a(final RemoteStreamApi subscribedStream, final SubscribeOptions option,
           ActionCallback<VideoSender> callback);

    void a(String streamId, RemoteStreamApi subscribedStream, final boolean subscribe);

    void a(RemoteStreamApi remoteStreamApi);

    void a(StreamListener listener);

    /**
     * Unlike OwtClientInterface.join, the callback is typed, and a successful join yields a
     * ConfInfo.
     */
    void a(final String roomToken, final String userData,
                                     final ActionCallback<ConfInfo> callback);

    void b();

    public void c();

    /**
     * Returns one object for both audio processing and device control, where OwtClientInterface
     * has two separate getters.
     */
    IAudioProcessAndDeviceCtlWrap f();

    EffectSource a(EffectSource.EffectOptions options);

    void a(List<String> preferredCodec);

    void a(final ILocalStream localStream, final PublishOptions2 config,
                                           final ActionCallback<LocalTrack> callback);

    IOwtCachePoolCtl g();

    VideoSnapshotter h();

    /**
     * Takes an output format request and a handler for camera events.
     */
    CameraCapturer a(final CameraCapturer.OutputFormatRequest outputFormat, final CameraVideoCapturer.CameraEventsHandler cameraEventsHandler);

    /**
     * The last argument is a Logging.Severity, and the int is named as a rotate count.
     */
    IFileRotatingLogSink a(String path, final int maxRotateCount, Logging.Severity logLevelInt);

   /**
    * Builds a sink for one track of a stream. The flags mark the track as remote and state whether
    * H.264 is supported.
    */
   VideoSink a(IStream stream, String trackId, final boolean isRemote,
                   final boolean h264Supported);

   /**
    * Takes the Intent data, a tag with its uid and an audio source int. The raw ActionCallback
    * leaves its result type unfixed.
    */
   IAudioRecordThread a(final Intent data, String tag, int tagUid, int audioSource,
                                                    ActionCallback callback);

    RemoteRenderer a(String rendererName);

    /**
     * Media settings are built from the given BeautifyStrategy.
     */
    MediaSettings2 a(final BeautifyStrategy strategy);

    int a(int mediaType);

    /**
     * Binds a stream to a RenderTarget under the given RenderConfig and reports a Boolean outcome,
     * matching OwtClientInterface.startRender.
     */
    void a(
            final String streamId, final RenderTarget renderTarget, final IStream stream, final RenderConfig option, ActionCallback<Boolean> callback);

    void a(long logLevelInt);

    void a(String name, float value);

    void a(String name, String value);
}
