/*
 * Presents a conference client that runs in another process through the ExtendedClient interface.
 * The constructor binds an IPC host to the remote binder and registers RemoteClientService, which
 * the remote side calls back into. It then opens log and stats packet channels and initializes the
 * remote with their ids. Most commands are queued on one single-threaded executor and forwarded to
 * OwtClientRemote, so they reach the remote in call order; a few queries go straight to it on the
 * caller's thread. Teardown by leave, reset or loss of the remote process all ends in release,
 * which runs at most once.
 */
package taurus;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.webrtc.mozi.Logging;
import org.webrtc.mozi.LoggingHelper;
import org.webrtc.mozi.McsEvent;
import org.webrtc.mozi.WindowRotationContextHelper;

import owt.base.ActionCallback;
import owt.base.ActionCallbackUtil;
import owt.base.McsCode;
import owt.base.MediaConstraints;
import owt.base.OwtClientConfig;
import owt.base.OwtError;
import owt.base.OwtSessionConfig;
import owt.base.RemoteStream;
import owt.base.Stream;
import owt.base.VideoCapturer;
import owt.base.api.IAudioDeviceCtl;
import owt.base.api.IAudioProcessAndDeviceCtlWrap;
import owt.base.api.IAudioProcessCtl;
import owt.base.api.IFileRotatingLogSink;
import owt.base.api.ILocalStream;
import owt.base.api.IStream;
import owt.base.cache.IOwtCachePoolCtl;
import owt.base.ipc.Configuration;
import owt.base.ipc.IPCContext;
import owt.base.ipc.IPCEngine;
import owt.base.ipc.IPCRequest;
import owt.base.ipc.IPCServer;
import owt.base.ipc.JSONSerializer;
import owt.base.log.OwtLog;
import owt.base.statistics.ChannelEventInterceptor;
import owt.base.thread.ThreadHelper;
import owt.base.utils.RuntimeCheck;
import owt.base.utils.SdkStatsList;
import owt.base.utils.ThreadUtils;
import owt.base.utils.Visitor;
import owt.conference.api.BeautifyStrategy;
import owt.conference.api.OwtClientInterface;
import owt.conference.api.SubscriptionParams;
import owt.conference.ipc.interfaces.ConfConfigIPC;
import owt.conference.ipc.interfaces.ConfInfo;
import owt.conference.ipc.interfaces.OwtClientRemote;

public class OwtClientRemoteProxy implements IPCContext.DeadRequestHandler, ExtendedClient {

    private static final String TAG = "OwtClientRemoteProxy";
    /**
     * Conference listeners, notified of every event the remote reports through
     * RemoteClientService; entries are added and removed only by tasks on the executor, and
     * duplicates are rejected.
     */
    private List<OwtClientInterface.ConferenceListener> observers = new CopyOnWriteArrayList<>();
    /**
     * Wrapped remote streams keyed by wrapper id; an entry is removed when its underlying stream
     * reports onEnded.
     */
    private Map<String, RemoteStreamApi> remoteStreams = new ConcurrentHashMap<>();
    /**
     * Wrapped endpoints keyed by id; an entry is removed on the first onChanged from its
     * underlying controller.
     */
    private Map<String, StreamController> remoteEndpoints = new ConcurrentHashMap<>();
    /**
     * Single worker thread that runs every postTask in submission order; for example, the
     * remote.b() task queued by leave always runs before the reset task queued right after it.
     */
    private Executor executor = ThreadUtils.createSingleThreadExecutor("owt-proxy");
    private JSONSerializer serializer = new JSONSerializer();
    private ServiceConnection serviceConnection;
    private Context context;
    private IPCContext ipcContext;
    private OwtClientRemote remote;
    /**
     * Set once the remote process is reported gone; a listener registered afterwards is told at
     * once.
     */
    private boolean remoteGone;
    private OwtClientInterface.StatsCallback statsListener;
    /**
     * Makes release run once, and makes later dead requests and gone reports be ignored.
     */
    private boolean released;
    private OwtSessionConfig sessionConfig;

    private String confId;
    private String selfPid;
    private String serverIp;

    /**
     * Becomes true on the first successful join and is never cleared here; until then new streams
     * and endpoints are stored but not announced to observers.
     */
    private boolean joined;
    /**
     * Cached answers of remote.a() and remote.e(); null means the remote has not been asked yet.
     */
    private Boolean supported;
    private Boolean featureEnabled;
    /**
     * Null when the remote init call returned nothing; isConnected2, getTimestamp and the WebRTC
     * log channel all depend on it.
     */
    private OwtClientRemote.InitResponse initResponse;

