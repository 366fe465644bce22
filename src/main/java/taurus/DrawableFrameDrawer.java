/*
 * Wraps another Drawable so that it is painted into a SurfaceTexture-backed buffer instead of
 * straight onto the host canvas. draw hands control to a TextureFrameRenderer, which locks the
 * current buffer's canvas and calls drawContent back to paint the wrapped drawable there. With no
 * usable buffer it paints on the given canvas instead. Bounds changes resize both the wrapped
 * drawable and the buffers. Nearly every other Drawable method forwards to the wrapped drawable,
 * whose invalidation and scheduling requests are relayed to this drawable's own callback.
 */
package taurus;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableFrameDrawer extends Drawable implements Drawable.Callback, FrameDrawer {
    private static final String TAG = "TextureDrawableFrameDrawer";

    /**
     * The forwarding methods dereference this without a null check, so a drawable must be set
     * before the host uses this object; only drawContent and invalidateFrame tolerate null.
     */
    private Drawable drawable;
    private final TextureControl textureControl;
    private final FrameRenderer frameRenderer;

    /**
     * The control is shared with a new TextureFrameRenderer, which registers itself as the
     * control's single listener and replaces any earlier one. createBuffers must be called before
     * frames can go through a buffer.
     */
    public DrawableFrameDrawer(Drawable drawable, SurfaceTextureControl control) {
        setDrawable(drawable);
        this.textureControl = control;
        this.frameRenderer = new TextureFrameRenderer("TextureDrawableFrameCanvas", control);
    }

    public void createBuffers(int width, int height) {
        textureControl.createBuffers(width, height);
    }

    public void releaseBuffers() {
        textureControl.release();
    }

    @Override
    public void drawContent(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null && canvas != null) {
            drawable.draw(canvas);
        }
    }

    /**
     * invalidateSelf on the wrapped drawable comes back through invalidateDrawable to this
     * drawable's callback, so the host schedules another draw. The renderer relies on this to
     * retry while a buffer still holds a pending frame.
     */
    @Override
    public void invalidateFrame() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        frameRenderer.drawFrame(this, canvas);
    }

    /**
     * Buffer size follows the bounds in pixels, so a 300x200 bounds rect makes every buffer
     * 300x200.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        drawable.setBounds(bounds);
        textureControl.setBufferSize(bounds.width(), bounds.height());
    }

    @Override
    public void setChangingConfigurations(int configs) {
        drawable.setChangingConfigurations(configs);
    }

    @Override
    public int getChangingConfigurations() {
        return drawable.getChangingConfigurations();
    }

    @Override
    public void setDither(boolean dither) {
        drawable.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        drawable.setFilterBitmap(filter);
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
    public boolean isStateful() {
        return drawable.isStateful();
    }

    @Override
    public boolean setState(int[] stateSet) {
        return drawable.setState(stateSet);
    }

    @Override
    public int[] getState() {
        return drawable.getState();
    }

    @Override
    public void jumpToCurrentState() {
        DrawableCompat.jumpToCurrentState(drawable);
    }

    @Override
    public Drawable getCurrent() {
        return drawable.getCurrent();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return (super.setVisible(visible, restart) | drawable.setVisible(visible, restart));
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }

    @Override
    public Region getTransparentRegion() {
        return drawable.getTransparentRegion();
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public int getMinimumWidth() {
        return drawable.getMinimumWidth();
    }

    @Override
    public int getMinimumHeight() {
        return drawable.getMinimumHeight();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return drawable.getPadding(padding);
    }

    /**
     * Relays requests from the wrapped drawable to whatever callback holds this drawable, so
     * invalidations and animations of the inner drawable reach the host view.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    @Override
    protected boolean onLevelChange(int level) {
        return drawable.setLevel(level);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        DrawableCompat.setAutoMirrored(drawable, mirrored);
    }

    @Override
    public boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(drawable);
    }

    @Override
    public void setTint(int tintColor) {
        DrawableCompat.setTint(drawable, tintColor);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        DrawableCompat.setTintList(drawable, tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(drawable, tintMode);
    }

    @Override
    public void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(drawable, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(drawable, left, top, right, bottom);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Detaches the old drawable's callback before attaching the new one, so a replaced drawable
     * can no longer invalidate or schedule through this object.
     */
    public void setDrawable(Drawable drawable) {
        if (this.drawable != null) {
            this.drawable.setCallback(null);
        }
        this.drawable = drawable;
        if (this.drawable != null) {
            this.drawable.setCallback(this);
        }
    }
}
