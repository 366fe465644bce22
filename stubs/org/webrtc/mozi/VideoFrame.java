/*
 * Stand-in for the media engine's (WebRTC fork) video frame, which no registry serves: a pixel
 * buffer (I420 planes or a GL texture), its rotation, the device's extra rotation, the stream's
 * SSRC, whether it is a key frame, and its time stamp. retain/release count references to the buffer.
 */
package org.webrtc.mozi;

import android.graphics.Matrix;

import java.nio.ByteBuffer;

public class VideoFrame {

    public interface Buffer {
        int getWidth();

        int getHeight();

        I420Buffer toI420();

        void retain();

        void release();

        boolean isReleased();
    }

    public interface I420Buffer extends Buffer {
        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();

        int getStrideY();

        int getStrideU();

        int getStrideV();
    }

    public interface TextureBuffer extends Buffer {
        enum Type {
            OES(android.opengl.GLES11Ext.GL_TEXTURE_EXTERNAL_OES),
            RGB(android.opengl.GLES20.GL_TEXTURE_2D);

            private final int glTarget;

            Type(int glTarget) {
                this.glTarget = glTarget;
            }

            public int getGlTarget() {
                return glTarget;
            }
        }

        Type getType();

        int getTextureId();

        Matrix getTransformMatrix();
    }

    private final Buffer buffer;
    private final int rotation;
    private final int extraRotation;
    private final int ssrc;
    private final boolean keyframe;
    private final long timestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this(buffer, rotation, 0, 0, false, timestampNs);
    }

    public VideoFrame(Buffer buffer, int rotation, int extraRotation, int ssrc, boolean keyframe, long timestampNs) {
        if (buffer == null) {
            throw new IllegalArgumentException("buffer not allowed to be null");
        }
        if (rotation % 90 != 0) {
            throw new IllegalArgumentException("rotation must be a multiple of 90");
        }
        this.buffer = buffer;
        this.rotation = rotation;
        this.extraRotation = extraRotation;
        this.ssrc = ssrc;
        this.keyframe = keyframe;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public int getExtraRotation() {
        return extraRotation;
    }

    public int getSsrc() {
        return ssrc;
    }

    public boolean isKeyframe() {
        return keyframe;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
    }

    public void retain() {
        buffer.retain();
    }

    public void release() {
        buffer.release();
    }
}
