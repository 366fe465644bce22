/*
 * Draws a video frame into a target rectangle, using a given GL drawer, flip matrix and mirror
 * flag, and releases its resources.
 */
package taurus;

import android.graphics.Matrix;

import com.alibaba.android.mozisdk.mozi.client.render.frame.drawer.FrameGlDrawer;

public interface FrameRenderer {

    void release();

    void render(RefCountedVideoFrame frame, FrameGlDrawer frameGlDrawer, Matrix flipMatrix, int renderX, int renderY, int renderWidth, int renderHeight, boolean mirror);
}
