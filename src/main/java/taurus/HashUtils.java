/*
 * Hash helpers of the image loader's cache keys: combine a value into an accumulated hash (times
 * 31 plus the value), hash booleans, floats and objects the same way, and check that a width and
 * height can be used as a target size (positive, or Integer.MIN_VALUE for the original size).
 */
package taurus;

public final class HashUtils {
    private static final int START = 17;
    private static final int SIZE_ORIGINAL = Integer.MIN_VALUE;

    private HashUtils() {
    }

    public static int combineHash(int value, int accumulator) {
        return accumulator * 31 + value;
    }

    public static int combine(int value, int accumulator) {
        return combineHash(value, accumulator);
    }

    public static int hash(int value) {
        return combineHash(value, START);
    }

    public static int hash(float value) {
        return combineHash(Float.floatToIntBits(value), START);
    }

    public static int hashBoolean(boolean value) {
        return combineHash(value ? 1 : 0, START);
    }

    public static int combineObjectHash(Object object, int accumulator) {
        return combineHash(object == null ? 0 : object.hashCode(), accumulator);
    }

    private static boolean isValidDimension(int dimension) {
        return dimension > 0 || dimension == SIZE_ORIGINAL;
    }

    public static boolean isValidDimensions(int width, int height) {
        return isValidDimension(width) && isValidDimension(height);
    }
}
