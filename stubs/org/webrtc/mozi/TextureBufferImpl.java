/*
 * Stand-in for the media engine's (WebRTC fork) GL texture frame buffer, which no registry serves:
 * a texture id, its type and transform; conversion to I420 goes through the converter handed in
 * (none: toI420 gives null, since reading pixels back needs the engine's converter).
 */
package org.webrtc.mozi;

import android.graphics.Matrix;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicInteger;

public class TextureBufferImpl implements VideoFrame.TextureBuffer {

    /** Reads a texture buffer back into I420 memory. */
    public interface ToI420Converter {
        VideoFrame.I420Buffer convert(VideoFrame.TextureBuffer buffer);
    }

    private final int width;
    private final int height;
    private final Type type;
    private final int id;
    private final Matrix transformMatrix;
    private final Handler toI420Handler;
    private final ToI420Converter converter;
    private final Runnable releaseCallback;
    private final AtomicInteger refCount = new AtomicInteger(1);

    public TextureBufferImpl(int width, int height, Type type, int id, Matrix transformMatrix, Handler toI420Handler,
            ToI420Converter converter, Runnable releaseCallback) {
        this.width = width;
        this.height = height;
        this.type = type;
        this.id = id;
        this.transformMatrix = transformMatrix;
        this.toI420Handler = toI420Handler;
        this.converter = converter;
        this.releaseCallback = releaseCallback;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public int getTextureId() {
        return id;
    }

    @Override
    public Matrix getTransformMatrix() {
        return transformMatrix;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public VideoFrame.I420Buffer toI420() {
        return converter == null ? null : converter.convert(this);
    }

    @Override
    public void retain() {
        refCount.incrementAndGet();
    }

    @Override
    public void release() {
        if (refCount.decrementAndGet() == 0 && releaseCallback != null) {
            releaseCallback.run();
        }
    }

    @Override
    public boolean isReleased() {
        return refCount.get() <= 0;
    }

    /**
     * A buffer on the same texture with the given matrix applied after this one's, of the given
     * size; it holds a reference to this buffer until it is released itself.
     */
    public TextureBufferImpl applyTransformMatrix(Matrix transformMatrix, int newWidth, int newHeight) {
        Matrix newMatrix = new Matrix(this.transformMatrix);
        newMatrix.preConcat(transformMatrix);
        retain();
        return new TextureBufferImpl(newWidth, newHeight, type, id, newMatrix, toI420Handler, converter, this::release);
    }
}
