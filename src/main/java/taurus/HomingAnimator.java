/*
 * Animates the collaborative canvas back into place (TangleCanvasView homing): each frame's value is
 * a HomingState between the start and end states, moved, scaled and rotated in proportion.
 */
package taurus;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

public class HomingAnimator extends ValueAnimator {

    public HomingAnimator() {
        setEvaluator(new TypeEvaluator<HomingState>() {
            @Override
            public HomingState evaluate(float fraction, HomingState start, HomingState end) {
                return new HomingState(start.x + fraction * (end.x - start.x),
                        start.y + fraction * (end.y - start.y),
                        start.scale + fraction * (end.scale - start.scale),
                        start.rotate + fraction * (end.rotate - start.rotate));
            }
        });
    }

    public void setHomingValues(HomingState start, HomingState end) {
        setObjectValues(start, end);
    }
}
