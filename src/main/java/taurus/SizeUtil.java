/*
 * Size helpers of the video SDK (kept under its short name, which the SDK's files import): codecs
 * take frame sizes that are multiples of 2 or 4.
 */
package taurus;

public final class SizeUtil {

    private SizeUtil() {
    }

    /**
     * Rounds value up to the next multiple of alignment, e.g. align(539, 2) is 540.
     */
    public static int align(int value, int alignment) {
        return (value + alignment - 1) / alignment * alignment;
    }
}
