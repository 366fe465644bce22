/*
 * Receives a container's size together with one child's size and bounds.
 */
package taurus;

import android.graphics.Rect;

public interface LayoutCallback {

    void onLayout(int width, int height, int childWidth, int childHeight, Rect childBounds);
}