    private RendererFactory streamManager;
    private CapturerFactory channelManager;
    private IAudioProcessAndDeviceCtlWrap audioDeviceCtl;
    private IOwtCachePoolCtl cachePoolCtl;
    private ReleaseListener releaseListener;
    private WindowRotationContextHelper.WindowContext windowContext;

    public interface ReleaseListener {
        void onRelease(OwtClientRemoteProxy proxy, String msg);
    }


    public OwtClientRemoteProxy(
            Context context,
            ConnectOptions bootstrap,
            Configuration configuration,
            ServiceConnection serviceConnection,
            IBinder remoteService,
            ReleaseListener releaseListener,
            WindowRotationContextHelper.WindowContext windowContext) {
        this.context = context;
        this.releaseListener = releaseListener;
        this.windowContext = windowContext;
        this.serviceConnection = serviceConnection;
        // Creates the IPC host over the binder; requests that can no longer reach the remote come
        // back to this proxy through onDeadRequest.
        this.ipcContext = IPCEngine.setupHost(context, remoteService, configuration);
        this.ipcContext.setDeadRequestHandler(this);
        // Registered before any service is fetched or called below.
        SerializerRegistrar.registerSerializers(this.ipcContext);

        this.remote = this.ipcContext.getService(OwtClientRemote.class);
        // Callbacks invoked by the remote process; events are relayed to observers directly inside
        // each callback, not through the executor.
        this.ipcContext.registerService(RemoteClientService.class, new RemoteClientService() {
            @Override
            public void registerRemoteStream(RemoteStreamApi stream, String id,
                    String origin, String originId, Stream.StreamSourceInfo source,
                    StreamCapabilities.CapabilityLimits capabilities) {
                RemoteStreamProxy wrapper = createRemoteStream(stream, id, origin, originId, source, capabilities);
                // Before join the wrapper is only cached, so visitStreams still sees it, but
                // observers are never told about it later.
                if (joined) {
                    for (OwtClientInterface.ConferenceListener i : observers) {
                        i.onStreamAdded(wrapper);
                    }
                }
            }

            @Override
            public void attachStream(StreamController stream, String originId) {
                CachedStreamController wrapper = createRemoteEndpoint(stream, originId);
                if (joined) {
                    for (OwtClientInterface.ConferenceListener i : observers) {
                        i.onStatsUpdate(wrapper);
                    }
                }
            }

            @Override
            public void setCredentials(String token, String success, String failed) {
                for (OwtClientInterface.ConferenceListener i : observers) {
                    i.onMessageReceived(token, success, failed);
                }
            }

            @Override
            public void reportCode(McsCode code) {
                for (OwtClientInterface.ConferenceListener i : observers) {
                    i.onServerDisconnected(code);
                }
            }

            @Override
            public void reset() {
                for (OwtClientInterface.ConferenceListener i : observers) {
                    i.onReconnecting();
                }
            }

            @Override
            public void clear() {
                for (OwtClientInterface.ConferenceListener i : observers) {
                    i.onHeartbeatTimeout();
                }
            }

            @Override
            public void close() {
                for (OwtClientInterface.ConferenceListener i : observers) {
                    i.onHeartbeatAlive();
                }
            }

            @Override
            public void sendEvent(McsEvent event) {
                for (OwtClientInterface.ConferenceListener i : observers) {
                    i.onConferenceEvent(event);
                }
            }

            @Override
            public boolean isSessionGrayEnabled(OwtSessionConfig.GrayKey key) {
                // sessionConfig is assigned only after this service is registered, so a query
                // arriving before that gets the key's default value.
                return sessionConfig == null ? key.defaultValue : sessionConfig.getProperty(key);
            }

            @Override
            public String getSessionGrayValue(OwtSessionConfig.GrayKey key) {
                return sessionConfig == null ? key.defaultValueString : sessionConfig.getPropertyString(key);
            }

            @Override
            public boolean isClientGrayEnabled(OwtClientConfig.GrayKey key) {
                return OwtClientConfig.get().getProperty(key);
            }

            @Override
            public String getClientGrayValue(OwtClientConfig.GrayKey key) {
                return OwtClientConfig.get().getPropertyString(key);
            }

        }, true);

        this.sessionConfig = bootstrap.sessionConfig;

        final ConfConfigIPC config = new ConfConfigIPC();
        // Each packet on the log channel is one text message, decoded with the platform default
        // charset and written to the FIRE_EYE log; the channel buffer is 1 MiB.
        config.owtLogChannelId = this.ipcContext.registerChannel("owt_log_", new IPCServer.PacketSink() {
            @Override
            public void onPacket(byte[] buffer, int offset, int length, byte[] tag) {
                OwtLog.log(OwtLog.Logger.LogType.FIRE_EYE, OwtLog.Logger.LogLevel.Info, TAG, new String(buffer, offset, length));
            }
        }, 1024 * 1024, true);
        // Each stats packet is a JSON SdkStatsList; it is deserialized even when no stats listener
        // is set, and then dropped.
        config.statsDataChannelId = this.ipcContext.registerChannel("owt_stats_", new IPCServer.PacketSink() {
            @Override
            public void onPacket(byte[] buffer, int offset, int length, byte[] tag) {
                String json = new String(buffer, offset, length);
                SdkStatsList list = serializer.deserialize(json, SdkStatsList.class);
                if (statsListener != null) {
                    statsListener.onStats(list);
                }
            }
        }, 1024 * 1024, true);

        config.isOnePC = bootstrap.reconnect;
        // The init call carries config with both channel ids to the remote; a null response leaves
        // the proxy unconnected and skips the WebRTC log channel.
        this.initResponse = this.remote.a(config, bootstrap.sessionConfig, OwtClientConfig.get(), windowContext);

        if (this.initResponse != null) {
            // WebrtcLogCallback installs a forwarder for local WebRTC logs once this channel
            // connects.
            this.ipcContext.connectChannel(this.initResponse.webrtcLogChannelId, new WebrtcLogCallback(this));
        }

    }

