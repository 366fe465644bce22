/*
 * String helpers of the LWP protocol library: empty checks, concatenation of log pieces, joining an
 * iterator's values with a separator and the text of a throwable's stack trace.
 */
package com.selrovel.protocol.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Concatenates the pieces in order; a null piece appends "null", as string concatenation does. */
    public static String getAppendString(String... pieces) {
        StringBuilder sb = new StringBuilder();
        if (pieces != null) {
            for (String piece : pieces) {
                sb.append(piece);
            }
        }
        return sb.toString();
    }

    public static String join(Iterator<?> iterator, char separator) {
        StringBuilder sb = new StringBuilder();
        if (iterator == null) {
            return "";
        }
        while (iterator.hasNext()) {
            Object value = iterator.next();
            if (value != null) {
                sb.append(value);
            }
            if (iterator.hasNext()) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    public static String getStackTraceAsString(Throwable th) {
        if (th == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        th.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
