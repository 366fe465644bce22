/*
 * Per-stream state that a renderer reads and updates: the stream id, frame and display types,
 * size, mirroring, the attached and pending flags, and the source stream.
 */
package taurus;

import org.webrtc.mozi.VideoFrame;

import owt.conference.api.VideoFrameType;

public interface RenderStreamSource {

    /**
     * Maps a frame to its VideoFrameType, for use with setFrameType and setDisplayType.
     */
    VideoFrameType toFrameType(VideoFrame frame);

    void setFrameType(VideoFrameType frameType);

    void setMirrored(boolean mirrored);

    String getStreamId();

    void setDisplayType(VideoFrameType displayType);

    void setFrameSize(int videoWidth, int videoHeight);

    boolean isAttached();

    McsStream getFrameSource();

    boolean hasPendingFrame();
}
