/*
 * Stand-in for the media engine's (WebRTC fork) renderer helpers, which no registry serves: how a
 * frame is scaled into a view, the renderer callbacks, the drawer interface, and matrix conversion
 * between android.graphics.Matrix and the 4x4 GL texture matrix.
 */
package org.webrtc.mozi;

import android.graphics.Matrix;
import android.graphics.Point;
import android.view.View;

public class RendererCommon {

    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    /** Draws a texture or YUV planes into the given viewport of the current surface. */
    public interface GlDrawer {
        void drawOes(int oesTextureId, float[] texMatrix, int frameWidth, int frameHeight, int viewportX,
                int viewportY, int viewportWidth, int viewportHeight);

        void drawRgb(int textureId, float[] texMatrix, int frameWidth, int frameHeight, int viewportX,
                int viewportY, int viewportWidth, int viewportHeight);

        void drawYuv(int[] yuvTextures, float[] texMatrix, int frameWidth, int frameHeight, int viewportX,
                int viewportY, int viewportWidth, int viewportHeight);

        void release();
    }

    /** FIT shows the whole frame, FILL fills the view, BALANCED shows at least 9:16 of the frame. */
    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED }

    private static final float BALANCED_VISIBLE_FRACTION = 0.5625f;

    /**
     * Measures a view's size for a frame. The scaling type is picked by whether the frame is
     * horizontal (wider than high) or vertical, and whether its orientation matches the view's.
     */
    public static class VideoLayoutMeasure {
        protected ScalingType scalingTypeMatchOrientationH = ScalingType.SCALE_ASPECT_BALANCED;
        protected ScalingType scalingTypeMatchOrientationV = ScalingType.SCALE_ASPECT_BALANCED;
        protected ScalingType scalingTypeMismatchOrientationH = ScalingType.SCALE_ASPECT_BALANCED;
        protected ScalingType scalingTypeMismatchOrientationV = ScalingType.SCALE_ASPECT_BALANCED;

        public void setScalingType(ScalingType scalingType) {
            setScalingType(scalingType, scalingType, scalingType, scalingType);
        }

        public void setScalingType(ScalingType matchOrientationH, ScalingType matchOrientationV,
                ScalingType mismatchOrientationH, ScalingType mismatchOrientationV) {
            this.scalingTypeMatchOrientationH = matchOrientationH;
            this.scalingTypeMatchOrientationV = matchOrientationV;
            this.scalingTypeMismatchOrientationH = mismatchOrientationH;
            this.scalingTypeMismatchOrientationV = mismatchOrientationV;
        }

        public Point measure(int widthSpec, int heightSpec, int frameWidth, int frameHeight) {
            int maxWidth = View.getDefaultSize(Integer.MAX_VALUE, widthSpec);
            int maxHeight = View.getDefaultSize(Integer.MAX_VALUE, heightSpec);
            if (frameWidth == 0 || frameHeight == 0 || maxWidth == 0 || maxHeight == 0) {
                return new Point(maxWidth, maxHeight);
            }
            float frameAspect = frameWidth / (float) frameHeight;
            float displayAspect = maxWidth / (float) maxHeight;
            boolean horizontal = frameWidth > frameHeight;
            ScalingType scalingType = (frameAspect > 1.0f) == (displayAspect > 1.0f)
                    ? (horizontal ? scalingTypeMatchOrientationH : scalingTypeMatchOrientationV)
                    : (horizontal ? scalingTypeMismatchOrientationH : scalingTypeMismatchOrientationV);
            Point layoutSize = getDisplaySize(scalingType, frameAspect, maxWidth, maxHeight);
            if (View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY) {
                layoutSize.x = maxWidth;
            }
            if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
                layoutSize.y = maxHeight;
            }
            return layoutSize;
        }
    }

    private static float convertScalingTypeToVisibleFraction(ScalingType scalingType) {
        switch (scalingType) {
            case SCALE_ASPECT_FIT:
                return 1.0f;
            case SCALE_ASPECT_FILL:
                return 0.0f;
            default:
                return BALANCED_VISIBLE_FRACTION;
        }
    }

    public static Point getDisplaySize(ScalingType scalingType, float videoAspectRatio, int maxDisplayWidth,
            int maxDisplayHeight) {
        return getDisplaySize(convertScalingTypeToVisibleFraction(scalingType), videoAspectRatio, maxDisplayWidth,
                maxDisplayHeight);
    }

    /** The largest size within the maximum that shows at least the given fraction of the frame. */
    public static Point getDisplaySize(float minVisibleFraction, float videoAspectRatio, int maxDisplayWidth,
            int maxDisplayHeight) {
        if (minVisibleFraction == 0 || videoAspectRatio == 0) {
            return new Point(maxDisplayWidth, maxDisplayHeight);
        }
        int width = Math.min(maxDisplayWidth, Math.round(maxDisplayHeight / minVisibleFraction * videoAspectRatio));
        int height = Math.min(maxDisplayHeight, Math.round(maxDisplayWidth / minVisibleFraction / videoAspectRatio));
        return new Point(width, height);
    }

    /** The 4x4 column-major GL matrix for a 2D android.graphics.Matrix. */
    public static float[] convertMatrixFromAndroidGraphicsMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return new float[] {
                values[0 * 3 + 0], values[1 * 3 + 0], 0, values[2 * 3 + 0],
                values[0 * 3 + 1], values[1 * 3 + 1], 0, values[2 * 3 + 1],
                0, 0, 1, 0,
                values[0 * 3 + 2], values[1 * 3 + 2], 0, values[2 * 3 + 2],
        };
    }

    /** The 2D android.graphics.Matrix of a 4x4 column-major GL matrix (the z row and column dropped). */
    public static Matrix convertMatrixToAndroidGraphicsMatrix(float[] matrix4x4) {
        float[] values = {
                matrix4x4[0 * 4 + 0], matrix4x4[1 * 4 + 0], matrix4x4[3 * 4 + 0],
                matrix4x4[0 * 4 + 1], matrix4x4[1 * 4 + 1], matrix4x4[3 * 4 + 1],
                matrix4x4[0 * 4 + 3], matrix4x4[1 * 4 + 3], matrix4x4[3 * 4 + 3],
        };
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }
}
