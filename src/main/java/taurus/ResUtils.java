/*
 * Reads app strings by resource id, as StringResUtils does.
 */
package taurus;

public class ResUtils {

    public static String getString(int resId) {
        return StringResUtils.getString(resId);
    }
}
