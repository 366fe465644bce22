/*
 * Turns byte arrays into hexadecimal text, two characters per byte with the high nibble first.
 * Every public entry point ends in one of two encoding loops: a whole-array loop or an index-range
 * loop. Each loop picks characters from a sixteen-entry digit table chosen by a case flag. The
 * String helpers wrap those loops, and one of them puts a separator between byte pairs. The class
 * keeps no mutable state, and the two digit tables are only read.
 */
package com.jaltatix.emm.hook.bluetooth;

/**
 *  Utilities to encode hex.
 *
 */
public final class Hex {

    /**
     * Used to build output as Hex
     */
    private static final char[] DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Used to build output as Hex
     */
    private static final char[] DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 构造函数，由于这类中的方法是静态方法。
     *
     */
    private Hex() {
    }

    /**
     * Converts an array of bytes into an array of characters representing the hexadecimal values of each byte in order.
     * The returned array will be double the length of the passed array, as it takes two characters to represent any
     * given byte.
     *
     * @param data
     *            a byte[] to convert to Hex characters
     * @return A char[] containing upper-case hexadecimal characters
     */
    public static char[] encodeHex(byte[] data) {
        // Passing false selects DIGITS_UPPER, so this overload and toString(byte[]) produce
        // upper-case text; for example, {0x0F} gives "0F".
        return encodeHex(data, false);
    }

    /**
     * 从指定byte数组中的指定位置开始（包括该位置），
     * 到指定位置结束（不包括该位置），
     * 转化成小写的Hex数组
     *
     * @param data
     *            a byte[] to convert to Hex characters
     * @param startIndex
     *            the inclusive index at which to start converting bytes
     * @param endIndex
     *            the exclusive index at which to stop converting bytes
     * @return A char[] containing lower-case hexadecimal characters
     */
    public static char[] encodeHex(byte[] data, int startIndex, int endIndex) {
        // Unlike the whole-array overload, the range overload defaults to lower case by passing
        // true, so {0x0F} over range 0..1 gives "0f".
        return encodeHex(data, startIndex, endIndex, true);
    }

    /**
     * 从指定byte数组中的指定位置开始（包括该位置），
     * 到指定位置结束（不包括该位置），
     * 根据指定值转化成已知的Hex数组
     *
     * @param data
     *            a byte[] to convert to Hex characters
     * @param startIndex
     *            the inclusive index at which to start converting bytes
     * @param endIndex
     *            the exclusive index at which to stop converting bytes
     * @param toLowerCase
     *            <code>true</code> converts to lowercase, <code>false</code> to uppercase
     * @return A char[] containing hexadecimal characters in the selected case
     */
    public static char[] encodeHex(byte[] data, int startIndex, int endIndex,
                                   boolean toLowerCase) {
        // The boolean only chooses which table the range loop indexes; both tables share the
        // digits 0-9 and differ only in the six letters.
        return encodeHex(data, startIndex, endIndex, toLowerCase ? DIGITS_LOWER
                : DIGITS_UPPER);
    }

