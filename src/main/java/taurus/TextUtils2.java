/*
 * String helpers for stripping whitespace, testing for null or empty, joining varargs into one
 * string, and turning a Throwable's stack trace into text. The two join methods first try a
 * builder from DDStringBuilderProxy. On any failure they fall back to a plain StringBuilder.
 */
package taurus;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Pattern;

public class TextUtils2 {

    /**
     * Since \s matches any whitespace character, replaceAll deletes every space, tab and line
     * break, so " a b\n" becomes "ab".
     */
    private static Pattern whitespacePattern = Pattern.compile("\\s*|\t|\r|\n");

    public static String removeWhitespace(String result) {
        // A null input yields "" rather than null.
        if (result != null) {
            return whitespacePattern.matcher(result).replaceAll("");
        }
        return "";
    }

    public static boolean isEmpty(String result) {
        // Only null or zero length counts as empty, so " " is not empty.
        return result == null || "".equals(result);
    }

    /**
     * 批量拼接字符串
     */
    public static String concatObjects(final Object... list) {
        if (list == null) {
            return "";
        }
        String result = "";
        try {
            // Any Throwable here discards the partial output, and the catch block rebuilds the
            // whole result with StringBuilder, which turns ("a", 1, null) into "a1null".
            DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            for (Object part : list) {
                ddStringBuilder.append(part);
            }
            result = ddStringBuilder.toString();
        } catch (Throwable e) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Object part : list) {
                stringBuilder.append(part);
            }
            result = stringBuilder.toString();
        }
        return result;
    }

    /**
     * 批量拼接字符串
     */
    public static String concatStrings(final String... list) {
        // Unlike concatObjects, there is no check here for a null array.
        String result = "";
        try {
            DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            for (String string : list) {
                ddStringBuilder.append(string);
            }
            result = ddStringBuilder.toString();
        } catch (Throwable e) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String string : list) {
                stringBuilder.append(string);
            }
            result = stringBuilder.toString();
        }
        return result;
    }

    /**
     * 打印堆栈
     * @param e 异常
     * @return 堆栈的字符串
     */
    public static String stackTraceToString(final Throwable e) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        // e must be non-null, and the trace written here ends up in stringWriter.
        e.printStackTrace(writer);
        return stringWriter.toString();
    }

    public static String concat(Object... list) {
        return concatObjects(list);
    }

    /** Null becomes the empty string; other text is returned trimmed. */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }
}
