/*
 * Runs in the remote process as the OwtClientRemote service. setupRemote builds the IPC context,
 * registers serializers and this service, and returns the binder stub the caller binds to. The
 * four-argument init call a(conf, ...) must come before the others. It fetches the
 * RemoteClientService used as eventSink and picks a P2PSession or ConferenceSession as
 * conferenceClient. It also wires stats, conference events and logs onto IPC channels and returns
 * the WebRTC log channel id. Nearly every other method forwards to conferenceClient, so it needs
 * init to have run. Frames, YUV data and log lines travel over byte channels rather than through
 * method calls. b() ends the session and stops the device monitor that the constructor started.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

import org.webrtc.mozi.CameraVideoCapturer;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.McsEvent;
import org.webrtc.mozi.VideoSink;
import org.webrtc.mozi.WindowRotationContextHelper;

import owt.base.ActionCallback;
import owt.base.ActionCallbackUtil;
import owt.base.AudioProcessAndDeviceCtlWrapImpl;
import owt.base.McsCode;
import owt.base.MediaConstraints;
import owt.base.OWT;
import owt.base.OwtClientConfig;
import owt.base.OwtError;
import owt.base.OwtSessionConfig;
import owt.base.VideoCapturer;
import owt.base.api.IAudioProcessAndDeviceCtlWrap;
import owt.base.api.IAudioRecordThread;
import owt.base.api.IFileRotatingLogSink;
import owt.base.api.ILocalStream;
import owt.base.api.IStream;
import owt.base.cache.IOwtCachePoolCtl;
import owt.base.ipc.Callback;
import owt.base.ipc.Configuration;
import owt.base.ipc.IPCClient;
import owt.base.ipc.IPCContext;
import owt.base.ipc.IPCEngine;
import owt.base.ipc.IPCRemoteContext;
import owt.base.ipc.IPCRequest;
import owt.base.ipc.IPCServer;
import owt.base.ipc.JSONSerializer;
import owt.base.log.OwtLog;
import owt.base.utils.OwtCheck;
import owt.base.utils.SdkStatsList;
import owt.conference.api.BeautifyStrategy;
import owt.conference.api.OwtClientInterface;
import owt.conference.api.SubscriptionParams;
import owt.conference.ipc.interfaces.ConfConfigIPC;
import owt.conference.ipc.interfaces.ConfInfo;
import owt.conference.ipc.interfaces.OwtClientRemote;
import owt.conference.ipc.remote.OwtClientConfigIPCWrap;
import owt.conference.ipc.remote.OwtSessionConfigIPCWrap;

public class RemoteClientImpl implements OwtClientRemote {

    private static final String OWT_TAG = "OwtClientRemoteImpl";

    private Context context;
    private IPCRemoteContext remoteContext;
    /**
     * Proxy to the caller-side RemoteClientService, fetched in the init call. Every conference
     * event, joined participant and remote stream is pushed to the caller through it.
     */
    private RemoteClientService eventSink;
    /**
     * Assigned only by the init call, which replaces it with a new session on each call; it stays
     * null until then.
     */
    private ExtendedClient conferenceClient;

    /**
     * Set by b() and read only by the dead-request log line.
     */
    private boolean isLeft;
    /**
     * Created by the init call and passed to every FrameForwarder built by a(String
     * publicationId).
     */
    private RenderSurfaceFactory threadModel;
    /**
     * Turns each SdkStatsList into a JSON string before it is written on the stats channel.
     */
    private JSONSerializer serializer = new JSONSerializer();

    private DevicePerformanceMonitor deviceMonitor;

    /**
     * Created on the first log channel connect and shared by every later logger.
     */
    private ScheduledExecutorService logExecutor;

    /**
     * Private, so only setupRemote creates an instance. OWT is initialised here, before the init
     * call can create any OWT context or session.
     */
    private RemoteClientImpl(Context context, IPCRemoteContext remoteContext) {
        this.context = context;
        this.remoteContext = remoteContext;
        this.remoteContext.setDeadRequestHandler(new IPCContext.DeadRequestHandler() {
            @Override
            public boolean onDeadRequest(IPCRequest ipcRequest) {
                // Logs the request together with the isLeft state, then always returns true; what
                // follows for the request is decided inside IPCRemoteContext.
                Log.e(OWT_TAG, "dead ipc request, will kill self process : " + ipcRequest.getDesc() + ", isLeft = " + isLeft);
                return true;
            }
        });
        OWT.getInstance().initialise(context);
        deviceMonitor = new DevicePerformanceMonitor();
        // The first device sample comes after 30 s. Later samples follow
        // DevicePerformanceMonitor's own fixed 30 s period.
        final long interval = 1000 * 30;
        deviceMonitor.startTracking(interval);
    }

    /**
     * Sets up a remote service.
     */
    public static IBinder setupRemote(final Context context, final Configuration config) {
        OwtLog.i(OWT_TAG, OWT_TAG + " setup");
        IPCRemoteContext remoteContext = IPCEngine.setupRemote(config);
        // Serializers are registered on the context before the service instance is exposed on it.
        SerializerRegistrar.registerSerializers(remoteContext);
        remoteContext.registerService(OwtClientRemote.class, new RemoteClientImpl(context, remoteContext), true);
        // Installs a global checker. A failed OwtCheck condition throws only when config.debug is
        // set; otherwise it passes silently.
        OwtCheck.setChecker(new OwtCheck.Checker() {
            @Override
            public void check(boolean condition, String msg) {
                if (!condition && config.debug) {
                    throw new RuntimeException(msg);
                }
            }
        });
        // This binder is the caller's only handle to the registered service.
        return remoteContext.createRemoteStub();
    }

    /**
     * Registers a 1 MB channel through which the other process sends WebRTC log lines, and returns
     * its id for the InitResponse.
     */
    private String createWebrtcLogChannel() {
        IPCServer.PacketSink packetSink = new IPCServer.PacketSink() {
            @Override
            public void onPacket(byte[] bytes, int offset, int length, byte[] tag) {
                // The byte at offset selects the level: '2' is debug, '3' is warning and '4' is
                // error. The remaining length - 1 bytes are the message, and any other first byte
                // drops the packet. Example: the packet "3oops" at offset 0 with length 5 logs
                // "oops" as a warning.
                switch (bytes[offset]) {
                    case '2':
                        Logging.d(LOG_CHANNEL_TAG, new String(bytes, offset + 1, length - 1));
                        break;
                    case '3':
                        Logging.w(LOG_CHANNEL_TAG, new String(bytes, offset + 1, length - 1));
                        break;
                    case '4':
                        Logging.e(LOG_CHANNEL_TAG, new String(bytes, offset + 1, length - 1));
                        break;
                }
            }
        };
        return remoteContext.registerChannel("webrtc_log_", packetSink, 1024 * 1024, true);
    }

    private static final String LOG_CHANNEL_TAG = "LogChannel";

    /**
     * Each call builds a new session and replaces the global OwtClientConfig and, once the log
     * channel connects, the global OwtLog logger.
     */
    @Override
    public InitResponse a(final ConfConfigIPC conf, OwtSessionConfig sessionConfig,
                               OwtClientConfig clientConfig, final WindowRotationContextHelper.WindowContext windowContext) {
        eventSink = remoteContext.getService(RemoteClientService.class);
        OwtClientConfig.set(new OwtClientConfigIPCWrap(eventSink, clientConfig));
        // isOnePC selects a P2PSession; otherwise a ConferenceSession is built. Either way the
        // session gets a fresh OWT context, the session config wrapped around eventSink, and a new
        // SslClientConfiguration.
        if (conf.isOnePC) {
            conferenceClient = new P2PSession(context, OWT.getInstance().createOwtContext(),
                    new OwtSessionConfigIPCWrap(eventSink, sessionConfig), SslClientConfiguration.create());
        } else {
            conferenceClient = new ConferenceSession(context, OWT.getInstance().createOwtContext(),
                    new OwtSessionConfigIPCWrap(eventSink, sessionConfig), SslClientConfiguration.create());
        }

        // Connecting is asynchronous, so stats are sent only once the channel is up. A failed
        // connect only logs a warning, and no stats are sent.
        remoteContext.connectChannel(conf.statsDataChannelId, new Callback() {
            @Override
            public void onSuccess(Object result) {
                IPCClient statsClient = (IPCClient)result;
                registerStatsListener(statsClient);
            }

            @Override
            public void onFail(int code, String message) {
                OwtLog.w(OWT_TAG, "connect sdk stats channel failed " + code + ", " + message);
            }

            private void registerStatsListener(final IPCClient client) {
                conferenceClient.setStatsCallback(new OwtClientInterface.StatsCallback() {
                    @Override
                    public void onStats(SdkStatsList statsList) {
                        // Each stats list becomes one JSON write on the channel. getBytes()
                        // encodes it with the platform default charset.
                        String statsJson = (String) serializer.serialize(statsList, SdkStatsList.class);
                        byte[] data = statsJson.getBytes();
                        client.write(data, 0, data.length);
                    }
                });

            }
        });

        // Forwards session events one to one to eventSink, except the McsCode-with-list event,
        // which is not passed on.
        conferenceClient.setConferenceListener(new OwtClientInterface.ConferenceListener() {
            @Override
            public void onStreamAdded(RemoteStreamApi stream) {
                // Returns without forwarding the stream while eventSink is null.
                if (null == eventSink) {
                    return;
                }
                eventSink.registerRemoteStream(stream, stream.id(), stream.origin(), stream.getDescription(),
                        stream.getStreamSourceInfo(), stream.getStats());
            }

            @Override
            public void onStatsUpdate(StreamController controller) {
                eventSink.attachStream(controller, controller.getId());
            }

            @Override
            public void onMessageReceived(String s, String s1, String s2) {
                eventSink.setCredentials(s, s1, s2);
            }

            @Override
            public void onErrorWithDetails(McsCode mcsCode, List<String> list) {
            }

            @Override
            public void onServerDisconnected(McsCode mcsCode) {
                eventSink.reportCode(mcsCode);
            }

            @Override
            public void onReconnecting() {
                eventSink.reset();
            }

            @Override
            public void onHeartbeatAlive() {
                eventSink.close();
            }

            @Override
            public void onHeartbeatTimeout() {
                eventSink.clear();
            }

            @Override
            public void onConferenceEvent(McsEvent mcsEvent) {
                eventSink.sendEvent(mcsEvent);
            }
        });
        // The caller's window context is given to the session before any join can happen.
        conferenceClient.setWindowContext(windowContext);
        if (null != conf) {
            // Connects to the caller's OWT log channel asynchronously. Only on success is the
            // global OwtLog logger replaced, so a failed connect keeps the previous logger.
            remoteContext.connectChannel(conf.owtLogChannelId, new Callback() {

                @Override
                public void onSuccess(Object result) {
                    IPCClient client = (IPCClient) result;
                    registerLogListener(client);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    OwtLog.e(OWT_TAG, "onFail: " + errorMsg);
                }

                public void registerLogListener(final IPCClient client) {

                    // A single thread keeps channel writes off the logging thread and sends
                    // messages in the order they were logged.
                    synchronized (RemoteClientImpl.this) {
                        if (null == logExecutor) {
                            logExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                                @Override
                                public Thread newThread(Runnable runnable) {
                                    return new Thread(runnable, "multi-owtLog-executor");
                                }
                            });
                        }
                    }
                    final ScheduledExecutorService executor = logExecutor;
                    OwtLog.setLogger(new OwtLog.Logger() {
                        @Override
                        public void log(LogType logType, LogLevel logLevel, final String tag, final String msg) {
                            // Debug messages are dropped entirely. Info goes to Logging.d, and
                            // Warning and Error go to their own levels. Every message that passes
                            // is also queued for the channel as "tag:msg".
                            if (LogLevel.Debug != logLevel) {
                                switch (logLevel) {
                                    case Debug:
                                    case Info:
                                        Logging.d(tag, msg);
                                        break;
                                    case Warning:
                                        Logging.w(tag, msg);
                                        break;
                                    case Error:
                                        Logging.e(tag, msg);
                                        break;
                                }

                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != client) {
                                            byte[] out = (tag + ":" + msg).getBytes();
                                            client.write(out, 0, out.length);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
        // Built from the FIX_OWT_THREAD_MODEL session property.
        threadModel = new AudioSampleSource(true, sessionConfig.getProperty(OwtSessionConfig.GrayKey.FIX_OWT_THREAD_MODEL), true);
        OwtClientRemote.InitResponse ret = new OwtClientRemote.InitResponse();
        // Every init call registers a fresh WebRTC log channel and reports its id, together with
        // the process start time.
        ret.webrtcLogChannelId = createWebrtcLogChannel();
        ret.remoteProcessLaunchTime = OWT.getInstance().getProcessStartupTime();
        return ret;
    }

    @Override
    public void a(String roomToken, String userData, final ActionCallback<ConfInfo> actionCallback) {
        // On success, each participant is attached and each stream registered with eventSink
        // before the caller's callback runs. The caller therefore already holds them when it
        // receives the ConfInfo. A failure passes the OwtError through unchanged.
        conferenceClient.joinRoom(roomToken, userData, new ActionCallback() {
            @Override
            public void onSuccess(Object result) {
                ConferenceInfo conferenceInfo = (ConferenceInfo) result;
                for (RemoteParticipantImpl remoteParticipant : conferenceInfo.getParticipants()) {
                    eventSink.attachStream(remoteParticipant, remoteParticipant.getId());
                }
                for (JsonRemoteStream remoteStream : conferenceInfo.getStreams()) {
                    eventSink.registerRemoteStream(remoteStream, remoteStream.id(), remoteStream.origin(),
                            remoteStream.getDescription(), remoteStream.getStreamSourceInfo(), remoteStream.getStats());
                }

                ConfInfo remoteConferenceInfo = new ConfInfo();
                remoteConferenceInfo.id = conferenceInfo.getRoomId();
                remoteConferenceInfo.selfPid = conferenceInfo.getSelfId();
                remoteConferenceInfo.serverIp = conferenceClient.getSessionId();
                ActionCallbackUtil.onSuccess(actionCallback, remoteConferenceInfo);
            }

            @Override
            public void onFailure(OwtError error) {
                ActionCallbackUtil.onFail(actionCallback, error);
            }
        });
    }

    /**
     * This and the one-line methods below forward their arguments to conferenceClient as they are.
     */
    @Override
    public boolean a() {
        return conferenceClient.isSessionActive();
    }

    @Override
    public void a(RemoteStreamApi stream, SubscribeOptions subscribeOptions, ActionCallback<VideoSender> actionCallback) {
        conferenceClient.updateStream(stream, subscribeOptions, actionCallback);
    }

    @Override
    public void a(RemoteStreamApi remoteStream) {
        conferenceClient.addRemoteStream(remoteStream);
    }

    @Override
    public void a(String streamId, RemoteStreamApi remoteStream, SubscriptionParams subscriptionParams, ActionCallback<VideoSender> actionCallback) {
        conferenceClient.subscribe(streamId, remoteStream, subscriptionParams, actionCallback);
    }

    @Override
    public void a(String streamId, RemoteStreamApi remoteStream, boolean enable) {
        conferenceClient.setStreamEnabled(streamId, remoteStream, enable);
    }

    @Override
    public void a(String streamId, RenderTarget renderTarget, IStream localStream, RenderConfig renderConfig, ActionCallback<Boolean> actionCallback) {
        conferenceClient.subscribe(streamId, renderTarget, localStream, renderConfig, actionCallback);
    }

    @Override
    public void a(String streamId, RenderTarget renderTarget, boolean enable) {
        conferenceClient.unsubscribe(streamId, renderTarget, enable);
    }

    @Override
    public ILocalStream a(MediaConstraints.AudioTrackConstraints audioTrackConstraints, VideoCapturer videoCapturer) {
        return conferenceClient.createLocalStream(videoCapturer, audioTrackConstraints);
    }

    @Override
    public void b() {
        OwtLog.i(OWT_TAG, OWT_TAG + " leave");
        // isLeft only changes the dead-request log. Quitting the monitor's HandlerThread here
        // means a later startTracking would have to create a new thread.
        isLeft = true;
        conferenceClient.leave();
        deviceMonitor.stopTracking();
    }

    @Override
    public void c() {
        conferenceClient.reset();
    }

    @Override
    public boolean d() {
        return conferenceClient.isConnected();
    }

    @Override
    public boolean e() {
        return conferenceClient.isPublishing();
    }

    @Override
    public void a(ILocalStream localStream, PublishOptions2 publishOptions2, ActionCallback<LocalTrack> actionCallback) {
        // Options attributes are set on the stream before publishing. Null options skip this step
        // and reach publishLocalStream as null.
        if (publishOptions2 != null) {
            localStream.setAttributes(publishOptions2.attributes);
        }
        conferenceClient.publishLocalStream(localStream, publishOptions2, actionCallback);
    }

    @Override
    public RemoteRenderer a(String publicationId) {
        // Each call builds a new renderer named after the publication id, for example
        // "RemoteEglRender(p1)". It shares the root EGL context and the threadModel from init.
        return new FrameForwarder("RemoteEglRender" + "(" + publicationId + ")",
                threadModel, OWT.getInstance().getRootEgl().getEglBaseContext(), conferenceClient.getSessionConfig());
    }

    @Override
    public CameraCapturer a(CameraCapturer.OutputFormatRequest frameParams,
                                               CameraVideoCapturer.CameraEventsHandler handler) {
        // Camera, screen and audio-record capturers all come from the session's capturer factory
        // and use this service's Context.
        return conferenceClient.getCapturerFactory().createCameraCapturer(context, frameParams, handler);
    }

    @Override
    public ScreenCapturer a(android.content.Intent resultData, int fps,
                                               int recorderNumber, int mediaProjection) {
        return conferenceClient.getCapturerFactory().createScreenCapturer(context, resultData, fps, recorderNumber, mediaProjection);
    }

    @Override
    public IAudioRecordThread a(Intent resultData, String path, int flags, int flags1,
                                                      ActionCallback actionCallback) {
        return conferenceClient.getCapturerFactory().createAudioRecorder(context, resultData,
                path, flags, flags1, actionCallback);
    }


    @Override
    public BufferCapturer.Factory a(int width, int height, int fps) {
        // Each call creates a handle with its own 4 MB YUV channel and its own buffer capturer.
        return new YuvCaptureHandle(remoteContext, conferenceClient, width, height, fps);
    }

    @Override
    public void a(String flagName, boolean enable) {
        conferenceClient.setSessionFlag(flagName, enable);
    }

    @Override
    public void a(String property, String value) {
        conferenceClient.setConfigValue(property, value);
    }

    @Override
    public void a(long reconnectDelay) {
        conferenceClient.setReconnectDelay(reconnectDelay);
    }

    @Override
    public void a(StreamListener config) {
        conferenceClient.setSessionConfig(config);
    }

    @Override
    public void a(String optionName, float value) {
        conferenceClient.setFloatOption(optionName, value);
    }

    @Override
    public int a(int retryType) {
        return conferenceClient.getRetryLimit(retryType);
    }

    @Override
    public void a(List<String> conParams) {
        conferenceClient.setSupportedCodecs(conParams);
    }

    private IAudioProcessAndDeviceCtlWrap audioProcessWrap;
    @Override
    public IAudioProcessAndDeviceCtlWrap f() {
        // Built on the first call and then cached. Later calls return the same wrapper, even after
        // another init call has replaced conferenceClient.
        if (null == audioProcessWrap) {
            audioProcessWrap = new AudioProcessAndDeviceCtlWrapImpl(conferenceClient.getAudioDeviceControl(), conferenceClient.getAudioProcessControl());
        }
        return audioProcessWrap;
    }

    @Override
    public IOwtCachePoolCtl g() {
        return conferenceClient.getCachePoolControl();
    }

    @Override
    public IFileRotatingLogSink a(String path, int maxRotateCount, Logging.Severity severity) {
        return conferenceClient.createLogSink(path, maxRotateCount, severity);
    }

    @Override
    public MediaSettings2 a(BeautifyStrategy strategy) {
        return conferenceClient.createBeautifier(strategy);
    }

    @Override
    public EffectSource a(EffectSource.EffectOptions effectOptions) {
        return conferenceClient.createEffectSource(effectOptions);
    }

    @Override
    public VideoSnapshotter h() {
        return conferenceClient.getSnapshotter();
    }

    @Override
    public VideoSink a(IStream stream, String channelId, boolean isYuv, boolean needFlip) {
        // The sender connects to channelId asynchronously and drops frames until the connection is
        // up. needFlip is passed on to attach.
        VideoFrameSender handle = new VideoFrameSender(remoteContext, channelId, isYuv);
        stream.attach(handle, needFlip);
        return handle;
    }
}
