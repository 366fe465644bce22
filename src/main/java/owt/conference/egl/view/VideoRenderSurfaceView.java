/*
 * Provides a SurfaceView that hands surface lifecycle, measurement, scaling and transforms to a
 * VideoRenderViewDelegate. That delegate must be set through setDelegate before most other calls,
 * because they dereference it without a null check. The view registers itself as its own
 * SurfaceHolder callback and forwards surface creation, resize and destruction to the delegate. On
 * creation and on layout size changes it recomputes a fixed buffer size from the frame and layout
 * sizes. A background that is not a plain color is drawn through a SurfaceTextureControl handed to
 * the delegate. Below Android Q, without such a background, release hides the view and init
 * restores it.
 */
package owt.conference.egl.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.webrtc.mozi.EglBase;
import org.webrtc.mozi.Logging;
import org.webrtc.mozi.RendererCommon;
import org.webrtc.mozi.ThreadUtils;

import owt.base.api.IStream;

import taurus.RenderTarget;
import taurus.SurfaceBackgroundDrawable;
import taurus.SurfaceTextureControl;
import taurus.VideoRenderViewDelegate;

public class VideoRenderSurfaceView extends SurfaceView implements SurfaceHolder.Callback, VideoRenderViewDelegate.RenderView {
    private static final String TAG = "VideoRenderSurfaceView";

    /**
     * Only read in this class. While either is 0, updateSurfaceSize falls back to sizing the
     * buffer from the layout.
     */
    protected int frameWidth;
    protected int frameHeight;
    /**
     * Last size passed to setFixedSize, where 0 means the buffer follows the layout. It is
     * compared against the new size so an unchanged size is not reapplied.
     */
    private int surfaceWidth;
    private int surfaceHeight;
    /**
     * A value of -1 means no visibility is waiting to be restored by init.
     */
    private int savedVisibility = -1;
    private VideoRenderViewDelegate renderer;
    /**
     * Set only for non-color drawables when the delegate can draw backgrounds. While non-null, the
     * pre-Q hide-and-restore of visibility is skipped.
     */
    private SurfaceBackgroundDrawable backgroundDrawable;

    public VideoRenderSurfaceView(Context context) {
        this(context, null);
    }

    /**
     * Registering this view as the holder callback is what routes surface events to the delegate.
     */
    public VideoRenderSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        getHolder().addCallback(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setDelegate(VideoRenderViewDelegate delegate) {
        renderer = delegate;
    }

    @Override
    public void setRenderBackgroundDrawable(Drawable drawable) {
        // A color needs no texture and goes to the delegate as an int. Because instanceof is false
        // for null, a null drawable falls through and is ignored.
        if (drawable instanceof ColorDrawable) {
            renderer.setBackgroundColor(((ColorDrawable)drawable).getColor());
        } else if (drawable != null && renderer.canDrawBackground()) {
            final SurfaceTextureControl controller = new SurfaceTextureControl("SurfaceFrameCtl");
            backgroundDrawable = new SurfaceBackgroundDrawable(drawable, controller);
            // Starts from the current view size; surfaceChanged and requestRender keep these
            // bounds in step with later sizes.
            backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            renderer.setSurfaceTextureControl(controller);
        }
    }

    @Override
    public void requestRender() {
        // Redraws only the custom background, resizing it first. Nothing happens when the
        // background was a color or was never set.
        if (backgroundDrawable != null) {
            backgroundDrawable.updateSize(getWidth(), getHeight());
            backgroundDrawable.draw(null);
        }
    }

    @Override
    public void releaseView() {
        if (backgroundDrawable != null) {
            backgroundDrawable.release();
        }
    }

    @Override
    public void initialize(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        renderer.init(sharedContext, EglBase.CONFIG_PLAIN, rendererEvents);
        // Restore the visibility that release() hid on older Android versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && savedVisibility != -1 && backgroundDrawable == null) {
            // setVisibility resets savedVisibility to -1, so a second init without a release in
            // between does not restore again.
            setVisibility(savedVisibility);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // An explicit visibility change discards any saved value so that a later init cannot
        // override the caller's choice. release uses super.setVisibility so that its own hiding
        // does not clear the value.
        savedVisibility = -1;
    }

    @Override
    public void release() {
        // The current visibility is saved and the view is hidden before the delegate releases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && backgroundDrawable == null) {
            savedVisibility = getVisibility();
            super.setVisibility(View.INVISIBLE);
        }
        renderer.release();
    }

    @Override
    public void updateRenderTransform(RectF paddings, Matrix matrix) {
        renderer.setTextureTransform(paddings, matrix);
    }

