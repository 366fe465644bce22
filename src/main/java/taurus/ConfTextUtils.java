/*
 * Null-safe text helpers of the conference group code: blank checks, equality and joining.
 */
package taurus;

public final class ConfTextUtils {
    private ConfTextUtils() {
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean equalsSafe(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
