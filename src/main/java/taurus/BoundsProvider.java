/*
 * Single-method supplier that returns a RectF of bounds on request.
 */
package taurus;

import android.graphics.RectF;

/**
 * 贴纸边框的回调
 */
public interface BoundsProvider {
    RectF getBounds();
}
