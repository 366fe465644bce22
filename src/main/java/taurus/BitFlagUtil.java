/*
 * Sets, clears and tests single bits of an int flag word, where the number in each method name is
 * the mask value (0x01, 0x04, 0x08).
 */
package taurus;

/** 主要用于状态标志位映射，主要用于统一说明标志位的含义 */
public class BitFlagUtil {

    public static int withBit1(int value, boolean flag) {
        // Other bits are left untouched: withBit1(6, true) gives 7 and withBit1(7, false) gives 6.
        return flag ? (value | 0x01) : (value & ~0x01);
    }

    public static boolean hasBit1(int value) {
        return (value & 0x01) != 0;
    }

    public static int withBit4(int value, boolean flag) {
        // For example, withBit4(0x09, true) gives 0x0D.
        return flag ? (value | 0x04) : (value & ~0x04);
    }

    public static boolean hasBit4(int value) {
        return (value & 0x04) != 0;
    }

    public static int withBit8(int value, boolean flag) {
        return flag ? (value | 0x08) : (value & ~0x08);
    }

    public static boolean hasBit8(int value) {
        return (value & 0x08) != 0;
    }
}
