/*
 * Resolves a string resource through the application context (StringResolver).
 */
package taurus;

public class StringResUtils {

    public static String getString(int resId) {
        return StringResolver.getString(resId);
    }
}
