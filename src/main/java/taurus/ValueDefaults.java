/*
 * Turns possibly null boxed values into plain values by falling back to a default. When def is a
 * primitive, overload resolution picks the primitive version, whose result is never null. When def
 * is boxed, the generic version wins instead, and it returns null if both arguments are null.
 */
package taurus;

/**
 * Simple helpers for providing default values.
 */
public class ValueDefaults {

    /** @return {@code value}, if not {@code null}, or {@code def}. */
    public static byte orDefault(Byte value, byte def) {
        // Unboxing happens only in the non-null branch, so a null value never throws here.
        return value != null ? value : def;
    }

    /** @return {@code value}, if not {@code null}, or {@code def}. */
    public static short orDefault(Short value, short def) {
        return value != null ? value : def;
    }

    /** @return {@code value}, if not {@code null}, or {@code def}. */
    public static int orDefault(Integer value, int def) {
        // For example, an Integer variable holding null with def 5 returns 5, while
        // Integer.valueOf(3) with def 5 returns 3.
        return value != null ? value : def;
    }

    /** @return {@code value}, if not {@code null}, or {@code def}. */
    public static long orDefault(Long value, long def) {
        return value != null ? value : def;
    }

    /** @return {@code value}, if not {@code null}, or {@code def}. */
    public static float orDefault(Float value, float def) {
        return value != null ? value : def;
    }

    /** @return {@code value}, if not {@code null}, or {@code def}. */
    public static double orDefault(Double value, double def) {
        return value != null ? value : def;
    }

    /** @return {@code value}, if not {@code null}, or {@code def}. */
    public static boolean orDefault(Boolean value, boolean def) {
        return value != null ? value : def;
    }

    /** @return {@code value}, if not {@code null}, or {@code def}. */
    public static <T> T orDefault(T value, T def) {
        // T is inferred from both arguments, and def itself may be null, in which case the result
        // can be null too.
        return value != null ? value : def;
    }

}
