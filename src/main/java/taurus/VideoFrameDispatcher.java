/*
 * Receives WebRTC video frames as a VideoSink and forwards each one to every registered
 * ConfEventListener2 as a VideoFrame2 view. The view reads size, rotation and keyframe state
 * straight from the frame, and converts to a YuvImage only when getYuvImage is called. The muted
 * and rendering flags are plain state here; the owning stream sets and reads them to track
 * attachment and render notification.
 */
package taurus;

import android.graphics.YuvImage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.webrtc.mozi.VideoFrame;
import org.webrtc.mozi.VideoSink;

public class VideoFrameDispatcher implements VideoSink {

    private boolean muted;
    private boolean rendering;
    private List<ConfEventListener2> sinks;

    public VideoFrameDispatcher() {
        this.sinks = new CopyOnWriteArrayList<>();
    }

    @Override
    public void onFrame(final VideoFrame frame) {
        // Skips building the wrapper when there is no frame or no sink to deliver to.
        if (frame == null || CollectionUtils.isEmpty(sinks)) {
            return;
        }

        // Width and height are the rotated ones, so a 640x480 frame rotated by 90 reports 480x640.
        VideoFrame2 frame2 = new VideoFrame2() {

            @Override
            public int getWidth() {
                return frame.getRotatedWidth();
            }

            @Override
            public int getHeight() {
                return frame.getRotatedHeight();
            }

            @Override
            public int getRotation() {
                return frame.getRotation();
            }

            @Override
            public long getSsrc() {
                return frame.getSsrc();
            }

            @Override
            public boolean isKeyFrame() {
                return frame.isKeyframe();
            }

            @Override
            public YuvImage getYuvImage() {
                // Converts anew on every call; nothing is cached, so each sink that asks pays for
                // its own conversion.
                return YuvConverter.toYuvImage(frame);
            }
        };

        for (ConfEventListener2 listener2 : this.sinks) {
            if (listener2 != null) {
                listener2.onEvent(frame2);
            }
        }
    }

    public void addSink(ConfEventListener2 sink) {
        if (sink != null && !this.sinks.contains(sink)) {
            this.sinks.add(sink);
        }
    }

    public void removeSink(ConfEventListener2 sink) {
        if (sink != null) {
            this.sinks.remove(sink);
        }
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isRendering() {
        return rendering;
    }

    public void setRendering(boolean rendering) {
        this.rendering = rendering;
    }

}
