/*
 * Constants for the metax api package, whose deprecated alias holds the identical name, plus
 * release and non-debug flags, empty-string values and a minus-one unset sentinel.
 */
package taurus;

public final class MetaxApiConfig {

    public static final String apiPackage = "com.alibaba.taurus.android.metax.api";
    @Deprecated
    public static final String apiPackageLegacy = "com.alibaba.taurus.android.metax.api";
    public static final String buildType = "release";
    public static final String emptyString = "";
    public static final int unsetValue = -1;
    public static final boolean debugEnabled = false;
    public static final String emptyString2 = "";
}
