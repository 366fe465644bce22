/*
 * String helpers for the package: joining and concatenation through a DDStringBuilder taken from
 * DDStringBuilderProxy, null-aware comparison, and cutting at the first dot. Most helpers return
 * an empty string for null or empty input instead of null; beforeDot is the exception and returns
 * null for null.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.List;

public class StringUtils3 {
    public static String join(String delimiter, List<String> list) {
        if (CollectionUtils4.isEmpty(list)) {
            return "";
        }

        // Despite its name, first becomes true after the first item and gates the delimiter, so
        // ["a","b","c"] with "," gives "a,b,c"; a null delimiter just concatenates the items.
        boolean first = false;
        DDStringBuilder buffer = DDStringBuilderProxy.getDDStringBuilder();
        for (String item : list) {
            if (first && delimiter != null) {
                buffer.append(delimiter);
            }

            buffer.append(item);
            first = true;
        }
        return buffer.toString();
    }

    public static String join(String delimiter, String[] array) {
        if (array == null || array.length == 0) {
            return "";
        }

        boolean first = false;
        DDStringBuilder buffer = DDStringBuilderProxy.getDDStringBuilder();
        for (String item : array) {
            if (first && delimiter != null) {
                buffer.append(delimiter);
            }

            buffer.append(item);
            first = true;
        }
        return buffer.toString();
    }

    public static String concat(String... array) {
        if (array == null || array.length == 0) {
            return "";
        }

        DDStringBuilder buffer = DDStringBuilderProxy.getDDStringBuilder();
        for (String item : array) {
            buffer.append(item);
        }
        return buffer.toString();
    }

    public static boolean isDifferent(String str1, String str2) {
        // False whenever either side is null or empty: ("a", "") gives false, ("a", "b") gives
        // true.
        return !TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2) && !TextUtils.equals(str1, str2);
    }

    public static String beforeDot(String text) {
        if (text == null) return null;
        // Cuts at the first dot only, so "a.b.c" gives "a"; text without a dot comes back
        // unchanged.
        int index = text.indexOf(".");
        if (index < 0) return text;
        return text.substring(0, index);
    }

    public static boolean equalsSafe(String lhs, String rhs) {
        // The identity check covers two nulls, so they compare equal.
        if (lhs == rhs) {
            return true;
        } else {
            return lhs == null || rhs == null ? false : lhs.equals(rhs);
        }
    }

    public static boolean equalsIgnoreCaseSafe(String lhs, String rhs) {
        if (lhs == rhs) {
            return true;
        } else {
            return lhs == null || rhs == null ? false : lhs.equalsIgnoreCase(rhs);
        }
    }

    public static boolean isBlank(String text) {
        // Only null or zero length counts as blank; " " is not blank.
        return text == null || text.isEmpty();
    }

    public static boolean arraysEqual(String[] first, String[] second) {
        if (first == second) {
            return true;
        } else if (first == null || second == null) {
            return false;
        } else if (first.length != second.length) {
            return false;
        }

        // Elements are compared with equalsSafe, so null entries at the same positions count as
        // equal.
        final int size = first.length;
        for (int i = 0; i < size; i++) {
            if (!equalsSafe(first[i], second[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * 给文字加上所处线程信息
     */
    public static String withThreadInfo(String text) {
        String threadName = Thread.currentThread().toString();
        return concat(text, ", thread = [", threadName, "]");
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEqual(String lhs, String rhs) {
        return equalsSafe(lhs, rhs);
    }
}
