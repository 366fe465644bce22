/*
 * String and id helpers: emptiness checks, and account / uid / index ids read from their text
 * form (0 when the text is not a number).
 */
package taurus;

public class ConversationIdUtil {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** A usable text: not empty and not the literal "null". */
    public static boolean isValid(String text) {
        return !isEmpty(text) && !"null".equalsIgnoreCase(text.trim());
    }

    public static long parseLong(String text) {
        if (isEmpty(text)) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static long toLong(String text) {
        return parseLong(text);
    }

    public static long toLong(long value) {
        return value;
    }

    public static long parseId(String text) {
        return parseLong(text);
    }

    public static long parseIndexId(String text) {
        return parseLong(text);
    }
}
