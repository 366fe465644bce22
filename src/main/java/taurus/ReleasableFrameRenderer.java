/*
 * Renders frames through a FrameBufferDrawer and owns its GL resources until released. release
 * moves the teardown onto the handler's thread, at the front of its queue when called from another
 * thread. After teardown, render does nothing.
 */
package taurus;

import android.graphics.Matrix;
import android.os.Handler;

import com.alibaba.android.mozisdk.mozi.client.render.frame.drawer.FrameGlDrawer;

import org.webrtc.mozi.VideoFrameDrawer;

public class ReleasableFrameRenderer implements FrameRenderer {

    private final Handler handler;
    private boolean released = false;
    private final VideoFrameDrawer frameDrawer = new VideoFrameDrawer();
    private final FrameBufferDrawer frameBufferDrawer = new FrameBufferDrawer();
    private final Runnable onReleased;

    /**
     * checkBufferReleased is passed on so the drawer also skips frames whose buffer has been
     * released.
     */
    public ReleasableFrameRenderer(Handler handler, boolean checkBufferReleased, Runnable onReleased) {
        this.handler = handler;
        this.onReleased = onReleased;
        this.frameBufferDrawer.setCheckBufferReleased(checkBufferReleased);
    }

    @Override
    public void release() {
        // Without a handler there is no thread to release on, so the drawers are never released.
        if (handler == null) {
            return;
        }

        if (handler.getLooper().getThread() != Thread.currentThread()) {
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    doRelease();
                }
            });
        } else {
            doRelease();
        }
    }

    @Override
    public void render(RefCountedVideoFrame frame, FrameGlDrawer frameGlDrawer, Matrix flipMatrix, int renderX, int renderY, int renderWidth, int renderHeight, boolean mirror) {
        if (!released) {
            frameBufferDrawer.renderFrame(frame, frameDrawer, frameGlDrawer, flipMatrix, renderX, renderY, renderWidth, renderHeight, mirror);
        }
    }

    private void doRelease() {
        // Later release calls are ignored, so the drawers and onReleased run once; onReleased runs
        // before released is set.
        if (released) {
            return;
        }

        frameDrawer.release();
        frameBufferDrawer.release();
        if (onReleased != null) {
            onReleased.run();
        }
        released = true;
    }
}
