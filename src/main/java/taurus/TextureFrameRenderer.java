/*
 * Draws a FrameDrawer's content into the control's current SurfaceTexture buffer, one frame at a
 * time per buffer. Drawing a frame raises the buffer's pending count, and the control lowers it
 * once the texture consumes that frame. While the count is above zero, further draws only ask the
 * drawer to invalidate again. Reset handling stays off unless a subclass makes shouldReset return
 * true.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;

import owt.base.log.OwtLog;

public class TextureFrameRenderer implements FrameRenderer, SurfaceTextureControl.FrameListener {
    private final String tag;
    private final SurfaceTextureControl textureControl;

    /**
     * Set by the control's frame callbacks and read in drawFrame; volatile makes a write from
     * another thread visible there.
     */
    private volatile boolean needsReset;

    public TextureFrameRenderer(String tag, SurfaceTextureControl control) {
        this.tag = tag;
        this.textureControl = control;
        textureControl.setListener(this);
    }

    @Override
    public final void drawFrame(FrameDrawer drawer, Canvas canvas) {
        SurfaceTextureBuffer buffer = textureControl.getCurrentBuffer();
        if (buffer == null) {
            drawer.drawContent(canvas);
            Log.e(tag, "surface cannot be composed without a surface.");
            return;
        }
        if (!buffer.isSurfaceValid()) { // Surface may have been released.
            drawer.drawContent(canvas);
            Log.e(tag, "Invalid surface. The surface cannot be displayed.");
            return;
        }
        // After a failed updateTexImage the pending count was never lowered, so zeroing it lets
        // the buffer accept frames again.
        if (shouldReset() && needsReset) {
            OwtLog.i(tag, "pre frame update failed, reset.");
            buffer.resetPending();
        }
        if (!buffer.isIdle()) {
            drawer.invalidateFrame();
        } else {
            Canvas frameCanvas = buffer.lockCanvas();
            try {
                // transparent canvas
                frameCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                drawer.drawContent(frameCanvas);
                buffer.incrementPending();
                // Reports the timestamp of the last frame the texture consumed, not of the frame
                // just drawn.
                onTimestamp(buffer.getTimestamp());
            } finally {
                if (frameCanvas != null) {
                    buffer.unlockCanvas(frameCanvas);
                }
            }
        }
    }

    @Override
    public void onFrame(long timestamp, FlippedVideoFrame frame) {
        if (shouldReset()) {
            needsReset = false;
        }
    }

    @Override
    public void onError(SurfaceTextureBuffer buffer, Exception exception) {
        if (shouldReset()) {
            needsReset = true;
        }
    }

    public void onTimestamp(long timestamp) {

    }

    protected boolean shouldReset() {
        return false;
    }
}
