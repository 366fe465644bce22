/*
 * Constants naming the metax kit package, whose deprecated alias holds the same string, plus
 * release and non-debug flags, empty-string values and a minus-one unset marker.
 */
package taurus;

public final class MetaxKitConfig {

    public static final String kitPackage = "com.alibaba.taurus.android.metax.kit";
    @Deprecated
    public static final String kitPackageLegacy = "com.alibaba.taurus.android.metax.kit";
    public static final String buildType = "release";
    public static final String emptyString = "";
    public static final int unsetValue = -1;
    public static final boolean debugEnabled = false;

    

    
    public static final String emptyString2 = "";
    
}