    /**
     * 从指定byte数组中的指定位置开始（包括该位置），
     * 到指定位置结束（不包括该位置），
     * 根据指定字符表转化成Hex数组
     *
     * @param data
     *            a byte[] to convert to Hex characters
     * @param startIndex
     *            the inclusive index at which to start converting bytes
     * @param endIndex
     *            the exclusive index at which to stop converting bytes
     * @param toDigits
     *            the output alphabet
     * @return A char[] of length (endIndex - startIndex) * 2 containing the appropriate characters from the alphabet,
     *         filled from its start
     */
    public static char[] encodeHex(byte[] data, int startIndex,
                                   int endIndex, char[] toDigits) {
        char[] out;
        int l = data.length;
        // Indices must satisfy 0 <= startIndex and endIndex <= data.length, or reading data[i]
        // throws ArrayIndexOutOfBoundsException; when startIndex >= endIndex the loop writes
        // nothing.
        out = new char[Math.max(endIndex - startIndex, 0) << 1];
        for (int i = startIndex, j = 0; i < endIndex; i += 1) {
            // data[i] is promoted to a sign-extended int, so masking with 0xF0 before the unsigned
            // shift keeps the index in 0..15. For byte 0xAB (-85), the int 0xFFFFFFAB is masked to
            // 0xA0 and shifted to 10, which gives 'A' or 'a'.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            // The low nibble of the same byte, 0xAB & 0x0F = 11, selects 'B' or 'b'; toDigits must
            // hold at least sixteen characters.
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }

    /**
     * Converts an array of bytes into an array of characters representing the hexadecimal values of each byte in order.
     * The returned array will be double the length of the passed array, as it takes two characters to represent any
     * given byte.
     *
     * @param data
     *            a byte[] to convert to Hex characters
     * @param toLowerCase
     *            <code>true</code> converts to lowercase, <code>false</code> to uppercase
     * @return A char[] containing lowercase hexadecimal characters or uppercase Hex characters, depending on the
     *         value of the <code>toLowerCase</code> parameter.
     */
    public static char[] encodeHex(byte[] data, boolean toLowerCase) {
        // Delegates to the whole-array loop with the table that the flag selects.
        return encodeHex(data, toLowerCase ? DIGITS_LOWER : DIGITS_UPPER);
    }

    /**
     * 根据指定字符表转化成Hex数组
     * Converts an array of bytes into an array of characters representing the hexadecimal values of each byte in order.
     * The returned array will be double the length of the passed array, as it takes two characters to represent any
     * given byte.
     *
     * @param data
     *            a byte[] to convert to Hex characters
     * @param toDigits
     *            the output alphabet
     * @return A char[] containing the appropriate characters from the alphabet For best results, this should be either
     *         upper- or lower-case hex.
     */
    public static char[] encodeHex(byte[] data, char[] toDigits) {
        int l = data.length;
        // Shifting left by one doubles the length, one pair of characters per input byte. An empty
        // array yields an empty char array, and a null array throws NullPointerException when its
        // length is read.
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // This uses the same nibble split as the range loop: byte -1 is sign-extended to
            // 0xFFFFFFFF, so the masks give 15 and 15 and the pair is "FF" in upper case.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }

    /**
     * 将数组转化成字符串
     *
     * @param data
     *            a byte[] to convert to Hex characters
     * @return A String containing upper-case hexadecimal characters
     */
    public static String toString(byte[] data) {
        // Null input yields null instead of the NullPointerException the encoder would throw.
        if (data == null) {
            return null;
        }
        return new String(encodeHex(data));
    }

    /**
     * 根据指定的拼接符将byte数组转化成字符串
     *
     * @param data
     *            a byte[] to convert to Hex characters
     * @param separator
     *            the character used to separate bytes
     * @return A String containing upper-case hexadecimal characters
     */
    public static String toString(byte[] data, char separator) {
        if (data == null) {
            return null;
        }
        // Encoding is upper case here because the one-argument overload passes false.
        char[] array = encodeHex(data);
        int left = array.length;
        // 因为有拼接字符，所以最后一个没有拼接字符
        StringBuilder stringBuilder = new StringBuilder(Math.max(left * 2 - 1, 0));
        // Stepping by two walks the byte pairs, and the encoded length is always even, so array[i
        // + 1] stays in bounds. For {0x01, 0xAB} with ':' the loop appends "01", then ":AB",
        // giving "01:AB".
        for (int i = 0; i < left; i += 2) {
            // Skipping the separator on the first pair puts separators only between bytes, never
            // at the start or end.
            if (i != 0) {
                stringBuilder.append(separator);
            }
            stringBuilder.append(array[i]);
            stringBuilder.append(array[i + 1]);
        }
        return stringBuilder.toString();
    }

    /**
     * 根据指定的值转化成字符串
     *
     * @param data
     *            a byte[] to convert to Hex characters
     * @param startIndex
     *            the inclusive index at which to start converting bytes
     * @param endIndex
     *            the exclusive index at which to stop converting bytes
     * @return A String containing lower-case hexadecimal characters
     */
    public static String toString(
            byte[] data, int startIndex, int endIndex) {
        // Goes through the range overload, so the output is lower case and follows its index
        // rules; no null check is made here.
        return new String(encodeHex(data, startIndex, endIndex));
    }
}
