/*
 * Constants naming the metax core package, whose deprecated alias repeats the same string, plus
 * release and non-debug flags, empty-string values and a minus-one unset marker.
 */
package taurus;

public final class MetaxCoreConfig {

    public static final String corePackage = "com.alibaba.taurus.android.metax.core";
    @Deprecated
    public static final String corePackageLegacy = "com.alibaba.taurus.android.metax.core";
    public static final String buildType = "release";
    public static final String emptyString = "";
    public static final int unsetValue = -1;

    public static final boolean debugEnabled = false;

    
    public static final String emptyString2 = "";
    
}
