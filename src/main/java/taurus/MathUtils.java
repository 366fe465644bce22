/*
 * Small numeric helpers: clamping a value into a range, bounding it from one side, fitting an
 * image height into a slot, and reading a nullable Integer with a default.
 */
package taurus;

public class MathUtils {

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public static long clamp(long value, long min, long max) {
        return Math.max(min, Math.min(max, value));
    }

    public static int coerceAtLeast(int value, int minimum) {
        return Math.max(value, minimum);
    }

    public static float coerceAtLeast(float value, float minimum) {
        return Math.max(value, minimum);
    }

    public static int coerceAtMost(int value, int maximum) {
        return Math.min(value, maximum);
    }

    public static float coerceAtMost(float value, float maximum) {
        return Math.min(value, maximum);
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }

    /** The image's own height when it fits in the slot, else the slot height; an unknown (<= 0) height takes the slot. */
    public static int fitHeight(int imageHeight, int slotHeight) {
        if (imageHeight <= 0) {
            return slotHeight;
        }
        return Math.min(imageHeight, slotHeight);
    }

    public static int toInt(Integer value, int defaultValue) {
        return value == null ? defaultValue : value;
    }
}
