/*
 * Plane geometry helpers for the sticker views: tells whether a touch point lies inside the (possibly
 * rotated) four-corner frame of a sticker.
 */
package taurus;

public final class GeometryUtil {

    private GeometryUtil() {
    }

    /**
     * Whether (x, y) lies inside or on the convex quad given by its top-left, top-right, bottom-left and
     * bottom-right corners (walked as top-left, top-right, bottom-right, bottom-left).
     */
    public static boolean isPointInQuad(float tlX, float tlY, float trX, float trY,
                                        float blX, float blY, float brX, float brY,
                                        float x, float y) {
        float c1 = cross(tlX, tlY, trX, trY, x, y);
        float c2 = cross(trX, trY, brX, brY, x, y);
        float c3 = cross(brX, brY, blX, blY, x, y);
        float c4 = cross(blX, blY, tlX, tlY, x, y);
        boolean hasNeg = c1 < 0 || c2 < 0 || c3 < 0 || c4 < 0;
        boolean hasPos = c1 > 0 || c2 > 0 || c3 > 0 || c4 > 0;
        return !(hasNeg && hasPos);
    }

    private static float cross(float ax, float ay, float bx, float by, float px, float py) {
        return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
    }
}
