/*
 * Animates a view's translationY between positions set by setRange, and keeps at most one running
 * animator so that a new request cancels the previous one. The duration comes from the remaining
 * distance and the caller's velocity, both clamped to fixed bounds. The end action runs when the
 * animator ends, which also happens on cancel.
 */
package taurus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class TranslationAnimator implements TranslationDriver {
    private int startOffset;
    private int endOffset;
    private Animator currentAnimator;

    @Override
    public void setRange(int start, int end) {
        startOffset = start;
        endOffset = end;
    }

    private void startAnimation(final View rootView, float velocity, float endTransY, final Runnable endAction) {
        // Cancelling first means the earlier animator's end listener fires, so its end action runs
        // before this new animation begins.
        cancelAnimation();
        final float delta = Math.abs(rootView.getTranslationY() - endTransY);
        final ObjectAnimator animator = ObjectAnimator.ofFloat(
                rootView, "translationY", rootView.getTranslationY(), endTransY);
        // Velocity is limited to 200 through 8000 px/s, and the duration in ms is delta divided by
        // velocity times 1000, limited to 50 through 300. For example, 600 px at 1000 px/s gives
        // 600 ms, capped to 300, and 100 px at 4000 px/s gives 25 ms, raised to 50.
        velocity = Math.min(8000.0F, Math.max(200.0F, velocity));
        animator.setDuration(Math.min(300L,
                Math.max(50L, (long) (delta / velocity * 1000))));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This check keeps an older animator that finishes late from clearing the
                // reference to a newer one.
                if (currentAnimator == animator) {
                    clearAnimator();
                }

                endAction.run();
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        currentAnimator = animator;
        animator.start();
    }

    @Override
    public void animateTo(View rootView, float velocity, Runnable endAction) {
        // Moves to endOffset itself, while animateToBottom moves to endOffset minus startOffset;
        // with a range of 200 to 800, these targets are 800 and 600.
        startAnimation(rootView, velocity, endOffset, endAction);
    }

    @Override
    public boolean isAnimating() {
        return currentAnimator != null && currentAnimator.isStarted();
    }

    @Override
    public void cancelAnimation() {
        if (currentAnimator != null && isAnimating()) {
            currentAnimator.cancel();
        }

        // Clears the reference even when nothing was running, so isAnimating is false afterwards.
        clearAnimator();
    }

    @Override
    public void animateToTop(View rootView, float velocity, Runnable endAction) {
        startAnimation(rootView, velocity, 0, endAction);
    }

    @Override
    public void animateToBottom(View rootView, float velocity, Runnable endAction) {
        startAnimation(rootView, velocity, (endOffset - startOffset), endAction);
    }

    private void clearAnimator() {
        currentAnimator = null;
    }
}
