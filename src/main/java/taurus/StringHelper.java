/*
 * String helpers of the meeting and calendar code: joining parts, null-safe checks and
 * comparisons, dotted version comparison, and forLog, which keeps user text out of the log
 * (only its length is written).
 */
package taurus;

import android.text.TextUtils;

public class StringHelper {

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static String concatObjects(Object... parts) {
        return concat(parts);
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equalsSafe(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static String forLog(String text) {
        return text == null ? "null" : "<" + text.length() + " chars>";
    }

    /** Compares dotted versions part by part as numbers: negative, 0 or positive. */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.split("\\.");
        String[] b = v2 == null ? new String[0] : v2.split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? parsePart(a[i]) : 0;
            long y = i < b.length ? parsePart(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        StringBuilder digits = new StringBuilder();
        for (char c : part.trim().toCharArray()) {
            if (!Character.isDigit(c)) {
                break;
            }
            digits.append(c);
        }
        return digits.length() == 0 ? 0 : Long.parseLong(digits.toString());
    }

    public static boolean isVersionGreater(String version, String other) {
        return compareVersion(version, other) > 0;
    }

    public static boolean isVersionEqualOrGreater(String version, String other) {
        return compareVersion(version, other) >= 0;
    }
}
