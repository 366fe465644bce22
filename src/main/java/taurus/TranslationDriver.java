/*
 * Declares how a popup is slid vertically: a range, animations to that range's positions at a
 * given velocity with an end action, and cancel and state queries.
 */
package taurus;

import android.view.View;

public interface TranslationDriver {

    void setRange(int startOffset, int endOffset);

    void animateTo(View rootView, float velocity, Runnable endAction);

    boolean isAnimating();

    void cancelAnimation();

    void animateToTop(View rootView, float velocity, Runnable endAction);

    void animateToBottom(View rootView, float velocity, Runnable endAction);
}