    private RemoteStreamProxy createRemoteStream(RemoteStreamApi stream, String id, String origin, String originId, Stream.StreamSourceInfo source, StreamCapabilities.CapabilityLimits capabilities) {
        // A ViewportStream gets CachedRemoteStream so its regions stay reachable; any other stream
        // gets a plain RemoteStreamProxy.
        final RemoteStreamProxy wrapper = stream instanceof ViewportStream ?
                new CachedRemoteStream(this, this.ipcContext, this.remote, (ViewportStream) stream, id, origin, originId, source, capabilities) :
                new RemoteStreamProxy(this, this.ipcContext, this.remote, stream, id, origin, originId, source, capabilities);
        // A later registration with the same id replaces the earlier wrapper.
        this.remoteStreams.put(wrapper.id(), wrapper);
        // onEnded removes the entry by the wrapper id captured here; onUpdated changes nothing.
        stream.addObserver(new RemoteStream.StreamObserver() {
            @Override
            public void onEnded() {
                remoteStreams.remove(wrapper.id());
            }

            @Override
            public void onUpdated() {
            }
        });
        return wrapper;
    }

    private CachedStreamController createRemoteEndpoint(StreamController stream, String originId) {
        // The key is originId, or the controller's own id when originId is null (see
        // CachedStreamController.getId).
        CachedStreamController wrapper = new CachedStreamController(stream, originId);
        this.remoteEndpoints.put(wrapper.getId(), wrapper);
        // Any onChanged event, not only an end, drops the endpoint from the map; the wrapper
        // itself stays usable by whoever holds it.
        stream.addListener(new StreamController.StreamListener() {
            @Override
            public void onChanged() {
                remoteEndpoints.remove(wrapper.getId());
            }
        });
        return wrapper;
    }

    public boolean isConnected2() {
        // True only when the remote init call returned a response.
        return this.initResponse != null;
    }

    @Override
    public void setStatsCallback(OwtClientInterface.StatsCallback callback) {
        // Read by the stats channel sink on every packet; null discards stats.
        this.statsListener = callback;
    }

    @Override
    public void joinRoom(final String conferenceid, final String token, final ActionCallback callback) {
        OwtLog.i(TAG, "join mcs");
        postTask(new Runnable() {
            @Override
            public void run() {
                // The join runs on the executor, and callback fires from the remote's reply, not
                // from this call.
                remote.a(conferenceid, token, new ActionCallback<ConfInfo>() {
                    @Override
                    public void onSuccess(ConfInfo message) {
                        // A null ConfInfo still counts as joined; the ids then keep their earlier
                        // values.
                        if (message != null) {
                            confId = message.id;
                            selfPid = message.selfPid;
                            serverIp = message.serverIp;
                        }
                        OwtLog.i(TAG, "join mcs success");
                        joined = true;
                        // The caller receives null, not the ConfInfo.
                        ActionCallbackUtil.onSuccess(callback, null);
                    }

                    @Override
                    public void onFailure(OwtError error) {
                        OwtLog.i(TAG, "join mcs failed");
                        ActionCallbackUtil.onFail(callback, error);
                    }
                });
            }
        });
    }

