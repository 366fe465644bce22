/*
 * Writes a list into one line for logs: "[a, b, c]", or "null" for a missing list.
 */
package taurus;

import java.util.List;

public class ListFormatter {

    public static String format(List<?> list) {
        return String.valueOf(list);
    }
}
