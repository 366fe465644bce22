/*
 * Callback pair: one receives movement deltas, the other a rectangle of new bounds.
 */
package taurus;

import android.graphics.RectF;

public interface OnMoveListener {
    void onMove(float dx, float dy);

    void onBoundsChanged(RectF rectF);
}
