/*
 * Lets a renderer take a margin rectangle and fill in a render rectangle and transform matrix.
 */
package taurus;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public interface RenderTransform {
    void setRenderMarginRect(Rect renderMarginRect);

    void updateRenderTransform(RectF renderRect, Matrix transform);
}
