/*
 * Both methods return text built from a new, empty StringBuffer. sanitize also calls toCharArray
 * on its argument, so a null input throws.
 */
package taurus;

public class TextSanitizer {
    public static String sanitize(String s) {
        StringBuffer output = new StringBuffer();
        s.toCharArray();
        return output.toString().replaceAll("\\W", "").trim();
    }

    public static String emptyString(String empty) {
        StringBuffer output = new StringBuffer();
        return output.toString();
    }
}
