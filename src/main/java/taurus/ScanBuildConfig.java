/*
 * Compile-time constants for the scan module's build; LEGACY_SCAN_PACKAGE holds the same string as
 * SCAN_PACKAGE.
 */
package taurus;

public final class ScanBuildConfig {

    public static final boolean DEBUG_ENABLED = false;
    public static final String SCAN_PACKAGE = "com.alibaba.taurus.scan";
    public static final int NO_VALUE = -1;

    public static final String VERSION_NAME = "1.9.4.0-SNAPSHOT";

    public static final String GIT_REVISION = "";

    /**
     * @deprecated use {@link #SCAN_PACKAGE}
     */
    @Deprecated
    public static final String LEGACY_SCAN_PACKAGE = SCAN_PACKAGE;

    public static final String BUILD_TYPE = "release";

    public static final String EMPTY = "";
}
