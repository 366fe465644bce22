/*
 * Pop-up animation "fadeInOut": the pop-up fades in and out (the default animation).
 */
package taurus;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class PopAnimationE extends PopupAnimator<Animator, Animator> {

    @Override
    public String getName() {
        return "fadeInOut";
    }

    @Override
    protected Animator createInAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
    }

    @Override
    protected Animator createOutAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f);
    }
}
