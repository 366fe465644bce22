/*
 * Measures a video view like the base RendererCommon layout measure, but first shrinks the
 * available area by a margin rectangle. setMarginRect stores the margins. measure subtracts them
 * from the spec sizes, picks a scaling type from the frame and layout orientations, and asks
 * RendererCommon.getDisplaySize for the size; EXACTLY specs then override that size.
 */
package taurus;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

import org.webrtc.mozi.RendererCommon;

public class MarginLayoutMeasure extends RendererCommon.VideoLayoutMeasure {
    private final Rect marginRect = new Rect();

    /**
     * Copies the values, so later edits to the caller's Rect have no effect; null clears every
     * margin to zero.
     */
    public void setMarginRect(Rect rect) {
        if (rect != null) {
            marginRect.set(rect);
        } else {
            marginRect.setEmpty();
        }
    }

    /**
     * getDefaultSize gives Integer.MAX_VALUE for an UNSPECIFIED spec and the spec size otherwise,
     * and the margins come off that value. A zero frame or layout dimension skips scaling and
     * returns the reduced size as is.
     */
    @Override
    public Point measure(int widthSpec, int heightSpec, int frameWidth, int frameHeight) {
        // Calculate max allowed layout size.
        int maxWidth = View.getDefaultSize(Integer.MAX_VALUE, widthSpec) - marginRect.left - marginRect.right;
        int maxHeight = View.getDefaultSize(Integer.MAX_VALUE, heightSpec) - marginRect.top - marginRect.bottom;
        if (frameWidth == 0 || frameHeight == 0 || maxWidth == 0 || maxHeight == 0) {
            return new Point(maxWidth, maxHeight);
        }
        // Calculate desired display size based on scaling type, video aspect ratio, and maximum layout size.
        float frameAspectRatio = (float) frameWidth / (float) frameHeight;
        float layoutAspectRatio = (float) maxWidth / (float) maxHeight;
        // A square frame counts as vertical. A 1280x720 frame (ratio 1.78) in a 1040x1920 layout
        // (ratio 0.54) is a mismatch, so scalingTypeMismatchOrientationH is used.
        RendererCommon.ScalingType scalingType =
                frameWidth > frameHeight ? this.scalingTypeMatchOrientationH : this.scalingTypeMatchOrientationV;
        RendererCommon.ScalingType mismatchScalingType =
                frameWidth > frameHeight ? this.scalingTypeMismatchOrientationH : this.scalingTypeMismatchOrientationV;
        boolean isFrameMatchOrientation = (frameAspectRatio > 1.0f) == (layoutAspectRatio > 1.0f);
        Point displaySize =
                RendererCommon.getDisplaySize(isFrameMatchOrientation ? scalingType : mismatchScalingType, frameAspectRatio, maxWidth, maxHeight);
        // If the measure specification is forcing a specific size - yield.
        if (View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY) {
            // Uses the margin-reduced size, so an EXACTLY 1080 width with 20 px left and right
            // margins yields 1040 here, not 1080.
            displaySize.x = maxWidth;
        }
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            displaySize.y = maxHeight;
        }
        return displaySize;
    }
}
