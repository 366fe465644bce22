/*
 * Callback pair bracketing work on a TextLayout with start and end notifications.
 */
package taurus;

public interface OnLayoutEventListener {
    void onLayoutStart(TextLayout layout);

    void onLayoutEnd(TextLayout layout);
}
