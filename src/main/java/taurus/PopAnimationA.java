/*
 * Pop-up animation "rightInOut": the pop-up slides in from the right edge and out to it.
 */
package taurus;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class PopAnimationA extends PopupAnimator<Animator, Animator> {

    @Override
    public String getName() {
        return "rightInOut";
    }

    @Override
    protected Animator createInAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, view.getWidth(), 0f);
    }

    @Override
    protected Animator createOutAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, view.getWidth());
    }
}
