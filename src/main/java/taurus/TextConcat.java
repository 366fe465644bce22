/*
 * Joins varargs into one string, preferring the DDStringBuilder from DDStringBuilderProxy; if
 * anything is thrown while using it, the result is rebuilt with a plain StringBuilder.
 */
package taurus;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

public class TextConcat {
    public static String concatObjects(Object... texts) {
        // A null array yields the empty string, while null elements are passed to append as they
        // are.
        if (texts == null) {
            return "";
        }
        try {
            final DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            for (final Object text : texts) {
                ddStringBuilder.append(text);
            }
            return ddStringBuilder.toString();
        } catch (Throwable e) {
            // The fallback starts over from the first element, so a partial result from the failed
            // builder is never returned.
            StringBuilder builder = new StringBuilder();
            for (final Object text : texts) {
                builder.append(text);
            }
            return builder.toString();
        }
    }

    public static String concatStrings(String... texts) {
        try {
            final DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            for (final String text : texts) {
                ddStringBuilder.append(text);
            }
            return ddStringBuilder.toString();
        } catch (Throwable e) {
            StringBuilder builder = new StringBuilder();
            for (final String text : texts) {
                builder.append(text);
            }
            return builder.toString();
        }
    }

    public static String concat(Object... texts) {
        return concatObjects(texts);
    }
}