    @Override
    public void setRenderMarginRect(Rect rect) {
        renderer.setRenderMarginRect(rect);
    }

    @Override
    public void stop() {
    }

    @Override
    public void start() {
    }

    @Override
    public void attach() {
    }

    @Override
    public void setMirror(boolean mirror) {

    }

    @Override
    public void setScalingTypes(RendererCommon.ScalingType scalingTypeMatchOrientation,
                               RendererCommon.ScalingType scalingTypeMismatchOrientation,
                               RendererCommon.ScalingType overscanScalingTypeMatchOrientation,
                               RendererCommon.ScalingType overscanScalingTypeMismatchOrientation) {
        renderer.setScalingType(scalingTypeMatchOrientation, scalingTypeMismatchOrientation,
                        overscanScalingTypeMatchOrientation, overscanScalingTypeMismatchOrientation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The delegate may take over measuring. When it returns false, the standard SurfaceView
        // measurement applies.
        if (!renderer.handleMeasure(widthMeasureSpec, heightMeasureSpec)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            updateSurfaceSize();
        }
    }

    protected void updateSurfaceSize() {
        // Fails when called off the main thread, because it touches the holder and view
        // dimensions.
        ThreadUtils.checkIsOnMainThread();
        // Example: a 1080x1920 layout (aspect 0.5625) with a 1280x720 frame (aspect 1.78). The
        // frame is wider, so the drawn size is 720*0.5625=405 by 720. min() then keeps 405x720,
        // which becomes the fixed buffer size.
        if (this.frameWidth != 0 && this.frameHeight != 0 && this.getWidth() != 0 && this.getHeight() != 0) {
            float layoutAspectRatio = (float)this.getWidth() / (float)this.getHeight();
            float frameAspectRatio = (float)this.frameWidth / (float)this.frameHeight;
            int drawnFrameWidth;
            int drawnFrameHeight;
            // Crops the frame to the layout's aspect ratio along whichever axis overflows, keeping
            // the frame's full extent on the other.
            if (frameAspectRatio > layoutAspectRatio) {
                drawnFrameWidth = (int)((float)this.frameHeight * layoutAspectRatio);
                drawnFrameHeight = this.frameHeight;
            } else {
                drawnFrameWidth = this.frameWidth;
                drawnFrameHeight = (int)((float)this.frameWidth / layoutAspectRatio);
            }

            // Caps the buffer at the view's pixel size, so a frame larger than the view never
            // yields a larger buffer.
            int width = Math.min(this.getWidth(), drawnFrameWidth);
            int height = Math.min(this.getHeight(), drawnFrameHeight);
            Logging.d("VideoRenderSurfaceView", "updateSurfaceSize. Layout size: " + this.getWidth() + "x" + this.getHeight() + ", frame size: " + this.frameWidth + "x" + this.frameHeight + ", requested surface size: " + width + "x" + height + ", old surface size: " + this.surfaceWidth + "x" + this.surfaceHeight);
            if (width != this.surfaceWidth || height != this.surfaceHeight) {
                this.surfaceWidth = width;
                this.surfaceHeight = height;
                this.getHolder().setFixedSize(width, height);
            }

        } else {
            // Without a known frame or layout size, the fixed size is dropped and the buffer
            // follows the layout.
            this.surfaceWidth = this.surfaceHeight = 0;
            this.getHolder().setSizeFromLayout();
        }
    }

    @Override
    public void attachStream(IStream stream) {
        renderer.setStream(stream);
    }

    @Override
    public void attachStreamMirrored(IStream stream, boolean h264IsSupported) {
        renderer.setStream(stream, h264IsSupported);
    }

    @Override
    public RenderTarget getRenderTarget() {
        return renderer.getRenderTarget();
    }

    // SurfaceHolder.Callback interface.
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        renderer.onSurfaceCreated(holder.getSurface());
        // Zeroing the cached size forces updateSurfaceSize to call setFixedSize again for the new
        // surface, even if the computed size matches the old one.
        this.surfaceWidth = this.surfaceHeight = 0;
        updateSurfaceSize();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        renderer.onSurfaceDestroyed();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        renderer.onSurfaceChanged(width, height);
        if (backgroundDrawable != null) {
            // Background bounds follow the actual surface size reported by the holder, which can
            // differ from the view size after setFixedSize.
            backgroundDrawable.setBounds(0, 0, width, height);
        }
    }

    @Override
    public String toString() {
        return "VideoRenderSurfaceView@" + Integer.toHexString(this.hashCode());
    }
}
