/*
 * Background of a surface render view that is not a plain colour: the given drawable is drawn,
 * at this drawable's bounds, onto the current buffer of a SurfaceTextureControl, whose texture the
 * renderer then shows behind (or instead of) the video. draw ignores the canvas it is given.
 */
package taurus;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SurfaceBackgroundDrawable extends Drawable {
    private final Drawable drawable;
    private final SurfaceTextureControl control;
    private int width;
    private int height;

    public SurfaceBackgroundDrawable(Drawable drawable, SurfaceTextureControl control) {
        this.drawable = drawable;
        this.control = control;
    }

    /** Resizes the bounds and the texture buffers when the view size changed. */
    public void updateSize(int width, int height) {
        if (width == this.width && height == this.height) {
            return;
        }
        this.width = width;
        this.height = height;
        setBounds(0, 0, width, height);
        control.setBufferSize(width, height);
    }

    @Override
    public void draw(Canvas ignored) {
        SurfaceTextureBuffer buffer = control.getCurrentBuffer();
        if (buffer == null || !buffer.isSurfaceValid() || !buffer.isIdle()) {
            return;
        }
        Canvas canvas = buffer.lockCanvas();
        try {
            drawable.setBounds(getBounds());
            drawable.draw(canvas);
            buffer.incrementPending();
        } finally {
            buffer.unlockCanvas(canvas);
        }
    }

    public void release() {
        control.release();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
