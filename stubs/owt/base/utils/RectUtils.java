/*
 * Stand-in for the conference media engine's (OWT) rectangle helpers, which no registry serves.
 */
package owt.base.utils;

import android.graphics.Rect;

public final class RectUtils {
    private RectUtils() {
    }

    /** True for a null rectangle or one whose four edges are all 0. */
    public static boolean isZero(Rect rect) {
        return rect == null || (rect.left == 0 && rect.top == 0 && rect.right == 0 && rect.bottom == 0);
    }
}
