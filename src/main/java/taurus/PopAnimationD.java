/*
 * Pop-up animation "modal": the pop-up grows in from the centre while fading in, and shrinks out while fading.
 */
package taurus;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class PopAnimationD extends PopupAnimator<Animator, Animator> {

    @Override
    public String getName() {
        return "modal";
    }

    @Override
    protected Animator createInAnimator(View view) {
        return ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1f), PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
    }

    @Override
    protected Animator createOutAnimator(View view) {
        return ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.8f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.8f), PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
    }
}
