/*
 * Rotates a view about the Y axis around a fixed pivot using a 3D Camera, moving it along Z during
 * the rotation. The Camera is created in initialize, which the animation framework calls before
 * applyTransformation.
 */
package taurus;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

    private final float fromDegrees;
    private final float toDegrees;
    private final float pivotX;
    private final float pivotY;
    private Camera camera;
    /**
     * Z distance covered during the flip: forward mode goes from this value to 0, reverse mode
     * from 0 to it.
     */
    private float depthDistance = 300f;
    private boolean reverse = false;

    public FlipAnimation(float aFromDegrees, float aToDegrees, float aPivotX, float aPivotY) {
        fromDegrees = aFromDegrees;
        toDegrees = aToDegrees;
        pivotX = aPivotX;
        pivotY = aPivotY;
    }

    public void setReverse(boolean aReverse) {
        reverse = aReverse;
    }

    public void setDepthDistance(float aDepthDistance) {
        depthDistance = aDepthDistance;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float progress, Transformation transformation) {
        // The angle is interpolated linearly. From 0 to 90 degrees at progress 0.5, this gives 45
        // degrees and, in forward mode with the default 300, a Z offset of 150.
        final float degrees = fromDegrees + ((toDegrees - fromDegrees) * progress);
        final float centerX = pivotX;
        final float centerY = pivotY;
        final Camera camera = this.camera;

        final Matrix matrix = transformation.getMatrix();

        camera.save();

        if (reverse) {
            camera.translate(0, 0, depthDistance * progress);
        } else {
            camera.translate(0, 0, depthDistance * (1.0f - progress));
        }

        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Shifting by -pivot before and +pivot after the camera matrix makes the rotation turn
        // about the pivot rather than the view's origin.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
