/*
 * Gives popups a shared show/dismiss animation flow: subclasses build the actual in and out
 * animators, and this class applies the default durations and interpolators, attaches the end
 * callbacks and starts them. Each instance keeps its most recent in and out animators in fields,
 * so isAnimating reflects only this instance's last show and dismiss. Because of that per-instance
 * state, the registry can hand out clones instead of one shared instance.
 */
package taurus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public abstract class PopupAnimator<InAnimation extends Animator, OutAnimation extends Animator> implements Cloneable, PopAnimation {
    private InAnimation inAnimator;
    private OutAnimation outAnimator;

    @Override
    public boolean isAnimating() {
        // isStarted stays true from start() until the animator ends or is cancelled, including any
        // start delay, so a show that is posted but has not yet run reports false.
        return (inAnimator != null && inAnimator.isStarted())
                || (outAnimator != null && outAnimator.isStarted());
    }

    protected Interpolator createInInterpolator() {
        return new FastOutSlowInInterpolator();
    }

    protected Interpolator createOutInterpolator() {
        return new FastOutSlowInInterpolator();
    }

    /**
     * Despite its name, this method only creates and configures the animator; the caller starts it
     * after adding listeners.
     */
    private InAnimation startInAnimation(View view) {
        inAnimator = createInAnimator(view);
        inAnimator.setDuration(getInDuration());
        inAnimator.setInterpolator(createInInterpolator());
        return inAnimator;
    }

    private OutAnimation startOutAnimation(View view) {
        outAnimator = createOutAnimator(view);
        outAnimator.setDuration(getOutDuration());
        outAnimator.setInterpolator(createOutInterpolator());
        return outAnimator;
    }

    @Override
    public void show(final View view, final View decorView, final AnimationCallback callback) {
        // The view is hidden first and shown again in onAnimationStart, so it is not drawn in its
        // final state before the first animation frame.
        view.setVisibility(View.INVISIBLE);
        // The animator is created and started in a posted runnable, so the work runs on a later
        // turn of the view's message queue instead of inside the caller's current frame.
        view.post(new Runnable() {
            @Override
            public void run() {
                inAnimator = startInAnimation(view);
                // Clears any listeners already on the animator, so only the listener added below
                // reports the end.
                inAnimator.removeAllListeners();
                inAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (callback != null) {
                            callback.onEnd();
                        }
                    }
                });
                inAnimator.start();
            }
        });
    }

    @Override
    public void dismiss(View view, final AnimationCallback callback) {
        // Dismiss starts at once, unlike show, and leaves visibility as it is; the caller decides
        // what happens to the view in onEnd.
        outAnimator = startOutAnimation(view);
        outAnimator.removeAllListeners();
        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) {
                    callback.onEnd();
                }
            }
        });
        outAnimator.start();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow field copy; this is what lets the registry give callers
        // separate animator state.
        return super.clone();
    }

    @Override
    public long getInDuration() {
        // Show lasts 300 ms and dismiss lasts 250 ms unless a subclass overrides these values.
        return 300;
    }

    @Override
    public long getOutDuration() {
        return 250;
    }

    protected abstract OutAnimation createOutAnimator(View bubbleWindow);

    protected abstract InAnimation createInAnimator(View bubbleWindow);
}
