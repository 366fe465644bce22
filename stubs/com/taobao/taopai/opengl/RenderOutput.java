/*
 * A surface of the video SDK's render engine that frames are drawn to (outside code, written from its
 * callers): its size, refreshed after the surface changed, and closing it.
 */
package com.taobao.taopai.opengl;

import java.io.Closeable;

public abstract class RenderOutput implements Closeable {

    protected RenderOutput() {
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void onSizeChanged();

    @Override
    public abstract void close();
}
