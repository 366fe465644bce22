/*
 * Draws one frame to a canvas, pulling its content from the given FrameDrawer.
 */
package taurus;

import android.graphics.Canvas;

public interface FrameRenderer {
    void drawFrame(FrameDrawer drawer, Canvas canvas);
}
