/*
 * Base for stream wrappers that forward IStream calls to a wrapped stream and expose that stream
 * through getWrappedObject. Identity values (id, source info, attributes) are taken from the
 * constructor or cached on first read, and are not refreshed afterwards. Audio, video and mirror
 * toggles always go straight to the wrapped stream. Every attach and detach overload throws unless
 * a subclass overrides it.
 */
package taurus;

import java.util.HashMap;

import org.webrtc.mozi.VideoSink;

import owt.base.Stream;
import owt.base.api.IStream;
import owt.base.ipc.IPCWrapperInterface;

public abstract class AbstractStreamWrapper implements IStream, IPCWrapperInterface {
    private HashMap<String, String> attributes;
    private IStream wrappedStream;
    private String streamId;
    private Stream.StreamSourceInfo streamSourceInfo;

    @Override
    public Object getWrappedObject() {
        return getStream();
    }

    /**
     * Leaves id and source info null, so they are read from the wrapped stream on first request.
     */
    public AbstractStreamWrapper(IStream stream) {
        wrappedStream = stream;
    }

    public AbstractStreamWrapper(IStream stream, String id, Stream.StreamSourceInfo sourceInfo) {
        wrappedStream = stream;
        streamId = id;
        streamSourceInfo = sourceInfo;
    }

    @Override
    public String id() {
        // Once a non-null id is cached, later changes in the wrapped stream's id are not seen
        // here.
        if (streamId == null) {
            streamId = wrappedStream.id();
        }
        return streamId;
    }

    @Override
    public Stream.StreamSourceInfo getStreamSourceInfo() {
        if (streamSourceInfo == null) {
            streamSourceInfo = wrappedStream.getStreamSourceInfo();
        }
        return streamSourceInfo;
    }

    @Override
    public boolean hasVideo() {
        return wrappedStream.hasVideo();
    }

    @Override
    public boolean hasAudio() {
        return wrappedStream.hasAudio();
    }

    @Override
    public HashMap<String, String> getAttributes() {
        // Cached on first read; a change made directly on the wrapped stream is only reflected if
        // it goes through setAttributes.
        if(attributes == null) {
            attributes = wrappedStream.getAttributes();
        }
        return attributes;
    }

    @Override
    public void setAttributes(HashMap<String, String> attrs) {
        // Writes through to the wrapped stream, then replaces the cache with the same map, so
        // getAttributes stays consistent without another lookup.
        wrappedStream.setAttributes(attrs);
        attributes = attrs;
    }

    @Override
    public void disableVideo() {
        wrappedStream.disableVideo();
    }

    @Override
    public void enableVideo() {
        wrappedStream.enableVideo();
    }

    @Override
    public void disableAudio() {
        wrappedStream.disableAudio();
    }

    @Override
    public void enableAudio() {
        wrappedStream.enableAudio();
    }

    @Override
    public void removeVideoTracks() {
        wrappedStream.removeVideoTracks();
    }

    @Override
    public void setMirror(boolean mirror) {
        wrappedStream.setMirror(mirror);
    }

    @Override
    public boolean isMirror() {
        return wrappedStream.isMirror();
    }

    /**
     * Default for wrappers with no video path: any attach or detach fails with
     * IllegalStateException, and RemoteStreamProxy overrides all four.
     */
    @Override
    public void attach(boolean addFstFrameListener, VideoSink sink, boolean mirror) {
        throw new IllegalStateException("attach video sink not supported");
    }

    @Override
    public void attach(VideoSink sink, boolean mirror) {
        throw new IllegalStateException("attach video sink not supported");
    }

    @Override
    public void attach(VideoSink sink) {
        throw new IllegalStateException("attach video sink not supported");
    }

    @Override
    public void detach(VideoSink sink) {
        throw new IllegalStateException("detach video sink not supported");
    }

    public IStream getStream() {
        return wrappedStream;
    }

    @Override
    public void onFrameReceived() {
        wrappedStream.onFrameReceived();
    }

    @Override
    public void keepAlive() {
        wrappedStream.keepAlive();
    }
}
