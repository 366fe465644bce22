/*
 * Pairs an external OES GL texture with a SurfaceTexture and a Surface, so content drawn on the
 * Surface's canvas becomes a texture-backed FlippedVideoFrame. Drawing goes through lockCanvas and
 * unlockCanvas. Each posted frame later triggers onFrameAvailable, which hands this buffer to its
 * BufferListener to call updateTexImage. pendingFrames counts frames posted but not yet consumed.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicLong;

import org.webrtc.mozi.GlUtil;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.TextureBufferImpl;
import org.webrtc.mozi.VideoFrame;

public class SurfaceTextureBuffer implements SurfaceTexture.OnFrameAvailableListener {
    private final AtomicLong pendingFrames = new AtomicLong(0);
    private final String name;
    private final BufferListener listener;
    private int textureId;
    private FlippedVideoFrame frame;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    /**
     * Makes GL calls, so it needs a GL context current on the calling thread; frame-available
     * callbacks arrive through a Handler on that thread's Looper.
     */
    public SurfaceTextureBuffer(String name, int width, int height, BufferListener listener) {
        this.name = name;
        this.listener = listener;
        this.textureId = GlUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        this.surfaceTexture = new SurfaceTexture(textureId);
        this.surfaceTexture.setOnFrameAvailableListener(this, new Handler(Looper.myLooper()));
        this.surfaceTexture.setDefaultBufferSize(width, height);
        // Wraps the texture id with an identity matrix, rotation 0 and timestamp 0; setBufferSize
        // rebuilds it when the size changes.
        this.frame = new FlippedVideoFrame(new TextureBufferImpl(width, height, VideoFrame.TextureBuffer.Type.OES, textureId, new Matrix(), null, null, null), 0, 0);
        this.surface = new Surface(surfaceTexture);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        listener.onBufferAvailable(this);
    }

    boolean isSurfaceValid() {
        return surface != null && surface.isValid();
    }

    boolean isReleased() {
        // Below API 26 SurfaceTexture.isReleased is not available, so this reports false there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (surfaceTexture == null || surfaceTexture.isReleased());
    }

    Canvas lockCanvas() {
        // API 23 and up gets a hardware-accelerated canvas; older versions fall back to a software
        // canvas over the whole surface.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? surface.lockHardwareCanvas() : surface.lockCanvas(null);
    }

    FlippedVideoFrame getFrame() {
        return frame;
    }

    void unlockCanvas(Canvas canvas) {
        surface.unlockCanvasAndPost(canvas);
    }

    long getTimestamp() {
        return surfaceTexture.getTimestamp();
    }

    void updateTexImage() {
        surfaceTexture.updateTexImage();
    }

    /**
     * Repeat calls do nothing, because the nulled fields and the textureId of -1 make both blocks
     * skip; glDeleteTextures needs the same GL context current.
     */
    void release() {
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surface.release();
            this.frame = null;
            this.surfaceTexture = null;
            this.surface = null;
        }
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            this.textureId = -1;
        }
    }

    void setBufferSize(int width, int height) {
        if (surfaceTexture != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && surfaceTexture.isReleased()) {
                Logging.e(name, "Invalid surfaceTexture. The texture cannot be update buffer size.");
                return;
            }
            this.frame = new FlippedVideoFrame(new TextureBufferImpl(width, height, VideoFrame.TextureBuffer.Type.OES, textureId, new Matrix(), null, null, null), 0, 0);
            surfaceTexture.setDefaultBufferSize(width, height);
        }
    }

    /**
     * Idle means every posted frame has been consumed; after one incrementPending and one
     * decrementPending the count is back at 0.
     */
    boolean isIdle() {
        return pendingFrames.get() <= 0;
    }

    void incrementPending() {
        pendingFrames.incrementAndGet();
    }

    void decrementPending() {
        pendingFrames.decrementAndGet();
    }

    void resetPending() {
        pendingFrames.set(0);
    }

    @Override
    public String toString() {
        return name;
    }

    public interface BufferListener {
        void onBufferAvailable(SurfaceTextureBuffer buffer);
    }
}
