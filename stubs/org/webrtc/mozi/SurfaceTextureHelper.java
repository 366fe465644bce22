/*
 * Stand-in for the media engine's (WebRTC fork) SurfaceTexture helper, which no registry serves.
 * The real helper owns a GL thread and turns camera/screen textures into frames inside the native
 * engine; here create() gives a helper with its own handler thread, the filter and frame limiter
 * the capturers set, and the monitor is told of creation and disposal. No texture frames are
 * produced without the engine, so there is no frame to (re)deliver.
 */
package org.webrtc.mozi;

import android.os.Handler;
import android.os.HandlerThread;

public class SurfaceTextureHelper {

    /** Counts helpers per thread name: created, released (texture freed) and disposed. */
    public interface Monitor {
        void onCreate(String threadName);

        void onRelease(String threadName);

        void onDispose(String threadName);
    }

    /** One texture frame as it goes through the filters; a filter may replace id, type and matrix. */
    public static class TextureInfo {
        public VideoFrame.TextureBuffer.Type type;
        public int id;
        public int width;
        public int height;
        public float[] transformMatrix;

        public TextureInfo(VideoFrame.TextureBuffer.Type type, int id, int width, int height, float[] transformMatrix) {
            this.type = type;
            this.id = id;
            this.width = width;
            this.height = height;
            this.transformMatrix = transformMatrix;
        }
    }

    /** Processes each texture frame on the helper's GL thread before it is delivered. */
    public interface TextureFilter {
        boolean isWorking();

        void filter(EglBase eglBase, TextureInfo textureInfo);

        void release();
    }

    public static volatile Monitor sMonitor;

    private final String threadName;
    private final HandlerThread thread;
    private final Handler handler;
    private volatile TextureFilter textureFilter;
    private volatile FpsKeeper fpsKeeper;
    private boolean disposed;

    private SurfaceTextureHelper(String threadName) {
        this.threadName = threadName;
        this.thread = new HandlerThread(threadName);
        this.thread.start();
        this.handler = new Handler(thread.getLooper());
        Monitor monitor = sMonitor;
        if (monitor != null) {
            monitor.onCreate(threadName);
        }
    }

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper(threadName);
    }

    public Handler getHandler() {
        return handler;
    }

    public void setTextureFilter(TextureFilter filter) {
        this.textureFilter = filter;
    }

    public TextureFilter getTextureFilter() {
        return textureFilter;
    }

    public void setFpsKeeper(FpsKeeper keeper) {
        this.fpsKeeper = keeper;
    }

    public FpsKeeper getFpsKeeper() {
        return fpsKeeper;
    }

    /** Redelivers the latest texture frame; without the native engine no frame has arrived. */
    public void deliverTextureFrame() {
        Logging.d("SurfaceTextureHelper", threadName + ": no texture frame to deliver");
    }

    public void dispose() {
        dispose(false);
    }

    /** Stops the helper's thread; with waitForQuit the caller waits until it has ended. */
    public void dispose(boolean waitForQuit) {
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
        }
        TextureFilter filter = textureFilter;
        if (filter != null) {
            handler.post(filter::release);
        }
        thread.quitSafely();
        if (waitForQuit && Thread.currentThread() != thread) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Monitor monitor = sMonitor;
        if (monitor != null) {
            monitor.onRelease(threadName);
            monitor.onDispose(threadName);
        }
    }
}