    @Override
    public void leave() {
        OwtLog.i(TAG, "leave mcs");
        postTask(new Runnable() {
            @Override
            public void run() {
                remote.b();
            }
        });
        // remote.b() is queued first and reset() queues its own task next, so the leave request
        // reaches the remote before shutdown starts.
        reset();
    }

    @Override
    public String getRoomId() {
        // Returns selfPid from the last join response; null before a successful join.
        return this.selfPid;
    }

    @Override
    public boolean isConnected() {
        // Asks the remote synchronously, on the caller's thread, each time.
        return this.remote.d();
    }


    @Override
    public String getUserId() {
        // Returns confId from the join response; null before join.
        return this.confId;
    }

    @Override
    public String getToken() {
        // Reported through RuntimeCheck, then answers with confId.
        RuntimeCheck.methodNeverReach(TAG + "-getConfId");
        return this.getUserId();
    }

    @Override
    public void reset() {
        OwtLog.i(TAG, "close mcs");
        // Shutdown sequence: on the executor, destroy the window context and call remote.c(); wait
        // 1000 ms on the shared scheduler; hop to the main thread; then queue release back onto
        // the executor so it runs after any task posted in the meantime.
        postTask(new Runnable() {
            @Override
            public void run() {
                // windowContext may be null when the constructor received none.
                if (windowContext != null) {
                    windowContext.destroy();
                }

                remote.c();
                ThreadHelper.getScheduler().schedule(new Runnable() {
                    @Override
                    public void run() {
                        ThreadHelper.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                postTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        release("close mcs");
                                    }
                                });

                            }
                        });
                    }

                }, 1_000, TimeUnit.MILLISECONDS);
            }
        });
    }

    /**
     * Idempotent: the first call releases the IPC context, tells releaseListener and removes the
     * injected WebRTC logger, and later calls return at once. It is called only from executor
     * tasks.
     */
    private void release(String msg) {
        if (this.released) {
            return;
        }
        OwtLog.i(TAG, "release, msg = " + msg);
        this.released = true;

        this.ipcContext.release();
        if (this.releaseListener != null) {
            this.releaseListener.onRelease(this, msg);
        }
        LoggingHelper.deleteInjectedLoggable();
    }

    public boolean isReleased() {
        return this.released;
    }

    @Override
    public void setConferenceListener(final OwtClientInterface.ConferenceListener listener) {
        postTask(new Runnable() {
            @Override
            public void run() {
                // Null and already-registered listeners are ignored.
                if (listener != null && !observers.contains(listener)) {
                    observers.add(listener);
                    // A late listener still learns that the remote is gone, but it always gets
                    // kMcsRemoteProcessDisconnected, whatever code was reported first.
                    if (remoteGone) {
                        listener.onServerDisconnected(McsCode.kMcsRemoteProcessDisconnected);
                    }
                }
            }
        });
    }

    @Override
    public void removeConferenceListener(final OwtClientInterface.ConferenceListener listener) {
        postTask(new Runnable() {
            @Override
            public void run() {

                if (listener != null) {
                    observers.remove(listener);
                }
            }
        });
    }

    @Override
    public void collectStats(Visitor<StreamController> visitor) {
        // Walks the live endpoint map and stops early when the visitor returns true;
        // ConcurrentHashMap iteration tolerates entries removed by onChanged during the walk.
        if (visitor != null) {
            for (Iterator<StreamController> iterator = this.remoteEndpoints.values().iterator(); iterator.hasNext();) {
                if (visitor.visit(iterator.next())) {
                    break;
                }
            }
        }
    }

    @Override
    public void visitStreams(Visitor<RemoteStreamApi> visitor) {
        // The same early-stop walk, over the cached remote streams.
        if (visitor != null) {
            for (Iterator<RemoteStreamApi> iterator = this.remoteStreams.values().iterator(); iterator.hasNext();) {
                if (visitor.visit(iterator.next())) {
                    break;
                }
            }
        }
    }

    @Override
    public ILocalStream createLocalStream(VideoCapturer videoCapturer, MediaConstraints.AudioTrackConstraints constraints) {
        // Synchronous: the remote creates the stream, and the returned handle is wrapped for use
        // over ipcContext.
        return new LocalStreamWrapper(this.ipcContext, this.remote.a(constraints, videoCapturer));
    }

    @Override
    public void publishLocalStream(final ILocalStream stream, final PublishOptions2 options, final ActionCallback<LocalTrack> callback) {
        // stream must be non-null, because its id is read on the caller's thread before anything
        // is queued.
        OwtLog.i(TAG, "publish stream " + stream.id());
        postTask(new Runnable() {
            @Override
            public void run() {
                remote.a(stream, options, callback);
            }
        });
    }

    @Override
    public void updateStream(final RemoteStreamApi stream, final SubscribeOptions options, final ActionCallback<VideoSender> callback) {
        OwtLog.i(TAG, "subscribe stream " + stream.id());
        postTask(new Runnable() {
            @Override
            public void run() {
                remote.a(stream, options, callback);
            }
        });
    }

    @Override
    public void addRemoteStream(final RemoteStreamApi stream) {
        // Like the other forwarding methods below, this only queues the call; nothing waits for or
        // reports the remote's result unless a callback is passed.
        postTask(new Runnable() {
            @Override
            public void run() {

                remote.a(stream);
            }
        });
    }

    @Override
    public void subscribe(final String originId, final RemoteStreamApi stream, final SubscriptionParams params,
            final ActionCallback<VideoSender> callback) {
        postTask(new Runnable() {
            @Override
            public void run() {
                remote.a(originId, stream, params, callback);
            }
        });
    }

    @Override
    public void setStreamEnabled(final String id, final RemoteStreamApi stream, final boolean enabled) {
        postTask(new Runnable() {
            @Override
            public void run() {
                remote.a(id, stream, enabled);
            }
        });
    }

    @Override
    public void subscribe(final String id, final RenderTarget video, final IStream forward,
            final RenderConfig config, final ActionCallback<Boolean> callback) {
        postTask(new Runnable() {
            @Override
            public void run() {
                remote.a(id, video, forward, config, callback);
            }
        });
    }

    @Override
    public void unsubscribe(final String trackId, final RenderTarget sender, final boolean enabled) {
        postTask(new Runnable() {
            @Override
            public void run() {
                remote.a(trackId, sender, enabled);
            }
        });
    }

    @Override
    public void setFloatOption(final String key, final float value) {
        postTask(new Runnable() {
            @Override
            public void run() {
                remote.a(key, value);
            }
        });
    }

    @Override
    public void setSessionFlag(final String key, final boolean enabled) {
        postTask(new Runnable() {
            @Override
            public void run() {
                remote.a(key, enabled);
            }
        });
    }

    @Override
    public void setConfigValue(final String key, final String value) {
        postTask(new Runnable() {
            @Override
            public void run() {
                remote.a(key, value);
            }
        });
    }

    @Override
    public void setSessionConfig(final StreamListener config) {
        postTask(new Runnable() {
            @Override
            public void run() {
                remote.a(config);
            }
        });
    }

    @Override
    public String getSessionId() {
        // Returns serverIp from the join response; null before join.
        return this.serverIp;
    }

    @Override
    public OwtSessionConfig getSessionConfig() {
        return this.sessionConfig;
    }

    @Override
    public boolean isSessionActive() {
        // Asked once; the first answer is kept for the life of the proxy.
        if (this.supported == null) {
            this.supported = this.remote.a();
        }
        return this.supported;
    }

    @Override
    public int getRetryLimit(final int attempts) {
        // Forwards attempts asynchronously and always returns 0 without waiting for the remote.
        postTask(new Runnable() {
            @Override
            public void run() {
                remote.a(attempts);
            }
        });
        return 0;
    }

    @Override
    public void setReconnectDelay(final long delay) {
        postTask(new Runnable() {
            @Override
            public void run() {
                remote.a(delay);
            }
        });
    }

    @Override
    public IAudioDeviceCtl getAudioDeviceControl() {
        // Shared with getAudioProcessControl: one object from remote.f() serves both interfaces
        // and is fetched on the first call of either.
        if (this.audioDeviceCtl == null) {
            this.audioDeviceCtl = this.remote.f();
        }
        return this.audioDeviceCtl;
    }

    @Override
    public IAudioProcessCtl getAudioProcessControl() {
        if (this.audioDeviceCtl == null) {
            this.audioDeviceCtl = this.remote.f();
        }
        return this.audioDeviceCtl;
    }

    @Override
    public IOwtCachePoolCtl getCachePoolControl() {
        // Fetched from the remote on first use and reused afterwards.
        if (this.cachePoolCtl == null) {
            this.cachePoolCtl = this.remote.g();
        }
        return this.cachePoolCtl;
    }

    @Override
    public boolean isPublishing() {
        // Same once-only caching as isSessionActive, applied to remote.e().
        if (this.featureEnabled == null) {
            this.featureEnabled = this.remote.e();
        }
        return this.featureEnabled;
    }

    @Override
    public boolean isRecording() {
        // True once the remote process has been reported gone, and it stays true.
        return this.remoteGone;
    }

    @Override
    public long getTimestamp() {
        // 0 when init returned no response.
        return this.initResponse == null ? 0 : this.initResponse.remoteProcessLaunchTime;
    }

    @Override
    public RendererFactory getRendererFactory() {
        // Created on first call and reused; both factories talk to the same remote.
        if (this.streamManager == null) {
            this.streamManager = new RemoteRendererFactory(this.remote, sessionConfig);
        }
        return this.streamManager;
    }

    @Override
    public CapturerFactory getCapturerFactory() {
        if (this.channelManager == null) {
            this.channelManager = new MediaFactoryProxy(this.ipcContext, this.remote);
        }
        return this.channelManager;
    }

    @Override
    public MediaSettings2 createBeautifier(final BeautifyStrategy options) {
        // The beautifier, effect source and snapshotter are each created synchronously by the
        // remote on the caller's thread.
        return this.remote.a(options);
    }

    @Override
    public EffectSource createEffectSource(EffectSource.EffectOptions options) {
        return this.remote.a(options);
    }

    @Override
    public VideoSnapshotter getSnapshotter() {
        return this.remote.h();
    }

    public void onServiceDisconnected() {
        // Called by the owner when the binder service disconnects; it is handled like a dead
        // request, but with a different code.
        OwtLog.i(TAG, "onServiceDisconnected from remote service");
        this.onRemoteProcessGone(McsCode.kMcsRemoteProcessDisconnected);
    }

    @Override
    public boolean onDeadRequest(IPCRequest request) {
        // After release, failed requests are expected and only logged; before release, the first
        // one marks the remote as gone.
        if (this.released) {
            OwtLog.w(TAG, "ignore ipc request after released: "+request.getDesc());
            return true;
        }
        // Prints the call path that hit the dead remote without throwing.
        new RuntimeException(TAG+" released after dead request").printStackTrace();
        this.onRemoteProcessGone(McsCode.kMcsRemoteProcessDeadRequest);
        return true;
    }

    private void onRemoteProcessGone(final McsCode code) {
        // Runs on the executor so it is ordered with reset; if a release has already run, nothing
        // is reported.
        postTask(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    OwtLog.i(TAG, "ignore onRemoteProcessGone after released");
                    return;
                }
                // Release happens before observers are notified, so listeners see an already
                // released proxy.
                remoteGone = true;
                release(code.getMsg());
                for (OwtClientInterface.ConferenceListener listener : observers) {
                    listener.onServerDisconnected(code);
                }
            }
        });

    }

    @Override
    public void setWindowContext(WindowRotationContextHelper.WindowContext windowContext) {
    }

    public ServiceConnection getServiceConnection() {
        return this.serviceConnection;
    }

    public Context getContext() {
        return this.context;
    }

    private void postTask(Runnable r) {
        this.executor.execute(r);
    }

    @Override
    public IFileRotatingLogSink createLogSink(String path, int level, Logging.Severity severity) {
        // Asked of the remote synchronously on the caller's thread.
        return this.remote.a(path, level, severity);
    }

    @Override
    public void addInterceptor(ChannelEventInterceptor interceptor) {
    }

    @Override
    public boolean isSimulcastEnabled() {
        return true;
    }

    /** MCU audio layers come from the connection config; the remote client names no default. */
    @Override
    public boolean useDefaultMcuAudio() {
        return false;
    }

    /** The frame render is used where the multi-frame-render switch holds (VideoRenderBatteryReporter reports the same). */
    @Override
    public boolean useMcsRender() {
        return !ConferenceFeatureFlags.isUseMultiFrameRenderForPager();
    }

    /** Kept on this side; the remote interface carries no attribute version. */
    @Override
    public void setVersion(long version) {
        this.attributeVersion = version;
    }

    private long attributeVersion;

    @Override
    public void setSupportedCodecs(List<String> codecs){
        // Unlike most setters, this is sent synchronously on the caller's thread.
        this.remote.a(codecs);
    }
}
