/*
 * The enter and exit animation of a pop-up, registered by name in AnimatorRegistry: show plays it
 * in on the pop-up's view, dismiss plays it out, each calling back when it ends.
 */
package taurus;

import android.view.View;

public interface PopAnimation {

    /** Told when an enter or exit animation has finished. */
    interface AnimationCallback {
        void onEnd();
    }

    String getName();

    boolean isAnimating();

    void show(View view, View decorView, AnimationCallback callback);

    void dismiss(View view, AnimationCallback callback);

    long getInDuration();

    long getOutDuration();
}
