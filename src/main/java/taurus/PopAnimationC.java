/*
 * Pop-up animation "bottomInOut": the pop-up slides up from the bottom edge and back down.
 */
package taurus;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class PopAnimationC extends PopupAnimator<Animator, Animator> {

    @Override
    public String getName() {
        return "bottomInOut";
    }

    @Override
    protected Animator createInAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getHeight(), 0f);
    }

    @Override
    protected Animator createOutAnimator(View view) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, view.getHeight());
    }
}
