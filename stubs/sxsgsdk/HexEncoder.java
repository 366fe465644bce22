/*
 * Stand-in for the security-guard sandbox SDK (sxsgsdk), a device-management engine that no
 * registry serves: hex text of bytes.
 */
package sxsgsdk;

public final class HexEncoder {
    private HexEncoder() {
    }

    public static String encode(byte[] bytes, boolean lowerCase) {
        String digits = lowerCase ? "0123456789abcdef" : "0123456789ABCDEF";
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            text.append(digits.charAt((b >> 4) & 0xf)).append(digits.charAt(b & 0xf));
        }
        return text.toString();
    }
}
