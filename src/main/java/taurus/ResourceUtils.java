/*
 * Resolves resource ids into strings and colours for code without a Context at hand; the name
 * under which the web view and the conference screens use StringResolver. dp2px converts dips on
 * the application's screen density, as ResourceKt.dp2px does.
 */
package taurus;

public class ResourceUtils extends StringResolver {

    public static int dp2px(int dp) {
        return ResourceKt.dp2px(dp);
    }
}
