/*
 * Presents a remote stream to local callers by forwarding observer, status, SSRC and playback
 * calls to the wrapped RemoteStreamApi, while caching origin, remote id and capability limits
 * after their first lookup. Video attachment is the one path that crosses processes. Each local
 * VideoSink gets an IpcVideoSink channel, the remote client creates a sink that writes into that
 * channel, and the pair is kept in a map until detach closes the channel. A sink can be attached
 * only once, and detach must be given the same sink object.
 */
package taurus;

import java.util.HashMap;
import java.util.Map;

import org.webrtc.mozi.VideoSink;

import owt.base.OWT;
import owt.base.RemoteStream;
import owt.base.Stream;
import owt.base.ipc.IPCContext;
import owt.base.utils.OwtCheck;
import owt.conference.ipc.interfaces.OwtClientRemote;

public class RemoteStreamProxy extends AbstractStreamWrapper implements RemoteStreamApi {
    private OwtClientRemoteProxy context;
    private OwtClientRemote remoteClient;
    private RemoteStreamApi stream;
    private String origin;
    private String remoteId;
    private StreamCapabilities.CapabilityLimits limits;
    private IPCContext ipcContext;

    /**
     * id and sourceInfo go to the base class; origin, remoteId and limits may be null and are then
     * read from stream the first time they are requested.
     */
    public RemoteStreamProxy(OwtClientRemoteProxy context, IPCContext ipcContext, OwtClientRemote remoteClient, RemoteStreamApi stream, String id ,String origin, String remoteId, Stream.StreamSourceInfo sourceInfo, StreamCapabilities.CapabilityLimits limits) {
        super(stream, id,sourceInfo);
        this.context = context;
        this.ipcContext = ipcContext;
        this.remoteClient = remoteClient;
        this.stream = stream;
        this.origin = origin;
        this.remoteId = remoteId;
        this.limits = limits;
    }

    @Override
    public String origin() {
        // Null means "not yet known", so a non-null origin is cached after the first read; if the
        // wrapped stream returns null, it is asked again on every call.
        if (origin == null) {
            origin = stream.origin();
        }
        return origin;
    }

    @Override
    public String getDescription() {
        if (remoteId == null) {
            remoteId = stream.getDescription();
        }
        return remoteId;
    }

    @Override
    public void addObserver(RemoteStream.StreamObserver observer) {
        stream.addObserver(observer);
    }

    @Override
    public void removeObserver(RemoteStream.StreamObserver observer) {
        stream.removeObserver(observer);
    }

    @Override
    public RemoteStream.StreamStatus getStatus() {
        return stream.getStatus();
    }

    @Override
    public RemoteStream.StreamStatus getSourceStatus() {
        return stream.getSourceStatus();
    }

    @Override
    public boolean hasSsrc(long ssrc) {
        return stream.hasSsrc(ssrc);
    }

    @Override
    public boolean hasAudioSsrc(long ssrc) {
        return stream.hasAudioSsrc(ssrc);
    }

    @Override
    public StreamCapabilities.CapabilityLimits getStats() {
        // Same lazy rule as origin: limits are cached only once the wrapped stream returns a
        // non-null value.
        if (limits == null) {
            limits = stream.getStats();
        }
        return limits;
    }

    @Override
    public RemoteStream.ReceivingState getReceivingState() {
        return stream.getReceivingState();
    }

    @Override
    public void addPlaybackObserver(PlaybackObserver observer) {
        stream.addPlaybackObserver(observer);
    }

    @Override
    public void removePlaybackObserver(PlaybackObserver observer) {
        stream.removePlaybackObserver(observer);
    }

    /**
     * Keyed by the caller's own sink object, so detach only finds the entry when passed the same
     * instance; the map is not synchronized.
     */
    private Map<VideoSink, IpcVideoSink> sinks = new HashMap<>();
    @Override
    public void attach(VideoSink sink) {
        attach(sink, false);
    }

    @Override
    public void attach(VideoSink sink, boolean mirror) {
        // This overload always requests a first-frame listener, which also triggers the OWT
        // initialisation below.
        attach(true, sink, mirror);
    }

    @Override
    public void attach(boolean addFstFrameListener, VideoSink sink, boolean mirror) {
        if (addFstFrameListener) {
            // Only done when a first-frame listener is wanted; it initialises OWT with the context
            // held by the OwtClientRemoteProxy.
            OWT.getInstance().initialise(context.getContext());
        }
        IpcVideoSink ipcVideoSink = sinks.get(sink);
        if(ipcVideoSink != null){
            // A repeated attach of the same sink is reported through OwtCheck and returns without
            // creating a second channel.
            OwtCheck.check(false, "remote stream proxy has attached");
            return;
        }
        // The local channel is registered first so its id can be passed to the remote side. The
        // remote sink returned is stored on it so detach can later remove that sink from the
        // stream.
        IpcVideoSink localSink = new IpcVideoSink(ipcContext, sink, addFstFrameListener);
        VideoSink attachedSink = remoteClient.a(stream, localSink.getChannelId() ,addFstFrameListener, mirror);
        localSink.setAttachedSink(attachedSink);
        sinks.put(sink, localSink);
    }

    @Override
    public void detach(VideoSink sink) {
        // Removing first makes detach of an unknown or already-detached sink a no-op. Otherwise
        // the remote sink is detached from the stream before the IPC channel is unregistered.
        IpcVideoSink ipcVideoSink = sinks.remove(sink);
        if(ipcVideoSink != null){
            stream.detach(ipcVideoSink.getAttachedSink());
            ipcVideoSink.close();
        }
    }
}
