/*
 * The background FrameStubView sets on itself from setFrameBackground: it draws the given drawable
 * while the background is visible and nothing while it is hidden (setVisible toggles it as frames
 * start and stop). Visibility may change off the main thread, so the redraw is posted there.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class BackgroundDrawable extends DrawableWrapper {

    private volatile boolean backgroundVisible = true;

    public BackgroundDrawable(Drawable drawable) {
        super(drawable);
    }

    public void setBackgroundVisible(boolean visible) {
        if (backgroundVisible == visible) {
            return;
        }
        backgroundVisible = visible;
        ThreadDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                invalidateSelf();
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        if (backgroundVisible) {
            super.draw(canvas);
        }
    }
}
