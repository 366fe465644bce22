/*
 * Supplies frame content to a renderer and can request another draw pass.
 */
package taurus;

import android.graphics.Canvas;

public interface FrameDrawer {
    void invalidateFrame();

    void drawContent(Canvas canvas);
}
