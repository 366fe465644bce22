/*
 * Draws one frame to a canvas, pulling its content from the given FrameDrawer. A GL renderer instead
 * draws a video frame into a target rectangle, using a given GL drawer, flip matrix and mirror flag,
 * and releases its resources. Each renderer implements the drawing path it serves; the other path
 * draws nothing, and a renderer that holds nothing has nothing to release.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.alibaba.android.mozisdk.mozi.client.render.frame.drawer.FrameGlDrawer;

public interface FrameRenderer {
    default void drawFrame(FrameDrawer drawer, Canvas canvas) {
    }

    default void release() {
    }

    default void render(RefCountedVideoFrame frame, FrameGlDrawer frameGlDrawer, Matrix flipMatrix, int renderX, int renderY, int renderWidth, int renderHeight, boolean mirror) {
    }
}
