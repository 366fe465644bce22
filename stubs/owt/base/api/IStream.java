/*
 * Stand-in for the conference media engine's (OWT) stream interface, which no registry serves:
 * what the app can ask of a local or remote stream.
 */
package owt.base.api;

import java.util.HashMap;

import org.webrtc.mozi.VideoSink;

import owt.base.Stream;

public interface IStream {
    String id();

    Stream.StreamSourceInfo getStreamSourceInfo();

    boolean hasVideo();

    boolean hasAudio();

    HashMap<String, String> getAttributes();

    void setAttributes(HashMap<String, String> attributes);

    void disableVideo();

    void enableVideo();

    void disableAudio();

    void enableAudio();

    void removeVideoTracks();

    void setMirror(boolean mirror);

    boolean isMirror();

    void attach(boolean addFirstFrameListener, VideoSink sink, boolean mirror);

    void attach(VideoSink sink, boolean mirror);

    void attach(VideoSink sink);

    void detach(VideoSink sink);

    /** Marks that a media frame of this stream has just arrived. */
    void onFrameReceived();

    /** Marks the stream as still alive (restarts its no-media timeout). */
    void keepAlive();
}
